/*
 * Carries an item id and a flag id together; both fields are public and also reachable through
 * getters and setters.
 */
package com.velmero.painting.item;

public class UIGOToPaint {

    public String flagId;
    public String itemId;

    /**
     * Takes the item id first, the reverse of the field order.
     */
    public UIGOToPaint(String itemId, String flagId) {
        this.setItemId(itemId);
        this.setFlagId(flagId);
    }

    public String getFlagId() {
        return flagId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
