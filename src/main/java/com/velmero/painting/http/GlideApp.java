/*
 * Empty AppGlideModule marked with @GlideModule for Glide's annotation processing, keeping Glide's
 * default configuration.
 */
package com.velmero.painting.http;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideApp extends AppGlideModule {
}
