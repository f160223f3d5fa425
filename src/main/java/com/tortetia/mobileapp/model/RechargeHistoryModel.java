/*
 * Holds one history entry as Gson reads it from JSON, each field bound by @SerializedName to its
 * key and exposed through a getter and setter pair with no logic. Money figures and the timestamp
 * arrive as strings and are kept unparsed.
 */
package com.tortetia.mobileapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RechargeHistoryModel {

    @SerializedName("tranid")
    @Expose
    private String tranid;
    /**
     * Stored as the raw string the JSON holds; any date parsing or formatting is left to the
     * caller.
     */
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("opname")
    @Expose
    private String opname;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("mn")
    @Expose
    private String mn;
    @SerializedName("comm")
    @Expose
    private String comm;
    /**
     * amt, deduction, opbalance and balance are Strings, so sums or comparisons need explicit
     * parsing, and a non-numeric value only surfaces at that parse.
     */
    @SerializedName("amt")
    @Expose
    private String amt;
    @SerializedName("deduction")
    @Expose
    private String deduction;
    @SerializedName("opbalance")
    @Expose
    private String opbalance;
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The two refund keys use different types: isrefundrequest binds to a JSON boolean and
     * isrefundprocessed to a JSON number, so each key's JSON type must match its field for Gson to
     * read it.
     */
    @SerializedName("isrefundrequest")
    @Expose
    private Boolean isrefundrequest;
    @SerializedName("isrefundprocessed")
    @Expose
    private Integer isrefundprocessed;

    /**
     * The accessors do not follow declaration order; each one simply returns or replaces its
     * single field.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getOpbalance() {
        return opbalance;
    }

    public void setOpbalance(String opbalance) {
        this.opbalance = opbalance;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getIsrefundrequest() {
        return isrefundrequest;
    }

    public void setIsrefundrequest(Boolean isrefundrequest) {
        this.isrefundrequest = isrefundrequest;
    }

    public Integer getIsrefundprocessed() {
        return isrefundprocessed;
    }

    public void setIsrefundprocessed(Integer isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }
}
