/*
 * Pairs a payment mode's id with its paymentmode text and makes the pair Parcelable. writeToParcel
 * and the Parcel constructor, reached through CREATOR, must agree on the order of the two strings.
 */
package com.tortetia.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentModeModel implements Parcelable {

    private String paymentmode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public static final Creator<PaymentModeModel> CREATOR = new Creator<PaymentModeModel>() {
        @Override
        public PaymentModeModel createFromParcel(Parcel in) {
            return new PaymentModeModel(in);
        }

        @Override
        public PaymentModeModel[] newArray(int size) {
            return new PaymentModeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is paymentmode then id, the reverse of the public constructor's
        // argument order. Only the Parcel constructor depends on this order.
        dest.writeString(paymentmode);
        dest.writeString(id);
    }

    /**
     * The arguments come in the order id, paymentmode, so new PaymentModeModel("2", "X") sets id
     * to "2" and paymentmode to "X".
     */
    public PaymentModeModel(String id,String paymentmode) {
        this.paymentmode = paymentmode;
        this.id = id;
    }

    protected PaymentModeModel(Parcel in) {
        paymentmode = in.readString();
        id = in.readString();
    }
}
