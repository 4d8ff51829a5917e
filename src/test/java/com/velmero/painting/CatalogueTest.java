/*
 * Checks that MainActivity fills the Library catalogue first from bundled assets and then from a
 * local content server once a failing request is retried. It also checks that the server's answers
 * are cached to files read on the next start. A single server runs for the whole class; before
 * each test the catalogue singleton, the server's request log and its failure table are emptied.
 * await polls because HTTP answers arrive on other threads, while the main looper only moves when
 * idled.
 */
package com.velmero.painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velmero.painting.item.AppConfig;
import com.velmero.painting.item.CategoryData;
import com.velmero.painting.item.CommonData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/** Job 2: the Library catalogue from the bundled assets, then from the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * The full catalogue request path, used both to make it fail and to count how often it was
     * asked for.
     */
    private static final String ALL = "/22/cfg/all.json";
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() {
        CategoryData.Instance().setCategories(new ArrayList<>());
        server.requests.clear();
        server.failing.clear();
    }

    /**
     * Scans every category's items for the id; it returns false when the catalogue is empty.
     */
    private static boolean has(String itemId) {
        for (CategoryData.Category category : CategoryData.Instance().getCategories()) {
            for (CommonData data : category.getDatas()) {
                if (itemId.equals(data.getItemId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (the answers come on OkHttp's threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of a 50 ms sleep plus a 100 ms idle, about ten seconds of real time,
        // before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void bundledThenServerRetriedThenCachedForTheNextStart() throws Exception {
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config");
        // The full catalogue request fails from the first start on, so only the bundled files can
        // fill the grid.
        server.failing.put(ALL, 1000);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idle(3100);
        // enter(): the bundled 2.json and 4.json fill the grid while the server fails
        assertTrue(has("dc5c7001"));
        assertTrue(has("Bible_0000000001"));
        assertFalse(has("f1a2b101"));
        await(() -> server.requests.contains(ALL));
        // the failed request is retried until the server answers
        server.failing.clear();
        await(() -> has("f1a2b101") && new File(config, "all.dat").isFile());
        // Two or more requests show the failed call was retried and not left at one try.
        assertTrue(server.requests.stream().filter(ALL::equals).count() >= 2);
        assertTrue(new File(config, "config.dat").isFile());
        assertEquals(0, AppConfig.getIns().getExit());
        first.pause().stop().destroy();

        // the next start, with the server down, reads the cached answers
        server.failing.put(ALL, 1000);
        server.failing.put("/22/cfg/config.json", 1000);
        CategoryData.Instance().setCategories(new ArrayList<>());
        AppConfig.getIns().setExit(1);
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // Exit was set to 1 just before and reads 0 right after setup, before any idle, so the
        // start read it from the cached config.
        assertEquals(0, AppConfig.getIns().getExit());
        idle(2100);
        assertTrue(has("f1a2b101"));
        second.pause().stop().destroy();
    }
}
