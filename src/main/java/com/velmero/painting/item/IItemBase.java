/*
 * Lets BannerData, CategoryData and DailyData expose their config version through one type.
 */
package com.velmero.painting.item;

public interface IItemBase {
    String getVersion();
}
