package app.coloring.core.svg;

import java.util.ArrayList;
import java.util.List;

/**
 * The palette of the picture being painted: one entry per fill colour, shared by the painting
 * view and the palette adapter.
 */
public class PaintRegionRegistry {
    public static PaintRegionRegistry instance;

    public final List<SvgDocument.PathColorInfo> pathColors = new ArrayList<>();
    public final List<String> pending = new ArrayList<>();

    public static synchronized PaintRegionRegistry getInstance() {
        if (instance == null) {
            instance = new PaintRegionRegistry();
        }
        return instance;
    }
}
