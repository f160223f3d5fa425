package com.tortetia.mobileapp.Models;

/**
 * Gson model of one R-offer: its amount and description.
 */
public class RecordsModel {
    private String rs;
    private String desc;

    public String getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }
}
