/*
 * Holds six option values with plain getters and setters and makes them Parcelable, so an instance
 * can be flattened into an Android Parcel and rebuilt from it. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order and with the same types. CREATOR is
 * the entry point Android uses to rebuild a single instance or an array of them.
 */
package com.evnotec.yqbsdk.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenInfo implements Parcelable {
    private boolean autoOpen;
    private String itemID;
    private int exchgNum;
    private String extra;
    private boolean lackTip;
    private boolean banner;

    public OpenInfo() {
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public int getExchgNum() {
        return exchgNum;
    }

    public void setExchgNum(int exchgNum) {
        this.exchgNum = exchgNum;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isLackTip() {
        return lackTip;
    }

    public void setLackTip(boolean lackTip) {
        this.lackTip = lackTip;
    }

    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte each, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.autoOpen ? (byte) 1 : (byte) 0);
        dest.writeString(this.itemID);
        dest.writeInt(this.exchgNum);
        dest.writeString(this.extra);
        dest.writeByte(this.lackTip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.banner ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them: byte, string, int, string,
     * byte, byte. Adding or reordering a field needs the same change in both places.
     */
    protected OpenInfo(Parcel in) {
        this.autoOpen = in.readByte() != 0;
        this.itemID = in.readString();
        this.exchgNum = in.readInt();
        this.extra = in.readString();
        this.lackTip = in.readByte() != 0;
        this.banner = in.readByte() != 0;
    }

    public static final Creator<OpenInfo> CREATOR = new Creator<OpenInfo>() {
        @Override
        public OpenInfo createFromParcel(Parcel source) {
            return new OpenInfo(source);
        }

        @Override
        public OpenInfo[] newArray(int size) {
            return new OpenInfo[size];
        }
    };
}
