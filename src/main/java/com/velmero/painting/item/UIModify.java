/*
 * Pairs an action code, such as UI_OPEN_DAILY or UI_MORE_NEW, with a count; the constructor sets
 * both, so the field's initial 1 is replaced by the count passed in.
 */
package com.velmero.painting.item;

public class UIModify {

    public static final int UI_OPEN_DAILY = 1000;
    public static final int UI_MORE_NEW = 1001;

    private int action;
    private int count = 1;

    public UIModify(int action, int count) {
        this.setAction(action);
        this.setCount(count);
    }

    public int getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
