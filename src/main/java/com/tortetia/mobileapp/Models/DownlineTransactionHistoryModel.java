/*
 * Carries one downline transaction history entry of twelve String fields and makes it Parcelable
 * for passing between Android components. Data enters through the twelve-argument constructor or
 * the setters. writeToParcel flattens the fields in a fixed sequence, and CREATOR rebuilds an
 * instance through the protected Parcel constructor, which depends on reading them in exactly that
 * sequence. Fields are neither validated nor converted, so nulls and empty strings pass through
 * unchanged.
 */
package com.tortetia.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class DownlineTransactionHistoryModel implements Parcelable {

    /**
     * Parcelable requires this field under this exact name, and the array from newArray holds
     * nulls until it is filled.
     */
    public static final Creator<DownlineTransactionHistoryModel> CREATOR = new Creator<DownlineTransactionHistoryModel>() {
        @Override
        public DownlineTransactionHistoryModel createFromParcel(Parcel in) {
            return new DownlineTransactionHistoryModel(in);
        }

        @Override
        public DownlineTransactionHistoryModel[] newArray(int size) {
            return new DownlineTransactionHistoryModel[size];
        }
    };
    /**
     * username and uname are separate fields, each with its own slot in the parcel, so neither is
     * filled from the other.
     */
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String uname;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    private String amountcharged;

    public String getAmountcharged() {
        return amountcharged;
    }

    public void setAmountcharged(String amountcharged) {
        this.amountcharged = amountcharged;
    }

    private String amt;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    private String mn;

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    private String providername;

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    private String providertype;

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    private String tranid;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    private String reqid;

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    private String optranid;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private String timestamp;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The twelve writes fix the parcel layout: username, uname, amountcharged, amt, mn,
        // status, providername, providertype, tranid, reqid, optranid, timestamp. Any change here
        // must be mirrored line for line in the Parcel constructor. For example, removing only the
        // amt write would make mn's value land in amt on the reading side.
        dest.writeString(username);
        dest.writeString(uname);
        dest.writeString(amountcharged);
        dest.writeString(amt);
        dest.writeString(mn);
        dest.writeString(status);
        dest.writeString(providername);
        dest.writeString(providertype);
        dest.writeString(tranid);
        dest.writeString(reqid);
        dest.writeString(optranid);
        dest.writeString(timestamp);
        
    }

    /**
     * Parameters follow the parcel layout order, and each is assigned directly with no defaulting
     * of nulls.
     */
    public DownlineTransactionHistoryModel(String username, String uname,String amountcharged,
                                           String amt,String mn,String status,String providername,
                                           String providertype, String tranid, String reqid,String optranid,
                                           String timestamp) {
        this.username = username;
        this.uname = uname;
        this.amountcharged = amountcharged;
        this.amt = amt;
        this.mn = mn;
        this.status = status;
        this.providername = providername;
        this.providertype = providertype;
        this.tranid = tranid;
        this.reqid = reqid;
        this.optranid = optranid;
        this.timestamp = timestamp;
    }

    /**
     * Reads by position, so the twelve readString calls must match the twelve writeString calls in
     * count and order.
     */
    protected DownlineTransactionHistoryModel(Parcel in) {
        username = in.readString();
        uname = in.readString();
        amountcharged = in.readString();
        amt = in.readString();
        mn = in.readString();
        status = in.readString();
        providername = in.readString();
        providertype = in.readString();
        tranid = in.readString();
        reqid = in.readString();
        optranid = in.readString();
        timestamp = in.readString();
    }
}
