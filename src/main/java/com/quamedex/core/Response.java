/*
 * A Parcelable reply that carries an int state and an optional Bundle of result data. It flattens
 * and restores both fields in a fixed order through writeToParcel and the Parcel constructor.
 */
package com.quamedex.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Response implements Parcelable {

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
    public int state;
    /**
     * May be null. writeBundle accepts null, and readBundle then returns null.
     */
    public Bundle result;

    public Response(){}

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Bundle getResult() {
        return result;
    }

    public void setResult(Bundle result) {
        this.result = result;
    }

    protected Response(Parcel in) {
        // This read order must match writeToParcel exactly: state first, then the bundle. If the
        // two sides drift apart, the state and the bundle would be read from the wrong bytes.
        state = in.readInt();
        result = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeBundle(result);
    }

    public void readFromParcel(Parcel src) {
    }

    @Override
    public String toString() {
        // The result is printed using Bundle's own toString and wrapped in quotes.
        return "Response{" +
                "state=" + state +
                ", result='" + result + '\'' +
                '}';
    }
}
