/*
 * Holds ten String fields for one payment request record and makes the record Parcelable so it can
 * pass between Android components. Values come in through the ten-argument constructor or the
 * setters. writeToParcel flattens them in a fixed order, and CREATOR rebuilds an instance through
 * the protected Parcel constructor, which must read them back in that same order. No field is
 * checked or converted, so any of them may be null.
 */
package com.tortetia.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class AllPaymentRequestModel implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR when unparceling. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * whose slots are all null.
     */
    public static final Creator<AllPaymentRequestModel> CREATOR = new Creator<AllPaymentRequestModel>() {
        @Override
        public AllPaymentRequestModel createFromParcel(Parcel in) {
            return new AllPaymentRequestModel(in);
        }

        @Override
        public AllPaymentRequestModel[] newArray(int size) {
            return new AllPaymentRequestModel[size];
        }
    };
    /**
     * slip is declared first but is written and read last in the parcel, so the order of field
     * declarations has no bearing on the parcel order.
     */
    private String slip;

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    private String prid;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    private String amt;

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    private String paymentmode;

    public String getPaymentmodeid() {
        return paymentmodeid;
    }

    public void setPaymentmodeid(String paymentmodeid) {
        this.paymentmodeid = paymentmodeid;
    }

    private String paymentmodeid;

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    private String paymentinfo;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private String timestamp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    public String getWallettype() {
        return wallettype;
    }

    public void setWallettype(String wallettype) {
        this.wallettype = wallettype;
    }

    private String wallettype;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;

    public String getSlip() {
        return slip;
    }

    public void setSlip(String slip) {
        this.slip = slip;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, because every field here is a plain
        // String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order prid, amt, paymentmode, paymentmodeid, paymentinfo, timestamp, type,
        // wallettype, status, slip is the parcel layout. Inserting or moving one call without the
        // same change in the Parcel constructor shifts every later value into the wrong field.
        dest.writeString(prid);
        dest.writeString(amt);
        dest.writeString(paymentmode);
        dest.writeString(paymentmodeid);
        dest.writeString(paymentinfo);
        dest.writeString(timestamp);
        dest.writeString(type);
        dest.writeString(wallettype);
        dest.writeString(status);
        dest.writeString(slip);
    }

    /**
     * Arguments follow the parcel layout order and are stored as given, with no copying or
     * validation.
     */
    public AllPaymentRequestModel(String prid, String amt, String paymentmode, String paymentmodeid, String paymentinfo,
                                  String timestamp, String type, String wallettype, String status, String slip) {
        this.prid = prid;
        this.amt = amt;
        this.paymentmode = paymentmode;
        this.paymentmodeid = paymentmodeid;
        this.paymentinfo = paymentinfo;
        this.timestamp = timestamp;
        this.type = type;
        this.wallettype = wallettype;
        this.status = status;
        this.slip = slip;
    }

    /**
     * Reads the ten strings by position, and a null written by writeString comes back as null
     * here.
     */
    protected AllPaymentRequestModel(Parcel in) {
        prid = in.readString();
        amt = in.readString();
        paymentmode = in.readString();
        paymentmodeid = in.readString();
        paymentinfo = in.readString();
        timestamp = in.readString();
        type = in.readString();
        wallettype = in.readString();
        status = in.readString();
        slip = in.readString();
    }
}
