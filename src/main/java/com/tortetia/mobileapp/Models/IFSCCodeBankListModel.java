/*
 * Describes one bank entry of nine String fields, including branch_ifsc and ifsc_alias, and
 * implements Parcelable so bank entries can be handed between Android components. The constructor
 * or the setters fill the fields, and writeToParcel emits them in a fixed order. CREATOR rebuilds
 * each instance through the protected Parcel constructor, which reads the same order.
 * imps_enabled, aeps_enabled and is_down remain raw Strings, so callers decide how to interpret
 * them.
 */
package com.tortetia.mobileapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class IFSCCodeBankListModel implements Parcelable {

    /**
     * Android requires this static CREATOR. newArray supports unparceling arrays and returns slots
     * set to null.
     */
    public static final Creator<IFSCCodeBankListModel> CREATOR = new Creator<IFSCCodeBankListModel>() {
        @Override
        public IFSCCodeBankListModel createFromParcel(Parcel in) {
            return new IFSCCodeBankListModel(in);
        }

        @Override
        public IFSCCodeBankListModel[] newArray(int size) {
            return new IFSCCodeBankListModel[size];
        }
    };
    /**
     * id is declared apart from the other eight fields but is still the first value in the parcel.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getImps_enabled() {
        return imps_enabled;
    }

    public void setImps_enabled(String imps_enabled) {
        this.imps_enabled = imps_enabled;
    }

    public String getAeps_enabled() {
        return aeps_enabled;
    }

    public void setAeps_enabled(String aeps_enabled) {
        this.aeps_enabled = aeps_enabled;
    }

    public String getBank_sort_name() {
        return bank_sort_name;
    }

    public void setBank_sort_name(String bank_sort_name) {
        this.bank_sort_name = bank_sort_name;
    }

    public String getBranch_ifsc() {
        return branch_ifsc;
    }

    public void setBranch_ifsc(String branch_ifsc) {
        this.branch_ifsc = branch_ifsc;
    }

    public String getIfsc_alias() {
        return ifsc_alias;
    }

    public void setIfsc_alias(String ifsc_alias) {
        this.ifsc_alias = ifsc_alias;
    }

    public String getBank_iin() {
        return bank_iin;
    }

    public void setBank_iin(String bank_iin) {
        this.bank_iin = bank_iin;
    }

    public String getIs_down() {
        return is_down;
    }

    public void setIs_down(String is_down) {
        this.is_down = is_down;
    }

    private String bank_name;
    private String imps_enabled;
    private String aeps_enabled;
    private String bank_sort_name;
    private String branch_ifsc;
    private String ifsc_alias;
    private String bank_iin;
    private String is_down;

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is id, bank_name, imps_enabled, aeps_enabled, bank_sort_name,
        // branch_ifsc, ifsc_alias, bank_iin, is_down. All nine are adjacent Strings, so a mismatch
        // with the reading constructor would not fail. It would silently put, say,
        // bank_sort_name's text into aeps_enabled.
        dest.writeString(id);
        dest.writeString(bank_name);
        dest.writeString(imps_enabled);
        dest.writeString(aeps_enabled);
        dest.writeString(bank_sort_name);
        dest.writeString(branch_ifsc);
        dest.writeString(ifsc_alias);
        dest.writeString(bank_iin);
        dest.writeString(is_down);
    }

    /**
     * Stores each argument directly, in layout order and without validation.
     */
    public IFSCCodeBankListModel(String id, String bank_name, String imps_enabled,
                                 String aeps_enabled, String bank_sort_name, String branch_ifsc,
                                 String ifsc_alias, String bank_iin, String is_down) {
        this.id = id;
        this.bank_name = bank_name;
        this.imps_enabled = imps_enabled;
        this.aeps_enabled = aeps_enabled;
        this.bank_sort_name = bank_sort_name;
        this.branch_ifsc = branch_ifsc;
        this.ifsc_alias = ifsc_alias;
        this.bank_iin = bank_iin;
        this.is_down = is_down;
    }

    /**
     * Reads the nine strings in the order writeToParcel writes them.
     */
    protected IFSCCodeBankListModel(Parcel in) {
        id = in.readString();
        bank_name = in.readString();
        imps_enabled = in.readString();
        aeps_enabled = in.readString();
        bank_sort_name = in.readString();
        branch_ifsc = in.readString();
        ifsc_alias = in.readString();
        bank_iin = in.readString();
        is_down = in.readString();
    }
}
