/*
 * Declares an empty interface; implementing types gain no members from it.
 */
package app.listener;

public interface Sortable {
}
