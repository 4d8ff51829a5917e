package app.coloring.core.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed picture: the element tree, and the paintable paths (the paths that have an id) indexed
 * by id and by fill colour. Paths without an id are the line art drawn over the fills.
 */
public class SvgDocument {
    /** The parser that is running now, so that a view being cleared can cancel it. */
    public static volatile SvgParser currentParser;

    public SvgElement root;
    /** The size of the coordinate space (the viewBox, else width and height). */
    public float width;
    public float height;
    public int pathCount;
    public final Map<String, List<SvgPath>> pathsById = new LinkedHashMap<>();
    public final Map<String, List<SvgPath>> pathsByIdAll = new LinkedHashMap<>();
    /** Colour key to the paths of that colour that are not painted yet. */
    public final Map<String, List<SvgPath>> pathsByColor = new LinkedHashMap<>();

    public static SvgDocument parse(InputStream is) throws SvgParseException {
        return new SvgParser().parse(is, true);
    }

    public void collectElements(List<SvgElement> out, SvgElement element, String tag) {
        if (element == null) {
            return;
        }
        if (tag.equals(element.tag)) {
            out.add(element);
        }
        for (SvgElement child : element.children) {
            collectElements(out, child, tag);
        }
    }

    public Map<String, List<SvgPath>> getColorMap() {
        return pathsByColor;
    }

    /**
     * Draws the line art and the outline of every region, in document coordinates.
     */
    public void drawLineArt(Canvas canvas) {
        List<SvgElement> paths = new ArrayList<>();
        collectElements(paths, root, "path");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float outline = Math.max(width, height) / 500f;
        for (SvgElement element : paths) {
            SvgPath svgPath = (SvgPath) element;
            if (svgPath.id != null && !svgPath.id.isEmpty()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outline);
                paint.setColor(Color.DKGRAY);
                canvas.drawPath(svgPath.path, paint);
                continue;
            }
            if (svgPath.lineFill != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(svgPath.lineFill);
                canvas.drawPath(svgPath.path, paint);
            }
            if (svgPath.stroke != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(svgPath.strokeWidth);
                paint.setColor(svgPath.stroke);
                canvas.drawPath(svgPath.path, paint);
            }
        }
    }

    /**
     * Records the line art scaled to width by height.
     */
    public Picture renderToPicture(int width, int height, RenderOptions options) {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        if (this.width > 0 && this.height > 0) {
            canvas.scale(width / this.width, height / this.height);
        }
        drawLineArt(canvas);
        picture.endRecording();
        return picture;
    }

    public void release() {
        pathsById.clear();
        pathsByIdAll.clear();
        pathsByColor.clear();
        root = null;
    }

    public static class SvgElement {
        public String tag;
        public final List<SvgElement> children = new ArrayList<>();
    }

    /** A region's place: the point that a hint moves to and where its number is drawn. */
    public static class PathItem extends SvgElement {
        public Position position;
    }

    public static class SvgNode extends PathItem {
        /** Unique per paintable path; filledIds holds these, comma-joined. */
        public String colorCode;
    }

    public static class SvgPath extends SvgNode {
        public String id;
        /** The fill colour (ARGB); ColorUtil.formatColor gives its key. */
        public int fillColor;
        public Path path;
        public RectF bounds = new RectF();
        /** Line art only: fill and stroke colours (0 = none) and stroke width. */
        public int lineFill;
        public int stroke;
        public float strokeWidth = 1f;
    }

    public static class Position {
        public float x;
        public float y;

        public Position(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /** One palette entry: its colour, its number, and whether it is picked or all painted. */
    public static class PathColorInfo {
        public String colorHex = "";
        public boolean selected;
        public boolean finished;
        public int count;

        public PathColorInfo() {
        }

        public PathColorInfo(String colorHex, int count) {
            this.colorHex = colorHex;
            this.count = count;
        }
    }
}
