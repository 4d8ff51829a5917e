/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package app.listener;

public interface Validatable {
}
