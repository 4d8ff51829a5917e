/*
 * Checks that resource ids written in the app's code as plain numbers still resolve, in
 * Robolectric's resources, to the expected entry names, and for one of them to the layout type; if
 * the build renumbers a resource, this test fails.
 */
package com.velmero.painting;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The code uses some resource ids as numeric literals: the build must keep them at those values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {
    @Test
    public void literalIdsResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("dialog_confirm", res.getResourceEntryName(2131558474));
        // Entry names alone could match a resource of another type with the same name, so this
        // id's type is checked too.
        assertEquals("layout", res.getResourceTypeName(2131558474));
        assertEquals("DialogTheme", res.getResourceEntryName(2131952441));
        assertEquals("watermark", res.getResourceEntryName(2131231211));
        assertEquals("ic_launcher", res.getResourceEntryName(2131689472));
        assertEquals("ad_not_ready", res.getResourceEntryName(2131886459));
    }
}
