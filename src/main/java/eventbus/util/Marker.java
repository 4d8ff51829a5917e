/*
 * An empty class with no fields or methods.
 */
package eventbus.util;

public class Marker {
}
