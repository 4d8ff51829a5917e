/*
 * Exposes one static, shared map from integer keys to sets of objects.
 */
package app.registry;

import java.util.HashMap;
import java.util.HashSet;

public class Registry {
    public static final HashMap<Integer, HashSet<Object>> cache = new HashMap<>();
}
