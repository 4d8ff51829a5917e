/*
 * Declares an empty interface that types may implement with no methods.
 */
package app.listener;

public interface Expandable {
}
