package com.tortetia.mobileapp.model;

/**
 * One option of an operator's dropdown field: the name shown and the value sent.
 */
public class ElectrictyFieldDropdownModel {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
