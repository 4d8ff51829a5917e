package app.coloring.core.svg;

/**
 * Thrown when an SVG document cannot be read or its parse was cancelled.
 */
public class SvgParseException extends Exception {
    public SvgParseException(String message) {
        super(message);
    }

    public SvgParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
