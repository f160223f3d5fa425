/*
 * Holds the twelve string fields of one payment request, fixed at construction; ten of them have
 * getters, and bankid and slip do not.
 */
package com.tortetia.mobileapp.Models;

/**
 * A payment request raised by a downline user, waiting to be accepted or rejected.
 */
public class UserPaymentRequestModel {
    private String prid, username, name, paymentmode, paymentmodeid, timestamp, type, amt, bankid, bank, accountnumber, slip;

    /**
     * All twelve parameters are Strings, in this order: prid, username, name, paymentmode,
     * paymentmodeid, timestamp, type, amt, bankid, bank, accountnumber, slip; a swapped pair still
     * compiles.
     */
    public UserPaymentRequestModel(String prid, String username, String name, String paymentmode, String paymentmodeid, String timestamp,
                                   String type, String amt, String bankid, String bank, String accountnumber, String slip) {
        this.prid = prid;
        this.username = username;
        this.name = name;
        this.paymentmode = paymentmode;
        this.paymentmodeid = paymentmodeid;
        this.timestamp = timestamp;
        this.type = type;
        this.amt = amt;
        this.bankid = bankid;
        this.bank = bank;
        this.accountnumber = accountnumber;
        this.slip = slip;
    }

    public String getPrid() {
        return prid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public String getPaymentmodeid() {
        return paymentmodeid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    /**
     * The amount stays text; nothing here checks that it is numeric or turns it into a number.
     */
    public String getAmt() {
        return amt;
    }

    public String getBank() {
        return bank;
    }

    public String getAccountnumber() {
        return accountnumber;
    }
}
