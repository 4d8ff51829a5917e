package app.cache;

/**
 * Told how far an encoding has come, in percent.
 */
public interface EncodeCallback {
    void reportProgress(int progress);
}
