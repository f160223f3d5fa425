/*
 * Holds one transfer record as plain fields set one at a time through setters, with getters for
 * the values the screens read. The class has no logic or validation, and any string never set
 * stays null.
 */
package com.tortetia.mobileapp.model;

/**
 * One money transfer in the remitter's history.
 */
public class ImpsTransactionModel {
    /**
     * Timestamps and ids stay raw Strings, so ordering transfers by time needs parsing outside
     * this class.
     */
    private String acno, ifsc, bank, optxn, status, timestamp, tranid, ipayId, type;
    /**
     * Held as an int, so only whole amounts fit, and an unset amount reads as 0, not null.
     */
    private int amount;

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setOptxn(String optxn) {
        this.optxn = optxn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setIpayId(String ipayId) {
        this.ipayId = ipayId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
