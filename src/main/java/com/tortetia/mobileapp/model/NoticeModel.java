/*
 * Carries one notice's type and message, and implements Parcelable so that a list of notices can
 * travel in an Intent extra to another screen. The parcel holds the two strings in a fixed order.
 */
package com.tortetia.mobileapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice from the login reply; type "0" to "3" picks the colour it is shown in.
 */
public class NoticeModel implements Parcelable {
    private String type;
    private String message;

    public NoticeModel(String type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * Reads type before message, the same order writeToParcel writes them; swapping either side
     * would mix the two fields up.
     */
    protected NoticeModel(Parcel in) {
        type = in.readString();
        message = in.readString();
    }

    public static final Creator<NoticeModel> CREATOR = new Creator<NoticeModel>() {
        @Override
        public NoticeModel createFromParcel(Parcel in) {
            return new NoticeModel(in);
        }

        @Override
        public NoticeModel[] newArray(int size) {
            return new NoticeModel[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(message);
    }
}
