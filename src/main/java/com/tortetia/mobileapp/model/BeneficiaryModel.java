/*
 * Holds one beneficiary as plain string fields that callers fill one by one through setters and
 * read back through getters. The class has no logic, validation or shared state, so any field
 * never set stays null.
 */
package com.tortetia.mobileapp.model;

/**
 * One beneficiary of the current remitter, as the remitter-details reply lists it.
 */
public class BeneficiaryModel {
    /**
     * Every value, the id and the last-success date included, is kept as the raw String. No number
     * or date parsing happens here, so a caller that compares, sorts or does arithmetic on these
     * must convert them first.
     */
    private String id, name, mobile, account, bank, status, lastSuccessDate, lastSuccessName, lastSuccessImps, ifsc, imps;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLastSuccessDate(String lastSuccessDate) {
        this.lastSuccessDate = lastSuccessDate;
    }

    public void setLastSuccessName(String lastSuccessName) {
        this.lastSuccessName = lastSuccessName;
    }

    public void setLastSuccessImps(String lastSuccessImps) {
        this.lastSuccessImps = lastSuccessImps;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setImps(String imps) {
        this.imps = imps;
    }
}
