package com.tortetia.mobileapp.Models;

/**
 * A user below the signed-in one, as the downline report's user list shows it.
 */
public class DownLineUserListModel {
    private String username;
    private String name;

    public DownLineUserListModel(String username, String name) {
        this.username = username;
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }
}
