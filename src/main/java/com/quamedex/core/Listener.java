/*
 * A Parcelable value that pairs an int code with a package name string so it can travel inside a
 * Parcel. writeToParcel flattens the two fields, and CREATOR rebuilds an instance through the
 * protected Parcel constructor.
 */
package com.quamedex.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Listener implements Parcelable {

    /**
     * Android looks up this static CREATOR field to unmarshal instances. newArray only allocates
     * an array and leaves every slot null.
     */
    public static final Creator<Listener> CREATOR = new Creator<Listener>() {
        @Override
        public Listener createFromParcel(Parcel in) {
            return new Listener(in);
        }

        @Override
        public Listener[] newArray(int size) {
            return new Listener[size];
        }
    };
    public int listenerCode;
    public String packageName;

    public Listener() {
    }

    public Listener(int code, String pkgName) {
        listenerCode = code;
        packageName = pkgName;
    }

    public int getListenerCode() {
        return listenerCode;
    }

    public void setListenerCode(int listenerCode) {
        this.listenerCode = listenerCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Fields are read in the same order writeToParcel writes them, int then string. Changing the
     * order or adding a field on only one side would misread every value after it.
     */
    protected Listener(Parcel in) {
        listenerCode = in.readInt();
        packageName = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(listenerCode);
        dest.writeString(packageName);
    }

    public void readFromParcel(Parcel src) {
    }

    @Override
    public String toString() {
        return "Listener{" +
                "listenerCode=" + listenerCode +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
