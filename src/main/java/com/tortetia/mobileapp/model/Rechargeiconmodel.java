package com.tortetia.mobileapp.model;

/**
 * One tile of the home service strip: the service name, which is also the screen key, and its icon.
 */
public class Rechargeiconmodel {
    private String name;
    private int thumbnail;

    public Rechargeiconmodel(String name, int thumbnail) {
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
