package com.velmero.painting.item;

/**
 * A UI action for the main screen.
 */
public class UIMainEvent {
    private final String action;

    public UIMainEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
