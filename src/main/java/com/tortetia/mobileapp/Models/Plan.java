/*
 * Holds four strings of one plan and implements Parcelable, so it can travel in an Intent or a
 * Bundle; rs is kept as raw text and is not parsed here.
 */
package com.tortetia.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A DTH plan: rs is the JSON text of its prices by duration ("1 MONTHS", ..., "1 YEAR").
 */
public class Plan implements Parcelable {
    private String rs;
    private String desc;
    private String plan_name;
    private String last_update;

    public Plan(String rs, String desc, String plan_name, String last_update) {
        this.rs = rs;
        this.desc = desc;
        this.plan_name = plan_name;
        this.last_update = last_update;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other mixes up the fields.
     */
    protected Plan(Parcel in) {
        rs = in.readString();
        desc = in.readString();
        plan_name = in.readString();
        last_update = in.readString();
    }

    /**
     * Parcelable requires this; the framework uses it to rebuild Plan objects and arrays of them
     * from a Parcel.
     */
    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel in) {
            return new Plan(in);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };

    public String getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public String getLast_update() {
        return last_update;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rs);
        dest.writeString(desc);
        dest.writeString(plan_name);
        dest.writeString(last_update);
    }
}
