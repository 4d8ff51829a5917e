/*
 * Serves a fixed list of bitmaps as a FrameSource, handing them out in order from index; release,
 * recycle and prepare do nothing, so the list's owner keeps managing the bitmaps.
 */
package app.media;

import android.graphics.Bitmap;

import java.util.List;

import app.cache.FrameSource;

public class BitmapListIterator implements FrameSource {

    public final List<Bitmap> bitmaps;
    public int index = 0;

    public BitmapListIterator(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public void release() {
    }

    @Override
    public void recycle(Object bitmap) {
    }

    @Override
    public void prepare() {

    }

    @Override
    public Object next() {
        // index is never reset, so the call after size() calls goes past the end, and List.get
        // throws IndexOutOfBoundsException.
        Bitmap bitmap =  bitmaps.get(index);
        index++;
        return bitmap;

    }

    @Override
    public int size() {
        return bitmaps.size();
    }
}
