/*
 * Records one-shot refresh flags per screen code: addUI raises the flag and hasUI both reads and
 * clears it, so each addUI is answered true only once.
 */
package com.velmero.painting.item;

import java.util.HashMap;
import java.util.Map;

public class UIRefreshContainer {

    public static final int UI_LIB = 1;
    public static final int UI_EXP = 2;
    public static final int UI_ART = 3;
    public static final int UI_TOPIC = 4;
    public static final int UI_DAILY = 5;
    public static final int UI_MAIN = 6;

    private static final Map<Integer, Boolean> isRefreshUI = new HashMap<>();
    private static UIRefreshContainer urc = null;

    private UIRefreshContainer() {

    }

    public static UIRefreshContainer get() {
        if (urc == null) {
            urc = new UIRefreshContainer();
        }
        return urc;
    }

    public void addUI(int ui) {
        isRefreshUI.put(ui, true);
    }

    /**
     * Example: addUI(UI_LIB) then hasUI(UI_LIB) gives true; a second hasUI(UI_LIB) gives false
     * until addUI runs again.
     */
    public boolean hasUI(int ui) {
        if (isRefreshUI.containsKey(ui)) {
            Boolean old = isRefreshUI.remove(ui);
            if (old == null) {
                return false;
            } else {
                return old;
            }
        }
        return false;
    }

}
