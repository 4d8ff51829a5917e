package app.coloring.core.svg;

import com.velmero.painting.svg.SVGImageView;

/**
 * Posted to the main looper once a stream has been parsed; renders the result on its view.
 */
public class ParsedCallback implements Runnable {
    public final SVGImageView.SvgStreamLoader loader;

    public ParsedCallback(SVGImageView.SvgStreamLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.getView().doRender();
    }
}
