package app.cache.listener;

/**
 * Told when a background job fails; users cast it to the concrete listener type they need.
 */
public interface ResultListener<Param> {
    void onFailure(Param error);
}
