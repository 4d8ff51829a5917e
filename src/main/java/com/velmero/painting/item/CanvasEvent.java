/*
 * Plain carrier for a path, item id, int size and watermark flag, with only getters and setters.
 */
package com.velmero.painting.item;

public class CanvasEvent {
    private String path;
    private boolean watermark;
    private String itemId;
    private int size;

    public String getItemId() {
        return itemId;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }
}
