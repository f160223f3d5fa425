/*
 * Holds one transaction search result of ten String fields and implements Parcelable so results
 * can be passed between Android components. Values arrive through the ten-argument constructor or
 * the setters. writeToParcel writes them in a fixed order, and CREATOR rebuilds the object with
 * the protected Parcel constructor, which must read the same order. isrefundrequest and
 * isrefundprocessed stay raw Strings, so callers decide how to interpret them.
 */
package com.tortetia.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionSearchModel implements Parcelable {

    /**
     * Android reads this static field by name during unparceling, and newArray returns a
     * null-filled array.
     */
    public static final Creator<TransactionSearchModel> CREATOR = new Creator<TransactionSearchModel>() {
        @Override
        public TransactionSearchModel createFromParcel(Parcel in) {
            return new TransactionSearchModel(in);
        }

        @Override
        public TransactionSearchModel[] newArray(int size) {
            return new TransactionSearchModel[size];
        }
    };
    /**
     * timestamp comes first both in the constructor's arguments and in the parcel.
     */
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsrefundrequest() {
        return isrefundrequest;
    }

    public void setIsrefundrequest(String isrefundrequest) {
        this.isrefundrequest = isrefundrequest;
    }

    public String getIsrefundprocessed() {
        return isrefundprocessed;
    }

    public void setIsrefundprocessed(String isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    private String providername;
    private String mn;
    private String amt;
    private String optranid;
    private String status;
    private String isrefundrequest;
    private String isrefundprocessed;
    private String reqid;
    private String tranid;

    @Override
    public int describeContents() {
        // No file descriptors are involved, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is timestamp, providername, mn, amt, optranid, status,
        // isrefundrequest, isrefundprocessed, reqid, tranid. The two refund fields sit side by
        // side, so swapping their calls here alone would exchange their values after a round trip
        // with no error.
        dest.writeString(timestamp);
        dest.writeString(providername);
        dest.writeString(mn);
        dest.writeString(amt);
        dest.writeString(optranid);
        dest.writeString(status);
        dest.writeString(isrefundrequest);
        dest.writeString(isrefundprocessed);
        dest.writeString(reqid);
        dest.writeString(tranid);
    }

    /**
     * The parameter order equals the parcel layout, and each value is stored as passed, nulls
     * included.
     */
    public TransactionSearchModel(String timestamp, String providername,
                                  String mn, String amt,
                                  String optranid, String status,
                                  String isrefundrequest, String isrefundprocessed,
                                  String reqid,
                                  String tranid) {
        this.timestamp = timestamp;
        this.providername = providername;
        this.mn = mn;
        this.amt = amt;
        this.optranid = optranid;
        this.status = status;
        this.isrefundrequest = isrefundrequest;
        this.isrefundprocessed = isrefundprocessed;
        this.reqid = reqid;
        this.tranid = tranid;
    }

    /**
     * Reads by position in writeToParcel's order, and a null written for any field reads back as
     * null.
     */
    protected TransactionSearchModel(Parcel in) {
        timestamp = in.readString();
        providername = in.readString();
        mn = in.readString();
        amt = in.readString();
        optranid = in.readString();
        status = in.readString();
        isrefundrequest = in.readString();
        isrefundprocessed = in.readString();
        reqid = in.readString();
        tranid = in.readString();
    }
}
