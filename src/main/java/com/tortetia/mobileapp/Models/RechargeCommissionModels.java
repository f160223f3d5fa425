/*
 * Groups one providertype with its icon, a providerscount string and the list of Data entries for
 * that type. It is a plain holder and is not Parcelable.
 */
package com.tortetia.mobileapp.Models;

import java.util.ArrayList;

public class RechargeCommissionModels {
    private String providertype;
    private String icon;
    /**
     * This is set separately from data and is not recomputed from data.size() when the list
     * changes.
     */
    private String providerscount;
    private ArrayList<Data> data;

    public RechargeCommissionModels(String providertype, String icon, String providerscount,
                                    ArrayList<Data> data) {
        this.providertype = providertype;
        this.icon = icon;
        this.providerscount = providerscount;
        this.data = data;
    }

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getProviderscount() {
        return providerscount;
    }

    public void setProviderscount(String providerscount) {
        this.providerscount = providerscount;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this object's
     * data.
     */
    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }
}
