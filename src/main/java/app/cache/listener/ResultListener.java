package app.cache.listener;

/**
 * Marker type with no methods; users cast it to the concrete listener type they need.
 */
public interface ResultListener<Param> {
}
