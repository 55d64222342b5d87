/*
 * Mutable record of one error: message text, its key, a timestamp and an interval. Strings start
 * empty and longs start at zero, and toString prints all four fields.
 */
package com.calrorel.tpmssdk.modle;

public class AlarmCntrol {
    public String mError = "";
    public String mErrorKey = "";
    public long mTimeStamp = 0;
    public long mTimeInterval = 0;

    @Override
    public String toString() {
        return "AlarmCntrol{" +
                "mError='" + mError + '\'' +
                ", mErrorKey='" + mErrorKey + '\'' +
                ", mTimeStamp=" + mTimeStamp +
                ", mTimeInterval=" + mTimeInterval +
                '}';
    }
}
