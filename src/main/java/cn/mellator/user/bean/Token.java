/*
 * Holds an access token, its refresh token, its lifetime in seconds and the time in seconds it was
 * stored. It can be read from and written to JSON using the same four keys, and passed between
 * Android components as a Parcelable. isValid compares the expiry moment with the current time
 * plus one hour.
 */
package cn.mellator.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamedex.bases.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Token implements Parcelable {

    private static final String TAG = "Token";
    //刷新token
    private String refreshToken;
    // json解析出的token
    private String token;

    // json解析出的token倒计时
    private int expireTime;

    // 把token存入本地文件的时间
    private long tokenTime;

    public Token() {
    }

    /**
     * optString gives "" and optInt/optLong give 0 for missing keys, so a partial object still
     * yields a Token, with empty strings and zero times.
     */
    public static Token json2Bean(JSONObject jsonObject) {
        String refresh_token = jsonObject.optString("refreshToken");
        String tokenvalue = jsonObject.optString("token");
        int expire_time = jsonObject.optInt("expireTime");
        long token_time = jsonObject.optLong("tokenTime");
        return new Token().setRefreshToken(refresh_token)
                .setToken(tokenvalue)
                .setExpireTime(expire_time)
                .setTokenTime(token_time);
    }

    /**
     * Uses the same keys json2Bean reads, so a Token written here and read back keeps all four
     * fields.
     */
    public JSONObject convert2Json() {
        JSONObject model = new JSONObject();
        try {
            model.put("refreshToken", this.refreshToken);
            model.put("token", this.token);
            model.put("expireTime", this.expireTime);
            model.put("tokenTime", this.tokenTime);
        } catch (JSONException e) {
            LogUtils.error(TAG, e, "convert2Json");
            return null;
        }
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return token;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    /**
     * The argument is in milliseconds, with 0 meaning now; it is cut to seconds and an hour is
     * added before comparing with tokenTime + expireTime. Example: tokenTime 1000 and expireTime
     * 7200 give expiry 8200; at 4,000,000 ms the right side is 4000 + 3600 = 7600, so the result
     * is true, while at 5,000,000 ms it is 8600 and the result is false.
     */
    public boolean isValid(long time) {
        if (time == 0) {
            time = System.currentTimeMillis();
        }

        time = time / 1000;
        // 1小时以内 都算作失效
        long diff = 3600;
        LogUtils.debug(TAG, "token有效期到 %s 当前时间 %s", tokenTime + expireTime, time + diff);
        return tokenTime + expireTime > time + diff;
    }

    /**
     * @param expireTime 单位 秒 1小时 = 3600
     */
    public Token setExpireTime(int expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public Token setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public Token setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * @param tokenTime 单位 秒
     */
    public Token setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
        return this;
    }

    @Override
    public String toString() {
        return "Token{" +
                "refreshToken='" + refreshToken + '\'' +
                ", token='" + token + '\'' +
                ", expireTime=" + expireTime +
                ", tokenTime=" + tokenTime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (refreshToken, token, tokenTime, expireTime) must match the read order
        // in the Parcel constructor, or the fields are read into the wrong places.
        dest.writeString(refreshToken);
        dest.writeString(token);
        dest.writeLong(tokenTime);
        dest.writeInt(expireTime);
    }

    public Token(Parcel in) {
        refreshToken = in.readString();
        token = in.readString();
        tokenTime = in.readLong();
        expireTime = in.readInt();
    }

    /**
     * Android needs this static CREATOR to rebuild a Token from a Parcel; it calls the Parcel
     * constructor.
     */
    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel source) {
            return new Token(source);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
