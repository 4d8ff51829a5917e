/*
 * Turns an SVG stream into an SvgDocument tree with a pull parser, one event at a time. Each start
 * tag pushes an element together with a copy of its parent's style, to which its own attributes
 * are applied. Each end tag pops both, so the two stacks stay in step and children inherit fill,
 * stroke and transform. Shape tags become SvgPath elements whose Android Path is already
 * transformed into document units; those with an id get a fill colour and the next colour code,
 * and the others keep line colours. Once the tree is built, placeRegions gives each coloured
 * region a label point.
 */
package app.coloring.core.svg;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Reads the pictures' SVG: svg (viewBox or width/height), g (fill, fill-rule, stroke and transform
 * are inherited), path (M L H V C S Q T A Z, absolute and relative), rect, circle, ellipse, polygon
 * and polyline. Shapes become "path" elements; a path with an id is a paintable region, numbered
 * in document order by its colorCode.
 */
public class SvgParser {
    /**
     * Volatile, so a flag set on another thread is seen by the parse loop, which checks it on
     * every event.
     */
    public volatile boolean cancelled = false;
    /**
     * Belongs to the instance and is never reset, so a second parse on the same parser continues
     * the numbering where the first stopped.
     */
    private int nextCode = 1;

    /**
     * Inherited presentation state; matrix is the combined transform from the root down to the
     * current element.
     */
    private static class Style {
        String fill = null;
        String stroke = null;
        float strokeWidth = 1f;
        boolean evenOdd = false;
        Matrix matrix = new Matrix();

        /**
         * The matrix is copied by value, so a child's transform cannot change its parent's style.
         */
        Style copy() {
            Style s = new Style();
            s.fill = fill;
            s.stroke = stroke;
            s.strokeWidth = strokeWidth;
            s.evenOdd = evenOdd;
            s.matrix.set(matrix);
            return s;
        }
    }

    public SvgDocument parse(InputStream is, boolean enableProcessingInstructions) throws SvgParseException {
        // Published through a static field for the length of the parse; finally clears it only if
        // no other parse has replaced it since.
        SvgDocument.currentParser = this;
        SvgDocument document = new SvgDocument();
        Deque<SvgDocument.SvgElement> elements = new ArrayDeque<>();
        Deque<Style> styles = new ArrayDeque<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, attributes are looked up by their plain names with a null
            // namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (cancelled) {
                    throw new SvgParseException("parse cancelled");
                }
                if (event == XmlPullParser.END_TAG) {
                    // Every start tag pushes onto both stacks, so popping both here keeps them
                    // paired.
                    if (!elements.isEmpty()) {
                        elements.pop();
                        styles.pop();
                    }
                    continue;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // An element with no parent starts from the defaults: no fill or stroke, width 1,
                // the nonzero rule and the identity matrix.
                Style style = styles.isEmpty() ? new Style() : styles.peek().copy();
                readStyle(parser, style);
                SvgDocument.SvgElement element;
                // Only the first svg tag becomes the root and sets the size; a nested svg becomes
                // a plain element.
                if ("svg".equals(tag) && document.root == null) {
                    readSize(parser, document);
                    element = new SvgDocument.SvgElement();
                    element.tag = "svg";
                    document.root = element;
                } else {
                    Path path = shapePath(tag, parser);
                    if (path != null) {
                        element = newPath(parser, style, path);
                    } else {
                        element = new SvgDocument.SvgElement();
                        element.tag = tag;
                    }
                    // An element seen before the root has nothing to attach to and stays out of
                    // the tree, though it still takes a place on the stacks.
                    if (!elements.isEmpty()) {
                        elements.peek().children.add(element);
                    }
                }
                elements.push(element);
                styles.push(style);
            }
        } catch (SvgParseException e) {
            // Rethrown as it is, so a cancel keeps its own message instead of being wrapped.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as malformed XML or a NumberFormatException from path data,
            // becomes an SvgParseException that carries the cause.
            throw new SvgParseException("SVG parse error: " + e.getMessage(), e);
        } finally {
            if (SvgDocument.currentParser == this) {
                SvgDocument.currentParser = null;
            }
        }
        if (document.root == null) {
            throw new SvgParseException("no <svg> element");
        }
        // Needs the complete tree, since a region's label depends on every region after it.
        placeRegions(document);
        return document;
    }

    private SvgDocument.SvgPath newPath(XmlPullParser parser, Style style, Path path) {
        SvgDocument.SvgPath svgPath = new SvgDocument.SvgPath();
        svgPath.tag = "path";
        // The transform is applied to the coordinates themselves, so bounds, hit tests and regions
        // are all in document units.
        path.transform(style.matrix);
        if (style.evenOdd) {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        svgPath.path = path;
        path.computeBounds(svgPath.bounds, true);
        svgPath.id = parser.getAttributeValue(null, "id");
        // Regions: a missing fill or "none" gives black, and codes run 1, 2, 3 and onward in
        // document order.
        if (svgPath.id != null && !svgPath.id.isEmpty()) {
            svgPath.fillColor = style.fill == null || "none".equals(style.fill) ? Color.BLACK : parseColor(style.fill);
            svgPath.colorCode = String.valueOf(nextCode++);
        } else {
            // Line art: a missing fill is black, but "none" parses to 0.
            svgPath.lineFill = style.fill == null ? Color.BLACK : parseColor(style.fill);
            svgPath.stroke = style.stroke == null ? 0 : parseColor(style.stroke);
            // The stroke width is scaled by the transform, so stroke-width 3 under scale(2)
            // becomes 6.
            svgPath.strokeWidth = style.strokeWidth * style.matrix.mapRadius(1f);
        }
        return svgPath;
    }

    /**
     * Gives each region its position: a point of the part of it that no later region covers (the
     * centre of that part if it lies in it, else the first inner point of a grid).
     */
    private static void placeRegions(SvgDocument document) {
        List<SvgDocument.SvgElement> paths = new ArrayList<>();
        document.collectElements(paths, document.root, "path");
        Region later = new Region();
        // Walking backwards, later holds the union of every region after i, which are the ones
        // drawn over it.
        for (int i = paths.size() - 1; i >= 0; i--) {
            SvgDocument.SvgPath svgPath = (SvgDocument.SvgPath) paths.get(i);
            if (svgPath.colorCode == null) {
                continue;
            }
            Region own = toRegion(svgPath.path);
            Region visible = new Region(own);
            // If B comes after A and covers A's right half, A's visible part is its left half and
            // its label goes there.
            visible.op(later, Region.Op.DIFFERENCE);
            // A region covered entirely falls back to its whole shape.
            svgPath.position = insidePoint(visible.isEmpty() ? own : visible);
            later.op(own, Region.Op.UNION);
        }
    }

    private static SvgDocument.Position insidePoint(Region region) {
        Rect bounds = region.getBounds();
        // The centre of the bounds is kept when it lies inside the region.
        if (!region.contains(bounds.centerX(), bounds.centerY())) {
            // Scans the 49 points at eighths of the bounds, column by column; for bounds 80 wide
            // starting at 0 the columns are x = 10, 20 up to 70. If none is inside, the centre is
            // returned even though it lies outside.
            for (int i = 1; i < 8; i++) {
                for (int j = 1; j < 8; j++) {
                    int x = bounds.left + bounds.width() * i / 8;
                    int y = bounds.top + bounds.height() * j / 8;
                    if (region.contains(x, y)) {
                        return new SvgDocument.Position(x, y);
                    }
                }
            }
        }
        return new SvgDocument.Position(bounds.centerX(), bounds.centerY());
    }

    public static Region toRegion(Path path) {
        Region region = new Region();
        // Region.setPath keeps only the part inside the clip, so coordinates beyond ±100000 are
        // cut off; the result is in whole pixels.
        region.setPath(path, new Region(-100000, -100000, 100000, 100000));
        return region;
    }

    private static int parseColor(String value) {
        // "none" and "transparent" give 0, which is fully transparent.
        if (value == null || "none".equals(value) || "transparent".equals(value)) {
            return 0;
        }
        try {
            // Shorthand "#abc" is expanded to "#aabbcc" so Color.parseColor can read it.
            if (value.length() == 4 && value.charAt(0) == '#') {
                value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2) + value.charAt(3) + value.charAt(3);
            }
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            // Forms Color.parseColor does not accept, such as rgb(), fall back to black.
            return Color.BLACK;
        }
    }

    private static void readStyle(XmlPullParser parser, Style style) {
        String fill = parser.getAttributeValue(null, "fill");
        String stroke = parser.getAttributeValue(null, "stroke");
        String strokeWidth = parser.getAttributeValue(null, "stroke-width");
        String fillRule = parser.getAttributeValue(null, "fill-rule");
        String css = parser.getAttributeValue(null, "style");
        // Declarations in style override presentation attributes of the same name; pieces without
        // a colon are skipped.
        if (css != null) {
            for (String declaration : css.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = declaration.substring(0, colon).trim();
                String value = declaration.substring(colon + 1).trim();
                if ("fill".equals(name)) {
                    fill = value;
                } else if ("stroke".equals(name)) {
                    stroke = value;
                } else if ("stroke-width".equals(name)) {
                    strokeWidth = value;
                } else if ("fill-rule".equals(name)) {
                    fillRule = value;
                }
            }
        }
        // Only values that are present replace the inherited ones.
        if (fill != null) {
            style.fill = fill.trim();
        }
        if (stroke != null) {
            style.stroke = stroke.trim();
        }
        if (strokeWidth != null) {
            // Reads the leading number, so "2px" gives 2; a value with no number gives 1.
            style.strokeWidth = number(strokeWidth, 1f);
        }
        if (fillRule != null) {
            // Any fill-rule other than evenodd selects nonzero.
            style.evenOdd = "evenodd".equals(fillRule.trim());
        }
        String transform = parser.getAttributeValue(null, "transform");
        if (transform != null) {
            Matrix local = parseTransform(transform);
            // preConcat applies this element's transform to points before the inherited one, so
            // nested groups compose from the inside out.
            style.matrix.preConcat(local);
        }
    }

    private static void readSize(XmlPullParser parser, SvgDocument document) {
        String viewBox = parser.getAttributeValue(null, "viewBox");
        if (viewBox != null) {
            float[] v = numbers(viewBox);
            // With four viewBox numbers, width and height are the third and fourth.
            if (v.length == 4) {
                document.width = v[2];
                document.height = v[3];
                return;
            }
        }
        // Otherwise the width and height attributes are used, 2500 each when missing; "100%" gives
        // 100.
        document.width = number(parser.getAttributeValue(null, "width"), 2500f);
        document.height = number(parser.getAttributeValue(null, "height"), 2500f);
    }

    private static float number(String value, float fallback) {
        if (value == null) {
            return fallback;
        }
        float[] v = numbers(value);
        return v.length > 0 ? v[0] : fallback;
    }

    static Matrix parseTransform(String transform) {
        Matrix matrix = new Matrix();
        int pos = 0;
        // Reads "name(args)" groups left to right. The name is the text since the previous ")",
        // with commas removed, so "translate(5,0), scale(2)" works.
        while (pos < transform.length()) {
            int open = transform.indexOf('(', pos);
            int close = transform.indexOf(')', open + 1);
            // A missing parenthesis ends the loop, keeping the groups already read.
            if (open < 0 || close < 0) {
                break;
            }
            String name = transform.substring(pos, open).replace(",", " ").trim();
            float[] a = numbers(transform.substring(open + 1, close));
            Matrix m = new Matrix();
            if ("translate".equals(name) && a.length >= 1) {
                m.setTranslate(a[0], a.length > 1 ? a[1] : 0f);
            } else if ("scale".equals(name) && a.length >= 1) {
                m.setScale(a[0], a.length > 1 ? a[1] : a[0]);
            } else if ("rotate".equals(name) && a.length >= 1) {
                // With three arguments rotate turns about (cx, cy); otherwise it turns about the
                // origin.
                m.setRotate(a[0], a.length > 2 ? a[1] : 0f, a.length > 2 ? a[2] : 0f);
            } else if ("matrix".equals(name) && a.length == 6) {
                // SVG's a b c d e f are placed row by row into Android's 3 × 3 form [a c e; b d f;
                // 0 0 1].
                m.setValues(new float[]{a[0], a[2], a[4], a[1], a[3], a[5], 0f, 0f, 1f});
            }
            // Unknown names or argument counts leave m as the identity, so they change nothing.
            // preConcat makes the rightmost transform act first: for "translate(10,0) scale(2)"
            // the point (1, 0) becomes (2, 0), then (12, 0).
            matrix.preConcat(m);
            pos = close + 1;
        }
        return matrix;
    }

    /** The outline of a shape element, or null when the element draws nothing. */
    private static Path shapePath(String tag, XmlPullParser p) {
        Path path = new Path();
        switch (tag) {
            case "path": {
                String d = p.getAttributeValue(null, "d");
                // A path without d draws nothing, so the element is kept as a plain one.
                if (d == null) {
                    return null;
                }
                parsePathData(d, path);
                return path;
            }
            case "rect": {
                float x = number(p.getAttributeValue(null, "x"), 0f);
                float y = number(p.getAttributeValue(null, "y"), 0f);
                float w = number(p.getAttributeValue(null, "width"), 0f);
                float h = number(p.getAttributeValue(null, "height"), 0f);
                float rx = number(p.getAttributeValue(null, "rx"), 0f);
                // ry defaults to rx, and either one being positive rounds the corners.
                float ry = number(p.getAttributeValue(null, "ry"), rx);
                if (rx > 0 || ry > 0) {
                    path.addRoundRect(x, y, x + w, y + h, rx, ry, Path.Direction.CW);
                } else {
                    path.addRect(x, y, x + w, y + h, Path.Direction.CW);
                }
                return path;
            }
            case "circle": {
                path.addCircle(number(p.getAttributeValue(null, "cx"), 0f), number(p.getAttributeValue(null, "cy"), 0f),
                        number(p.getAttributeValue(null, "r"), 0f), Path.Direction.CW);
                return path;
            }
            case "ellipse": {
                float cx = number(p.getAttributeValue(null, "cx"), 0f);
                float cy = number(p.getAttributeValue(null, "cy"), 0f);
                float rx = number(p.getAttributeValue(null, "rx"), 0f);
                float ry = number(p.getAttributeValue(null, "ry"), 0f);
                path.addOval(cx - rx, cy - ry, cx + rx, cy + ry, Path.Direction.CW);
                return path;
            }
            case "polygon":
            case "polyline": {
                float[] v = numbers(p.getAttributeValue(null, "points"));
                // Points are taken in pairs; an odd last number is dropped, and no points give an
                // empty path.
                for (int i = 0; i + 1 < v.length; i += 2) {
                    if (i == 0) {
                        path.moveTo(v[0], v[1]);
                    } else {
                        path.lineTo(v[i], v[i + 1]);
                    }
                }
                // Only polygon joins back to the first point.
                if ("polygon".equals(tag)) {
                    path.close();
                }
                return path;
            }
            default:
                return null;
        }
    }

    /** The numbers of an attribute: separated by spaces or commas, or run together ("1-2.5.5"). */
    static float[] numbers(String s) {
        if (s == null) {
            return new float[0];
        }
        PathScanner scanner = new PathScanner(s);
        // Each number takes at least one character, so the string length bounds the count.
        float[] out = new float[s.length()];
        int n = 0;
        // Stops at the first character that cannot start a number, so "2px 3" gives only 2.
        while (scanner.hasNumber()) {
            out[n++] = scanner.number();
        }
        float[] result = new float[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }

    /**
     * Path data into an android Path.
     */
    public static void parsePathData(String d, Path path) {
        PathScanner s = new PathScanner(d);
        float x = 0, y = 0, startX = 0, startY = 0;
        float ctrlX = 0, ctrlY = 0;
        // cmd is the command in force; prev is the one used for the last segment, which S and T
        // need for reflection.
        char cmd = ' ', prev = ' ';
        while (true) {
            s.skipSeparators();
            if (s.atEnd()) {
                break;
            }
            char c = s.peek();
            // e and E are exponent letters, never commands. A number with no letter before it
            // repeats the command in force.
            if (Character.isLetter(c) && c != 'e' && c != 'E') {
                cmd = c;
                s.pos++;
            } else if (cmd == ' ') {
                throw new IllegalArgumentException("path data must start with a command: " + d);
            } else if (cmd == 'M') {
                // Numbers after a moveto are implicit linetos, in the same relative or absolute
                // form.
                cmd = 'L';
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            boolean rel = Character.isLowerCase(cmd);
            // Relative coordinates are offsets from the current point as it was at the start of
            // the segment.
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + s.number();
                    y = oy + s.number();
                    path.moveTo(x, y);
                    // The subpath start is remembered so Z can return to it.
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = ox + s.number();
                    y = oy + s.number();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + s.number();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + s.number();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + s.number(), y1 = oy + s.number();
                    ctrlX = ox + s.number();
                    ctrlY = oy + s.number();
                    x = ox + s.number();
                    y = oy + s.number();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'S': {
                    boolean smooth = "CcSs".indexOf(prev) >= 0;
                    // After C or S the first control point is the previous second control point
                    // reflected about the current point: ending at (10, 10) with control (8, 6)
                    // gives (12, 14). Otherwise it is the current point.
                    float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                    ctrlX = ox + s.number();
                    ctrlY = oy + s.number();
                    x = ox + s.number();
                    y = oy + s.number();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Q':
                    ctrlX = ox + s.number();
                    ctrlY = oy + s.number();
                    x = ox + s.number();
                    y = oy + s.number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                case 'T': {
                    // Same reflection as S, but after Q or T and applied to the single quadratic
                    // control point.
                    boolean smooth = "QqTt".indexOf(prev) >= 0;
                    ctrlX = smooth ? 2 * x - ctrlX : x;
                    ctrlY = smooth ? 2 * y - ctrlY : y;
                    x = ox + s.number();
                    y = oy + s.number();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                case 'A': {
                    // Radii, angle and flags are used as given; only the endpoint is relative.
                    // Flags are read as numbers, so any non-zero value counts as set.
                    float rx = s.number(), ry = s.number(), angle = s.number();
                    boolean largeArc = s.number() != 0, sweep = s.number() != 0;
                    float x0 = x, y0 = y;
                    x = ox + s.number();
                    y = oy + s.number();
                    arcTo(path, x0, y0, rx, ry, angle, largeArc, sweep, x, y);
                    break;
                }
                case 'Z':
                    path.close();
                    // Closing moves the current point back to the subpath start, where relative
                    // commands after Z begin.
                    x = startX;
                    y = startY;
                    break;
                default:
                    throw new IllegalArgumentException("unsupported path command " + cmd);
            }
            prev = cmd;
        }
    }

    /** An elliptical arc as cubic curves (the SVG endpoint-to-centre conversion). */
    private static void arcTo(Path path, float x0, float y0, float rx, float ry, float angle,
                              boolean largeArc, boolean sweep, float x, float y) {
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        // A zero radius or coinciding endpoints give a straight line to the endpoint.
        if (rx == 0 || ry == 0 || (x0 == x && y0 == y)) {
            path.lineTo(x, y);
            return;
        }
        double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
        double dx2 = (x0 - x) / 2.0, dy2 = (y0 - y) / 2.0;
        // Half the chord, rotated by the negative angle into the ellipse's own axes.
        double x1 = cos * dx2 + sin * dy2, y1 = -sin * dx2 + cos * dy2;
        double lambda = x1 * x1 / (rx * rx) + y1 * y1 / (ry * ry);
        // lambda above 1 means the radii cannot span the endpoints, so both grow by sqrt(lambda)
        // until they just do.
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
        double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
        // Of the two possible centres, the sign picks the one that matches the flags. The max with
        // 0 absorbs rounding after the radii grow, and den is non-zero because equal endpoints
        // returned earlier.
        double coef = (largeArc == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
        double cxp = coef * rx * y1 / ry, cyp = -coef * ry * x1 / rx;
        double cx = cos * cxp - sin * cyp + (x0 + x) / 2.0, cy = sin * cxp + cos * cyp + (y0 + y) / 2.0;
        double theta = Math.atan2((y1 - cyp) / ry, (x1 - cxp) / rx);
        double delta = Math.atan2((-y1 - cyp) / ry, (-x1 - cxp) / rx) - theta;
        // delta is forced to the sign the sweep flag asks for, going the long way round when
        // needed.
        if (sweep && delta < 0) {
            delta += 2 * Math.PI;
        } else if (!sweep && delta > 0) {
            delta -= 2 * Math.PI;
        }
        // One cubic per quarter turn or less; the small epsilon keeps an exact quarter turn at one
        // segment, and a half circle takes two.
        int segments = (int) Math.ceil(Math.abs(delta) / (Math.PI / 2) - 1e-6);
        // t is the handle length of a cubic that follows a circular arc of angle step; a quarter
        // turn gives 4/3 · tan(π/8) ≈ 0.552.
        double step = delta / segments, t = 4.0 / 3.0 * Math.tan(step / 4);
        for (int i = 0; i < segments; i++) {
            double a1 = theta + i * step, a2 = a1 + step;
            // Control and end points on the unit circle, then scaled by the radii, rotated by the
            // angle and moved to the centre.
            double[] p = {Math.cos(a1) - t * Math.sin(a1), Math.sin(a1) + t * Math.cos(a1),
                    Math.cos(a2) + t * Math.sin(a2), Math.sin(a2) - t * Math.cos(a2), Math.cos(a2), Math.sin(a2)};
            float[] q = new float[6];
            for (int k = 0; k < 6; k += 2) {
                q[k] = (float) (cx + rx * cos * p[k] - ry * sin * p[k + 1]);
                q[k + 1] = (float) (cy + rx * sin * p[k] + ry * cos * p[k + 1]);
            }
            path.cubicTo(q[0], q[1], q[2], q[3], q[4], q[5]);
        }
    }

    /** Reads numbers and commands from path data or a number list. */
    static class PathScanner {
        final String s;
        /**
         * Shared with parsePathData, which moves it past command letters.
         */
        int pos;

        PathScanner(String s) {
            this.s = s;
        }

        boolean atEnd() {
            return pos >= s.length();
        }

        char peek() {
            return s.charAt(pos);
        }

        void skipSeparators() {
            // Whitespace and commas both separate.
            while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
                pos++;
            }
        }

        boolean hasNumber() {
            // Skips separators first, so callers of number need not.
            skipSeparators();
            if (atEnd()) {
                return false;
            }
            char c = peek();
            return Character.isDigit(c) || c == '-' || c == '+' || c == '.';
        }

        float number() {
            if (!hasNumber()) {
                throw new IllegalArgumentException("number expected at " + pos + " in " + s);
            }
            // Reads an optional sign, digits with at most one dot, and an exponent only if a digit
            // or sign follows the e. A second dot starts the next number, so "0.5.5" reads 0.5 and
            // then 0.5.
            int start = pos;
            if (peek() == '-' || peek() == '+') {
                pos++;
            }
            boolean dot = false;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (Character.isDigit(c)) {
                    pos++;
                } else if (c == '.' && !dot) {
                    dot = true;
                    pos++;
                } else if ((c == 'e' || c == 'E') && pos + 1 < s.length()
                        && (Character.isDigit(s.charAt(pos + 1)) || s.charAt(pos + 1) == '-' || s.charAt(pos + 1) == '+')) {
                    // Steps over the e and its sign or first digit, then the exponent digits; the
                    // number ends there.
                    pos += 2;
                    while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                        pos++;
                    }
                    break;
                } else {
                    break;
                }
            }
            // A lone sign or dot reaches Float.parseFloat and throws NumberFormatException, which
            // parse wraps in an SvgParseException.
            return Float.parseFloat(s.substring(start, pos));
        }
    }
}
