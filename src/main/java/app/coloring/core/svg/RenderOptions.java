package app.coloring.core.svg;

/**
 * Options for rendering a document; only the CSS text is kept.
 */
public class RenderOptions {
    public String css;

    public RenderOptions setCss(String css) {
        this.css = css;
        return this;
    }
}
