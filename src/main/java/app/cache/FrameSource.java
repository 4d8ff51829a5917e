package app.cache;

/**
 * The pictures of a video, handed out one by one in order.
 */
public interface FrameSource<T> {
    void prepare();

    T next();

    int size();

    void release();

    void recycle(T frame);
}
