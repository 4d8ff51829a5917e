/*
 * Holds one entry for another app in the more-apps lists as a plain bean: name, package name,
 * link, image and tag, each read and written through its own getter and setter.
 */
package com.velmero.painting.item;

/**
 * One of the other apps shown in the more-apps lists (3.json, more.json); tag 1 new, 2 top.
 */
public class MoreData {
    private String name;
    private String packageName;
    private String link;
    private String image;
    /**
     * Stays 0 when never set, which is neither of the two documented tag values.
     */
    private int tag;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public int getTag() {
        return tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
