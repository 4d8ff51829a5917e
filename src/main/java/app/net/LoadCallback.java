/*
 * Receives the success or failure of a load, identified by a caller-chosen tag.
 */
package app.net;

public interface LoadCallback {
    void onSuccess(String tag);
    void onFailure(String tag);
}
