package com.tortetia.mobileapp.Fragments;

/**
 * Gson model of one mobile plan in a category of the plans reply.
 */
public class OfferPlanModel {
    private String rs;
    private String desc;
    private String validity;
    private String last_update;

    public String getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }

    public String getValidity() {
        return validity;
    }

    public String getLast_update() {
        return last_update;
    }
}
