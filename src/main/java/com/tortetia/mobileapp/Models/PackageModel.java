package com.tortetia.mobileapp.Models;

/**
 * A package that a new downline user can be given: its id and name.
 */
public class PackageModel {
    private String id;
    private String name;

    public PackageModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
