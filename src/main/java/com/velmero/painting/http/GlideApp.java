package com.velmero.painting.http;

import e.d.a.o.a;

/**
 * Declares no members; all behavior comes from the superclass.
 */
public class GlideApp extends a {
}
