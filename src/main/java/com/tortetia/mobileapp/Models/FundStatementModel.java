/*
 * Represents one fund statement row of nine String fields and implements Parcelable so it can
 * travel in an Intent or Bundle. The constructor or the setters fill the fields, and writeToParcel
 * serialises them in a set order. CREATOR's createFromParcel rebuilds the object through the
 * protected Parcel constructor, which reads that same order. CREDIT, DEBIT and Balance are kept as
 * text with no parsing, so any arithmetic on them is left to callers.
 */
package com.tortetia.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class FundStatementModel implements Parcelable {

    /**
     * Android looks up this field by name, and newArray yields a null-filled array of the given
     * length.
     */
    public static final Creator<FundStatementModel> CREATOR = new Creator<FundStatementModel>() {
        @Override
        public FundStatementModel createFromParcel(Parcel in) {
            return new FundStatementModel(in);
        }

        @Override
        public FundStatementModel[] newArray(int size) {
            return new FundStatementModel[size];
        }
    };
    private String CREDIT;

    public String getCREDIT() {
        return CREDIT;
    }

    public void setCREDIT(String CREDIT) {
        this.CREDIT = CREDIT;
    }

    public String getDEBIT() {
        return DEBIT;
    }

    public void setDEBIT(String DEBIT) {
        this.DEBIT = DEBIT;
    }

    public String getUserId() {
        return UserId;
    }

    /**
     * The parameter name differs from the field UserId only in case, so the plain assignment
     * reaches the field without a this prefix.
     */
    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getPaymentby() {
        return paymentby;
    }

    public void setPaymentby(String paymentby) {
        this.paymentby = paymentby;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private String DEBIT;
    private String UserId;
    private String Balance;
    private String paymentinfo;
    private String tranid;
    private String PaymentMode;
    private String paymentby;
    private String timestamp;

    @Override
    public int describeContents() {
        // Zero because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine writes set the parcel layout CREDIT, DEBIT, UserId, Balance, paymentinfo,
        // tranid, PaymentMode, paymentby, timestamp. The Parcel constructor reads by position, so
        // reordering here without the matching change there swaps values, for example DEBIT
        // arriving in CREDIT.
        dest.writeString(CREDIT);
        dest.writeString(DEBIT);
        dest.writeString(UserId);
        dest.writeString(Balance);
        dest.writeString(paymentinfo);
        dest.writeString(tranid);
        dest.writeString(PaymentMode);
        dest.writeString(paymentby);
        dest.writeString(timestamp);

    }

    public FundStatementModel(String CREDIT, String DEBIT, String UserId, String Balance,
                              String paymentinfo, String tranid, String PaymentMode,
                              String paymentby, String timestamp) {
        this.CREDIT = CREDIT;
        this.DEBIT = DEBIT;
        this.UserId = UserId;
        this.Balance = Balance;
        this.paymentinfo = paymentinfo;
        this.tranid = tranid;
        this.PaymentMode = PaymentMode;
        this.paymentby = paymentby;
        this.timestamp = timestamp;
    }

    /**
     * Mirrors writeToParcel call for call. Reading more or fewer strings than were written
     * misaligns every field after the difference.
     */
    protected FundStatementModel(Parcel in) {
        CREDIT = in.readString();
        DEBIT = in.readString();
        UserId = in.readString();
        Balance = in.readString();
        paymentinfo = in.readString();
        tranid = in.readString();
        PaymentMode = in.readString();
        paymentby = in.readString();
        timestamp = in.readString();
    }
}
