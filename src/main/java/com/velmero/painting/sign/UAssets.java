/*
 * Wraps one list of AssetsPack entries, held in rd, with a getter and setter.
 */
package com.velmero.painting.sign;

import java.util.List;

public class UAssets {

    private List<AssetsPack> rd;

    public List<AssetsPack> getRd() {
        return rd;
    }

    public void setRd(List<AssetsPack> rd) {
        this.rd = rd;
    }
}
