/*
 * Plain holder for one provider entry of six String fields, used as the element type of the list
 * in RechargeCommissionModels. Unlike the neighbouring models it is not Parcelable, so it cannot
 * be put into an Intent or Bundle as is.
 */
package com.tortetia.mobileapp.Models;

public class Data {
    private String providername;
    private String providercode;
    private String ispercent;
    private String commission;
    private String isslab;
    private String slabcount;

    /**
     * All six values are stored unchanged. ispercent, isslab and slabcount stay Strings, so
     * callers that need numbers or booleans must parse them themselves.
     */
    public Data(String providername,String providercode,String ispercent,
                String commission,String isslab,String slabcount) {
        this.providername = providername;
        this.providercode = providercode;
        this.ispercent = ispercent;
        this.commission = commission;
        this.isslab = isslab;
        this.slabcount = slabcount;

    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getProvidercode() {
        return providercode;
    }

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public String getIspercent() {
        return ispercent;
    }

    public void setIspercent(String ispercent) {
        this.ispercent = ispercent;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getIsslab() {
        return isslab;
    }

    public void setIsslab(String isslab) {
        this.isslab = isslab;
    }

    public String getSlabcount() {
        return slabcount;
    }

    public void setSlabcount(String slabcount) {
        this.slabcount = slabcount;
    }
}
