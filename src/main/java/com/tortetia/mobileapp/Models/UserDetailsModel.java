/*
 * Holds ten strings describing one downline user, set once by the constructor; five of them have
 * getters.
 */
package com.tortetia.mobileapp.Models;

/**
 * A downline user with their balances, as the users list gives them.
 */
public class UserDetailsModel {
    private String username, name, balance, dmrbalance, userid, outletname, islocked, createdby, balanced, dmrbalanced;

    /**
     * Every parameter is a String, so the order matters and the compiler does not catch a swap:
     * username, name, balance, dmrbalance, userid, outletname, islocked, createdby, balanced,
     * dmrbalanced.
     */
    public UserDetailsModel(String username, String name, String balance, String dmrbalance, String userid, String outletname,
                            String islocked, String createdby, String balanced, String dmrbalanced) {
        this.username = username;
        this.name = name;
        this.balance = balance;
        this.dmrbalance = dmrbalance;
        this.userid = userid;
        this.outletname = outletname;
        this.islocked = islocked;
        this.createdby = createdby;
        this.balanced = balanced;
        this.dmrbalanced = dmrbalanced;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    /**
     * The balance comes back as the string that was stored, with no number parsing or formatting.
     */
    public String getBalance() {
        return balance;
    }

    public String getDmrbalance() {
        return dmrbalance;
    }

    public String getOutletname() {
        return outletname;
    }
}
