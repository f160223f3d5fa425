/*
 * Holds the six string fields of one bank account, set once by the constructor and read back
 * through getters; nothing changes them afterwards.
 */
package com.tortetia.mobileapp.Models;

/**
 * A bank account that payments can be made into.
 */
public class BankListModel {
    private String id;
    private String bankname;
    private String accountname;
    private String accountnumber;
    private String branchname;
    private String ifsc;

    /**
     * All six parameters are Strings, so callers must keep this order: id, bank name, account
     * name, account number, branch name, IFSC.
     */
    public BankListModel(String id, String bankname, String accountname, String accountnumber, String branchname, String ifsc) {
        this.id = id;
        this.bankname = bankname;
        this.accountname = accountname;
        this.accountnumber = accountnumber;
        this.branchname = branchname;
        this.ifsc = ifsc;
    }

    public String getId() {
        return id;
    }

    public String getBankname() {
        return bankname;
    }

    public String getAccountname() {
        return accountname;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public String getBranchname() {
        return branchname;
    }

    public String getIfsc() {
        return ifsc;
    }
}
