package com.tortetia.mobileapp.model;

/**
 * One cell of the home menu grid: its label and the drawable shown above it.
 */
public class Menuiconmodel {
    private String name;
    private int thumbnail;

    public Menuiconmodel(String name, int thumbnail) {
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
