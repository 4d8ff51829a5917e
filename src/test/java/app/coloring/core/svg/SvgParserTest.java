/*
 * Robolectric tests with native graphics that parse SVG strings with SvgParser and check the
 * resulting SvgDocument, then drive an SVGImageView through colour taps. The first test walks the
 * collected path elements for codes, colour keys, bounds and hint points; the second feeds
 * malformed or cancelled input; the third taps points and checks filledIds, the colour map and the
 * completion percentage.
 */
package app.coloring.core.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.PointF;
import android.graphics.RectF;

import org.robolectric.RuntimeEnvironment;

import com.velmero.painting.svg.SVGImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import app.media.ColorUtil;

/** The SVG core's rules: what is a region, its colour key and code, path data, and hit-testing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgParserTest {
    /**
     * Fixture: an evenodd ring with a square hole, a red rect over that hole, a group translated
     * by 500 holding a circle and a relative-command curve that inherit green, and a stroke-only
     * line with no id.
     */
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 1000 500\">"
            + "<path id=\"ring\" fill=\"#abc\" fill-rule=\"evenodd\" d=\"M0 0 H400 V400 H0 Z M100 100 h200 v200 h-200 z\"/>"
            + "<rect id=\"hole\" style=\"fill: red\" x=\"100\" y=\"100\" width=\"200\" height=\"200\"/>"
            + "<g fill=\"#00ff00\" transform=\"translate(500,0)\"><circle id=\"dot\" cx=\"100\" cy=\"100\" r=\"50\"/>"
            + "<path id=\"curve\" d=\"m0 300 c100-100 200 100 300 0 s100 100 200 0 l0 100 H0z\"/></g>"
            + "<path fill=\"none\" stroke=\"#000\" d=\"M0 0 L1000 500\"/></svg>";

    private static SvgDocument parse(String svg) throws SvgParseException {
        return new SvgParser().parse(new ByteArrayInputStream(svg.getBytes()), true);
    }

    private static SvgDocument.SvgPath path(List<SvgDocument.SvgElement> paths, int i) {
        return (SvgDocument.SvgPath) paths.get(i);
    }

    @Test
    public void regionsAreThePathsWithAnIdKeyedByTheirFill() throws Exception {
        SvgDocument document = parse(SVG);
        assertEquals(1000f, document.width, 0f);
        List<SvgDocument.SvgElement> paths = new ArrayList<>();
        document.collectElements(paths, document.root, "path");
        assertEquals(5, paths.size()); // rect and circle become paths
        String[] keys = {"#AABBCC", "#FF0000", "#00FF00", "#00FF00"};
        for (int i = 0; i < 4; i++) {
            // Codes count from 1 in document order, and the short #abc expands to #AABBCC.
            assertEquals(String.valueOf(i + 1), path(paths, i).colorCode);
            assertEquals(keys[i], ColorUtil.formatColor(path(paths, i).fillColor));
        }
        assertNull(path(paths, 4).id); // line art
        // The circle at (100,100) with radius 50 spans 50 to 150, which the group's shift of 500
        // moves to 550 to 650.
        assertEquals(new RectF(550, 50, 650, 150), path(paths, 2).bounds); // inherited translate
        // Tracing from m0 300: c ends at (300,300), s at (500,300), l at (500,400), and H returns
        // to x 0; adding 500 gives left 500, right 1000 and bottom 400.
        RectF curve = path(paths, 3).bounds; // relative c, s, l, H, z
        assertEquals(500f, curve.left, 0.5f);
        assertEquals(1000f, curve.right, 0.5f);
        assertEquals(400f, curve.bottom, 0.5f);
        // the hint point of the ring lies in the ring, not in its hole
        SvgDocument.Position p = path(paths, 0).position;
        assertTrue(!(p.x > 100 && p.x < 300 && p.y > 100 && p.y < 300));

        // arcs; a background's point avoids the later region that covers its centre
        SvgDocument scene = parse("<svg viewBox=\"0 0 400 400\"><path id=\"bg\" d=\"M0 0H400V400H0Z\"/>"
                + "<path id=\"c\" d=\"M100,200 A100,100 0 1,0 300,200 A100,100 0 1,0 100,200Z\"/></svg>");
        paths.clear();
        scene.collectElements(paths, scene.root, "path");
        // The two arcs run from (100,200) to (300,200) and back, a circle of radius 100 centred at
        // (200,200).
        RectF circle = path(paths, 1).bounds;
        assertEquals(100f, circle.left, 1f);
        assertEquals(100f, circle.top, 1f);
        assertEquals(300f, circle.bottom, 1f);
        SvgDocument.Position bg = path(paths, 0).position;
        assertTrue(Math.hypot(bg.x - 200, bg.y - 200) > 100);
    }

    @Test
    public void badDocumentsFail() {
        // Path data that starts with numbers and no command, a root that is not svg, and truncated
        // XML.
        for (String svg : new String[]{"<svg><path id=\"a\" d=\"10 10 L 5 5\"/></svg>", "<html/>", "<svg><rect"}) {
            try {
                parse(svg);
                fail(svg);
            } catch (SvgParseException expected) {
            }
        }
        SvgParser parser = new SvgParser();
        parser.cancelled = true;
        try {
            parser.parse(new ByteArrayInputStream(SVG.getBytes()), true);
            fail("cancelled");
        } catch (SvgParseException expected) {
        }
    }

    @Test
    public void aTapFillsTheTopmostRegionOnlyInThePickedColour() throws Exception {
        SVGImageView view = new SVGImageView(RuntimeEnvironment.getApplication());
        view.setSVG(parse(SVG));
        SvgLayerDrawable drawable = view.mSvgLayerDrawable;
        assertEquals(4, drawable.document.pathCount);

        view.switchPickColor("#AABBCC");
        // The red rect, drawn after the ring, is what gets hit there, and red is not the picked
        // colour, so filledIds stays empty.
        drawable.onTap(new PointF(200, 200), null); // in the hole: the red square
        assertEquals("", drawable.filledIds);
        drawable.onTap(new PointF(50, 50), null);
        // Each painted code is appended with a trailing comma.
        assertEquals("1,", drawable.filledIds);
        assertTrue(drawable.document.getColorMap().get("#AABBCC").isEmpty());
        drawable.onTap(new PointF(50, 50), null); // already painted
        assertEquals("1,", drawable.filledIds);

        view.switchPickColor("#00FF00");
        drawable.onTap(new PointF(600, 100), null);
        // (600,100) is the centre of the translated circle, which is region 3.
        assertEquals("1,3,", drawable.filledIds);
        assertEquals(1, drawable.document.getColorMap().get("#00FF00").size());
        // Region 4, the curve, was the last green region left.
        view.drawColor(); // the bucket fills the rest of the colour
        assertEquals("1,3,4,", drawable.filledIds);
        // Three of the four regions are painted: 3/4 = 75.
        assertEquals(75, view.getColorPrecent());
    }
}
