/*
 * Holds a user's profile strings: name, face image path, email, short name, car number and area.
 * json2Bean and convert2Json move all six between JSON and the bean, using one key per field. The
 * setters return the bean so that json2Bean can chain them. writeToParcel and the Parcel
 * constructor pass userName and userFacePath through Android Parcels.
 */
package cn.mellator.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamedex.bases.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean implements Parcelable {
    private static final String TAG = "UserBean";

    // 获取用户信息
    private String userName;
    private String userFacePath;
    private String emailName;
    private String shortName;
    private String carNum;
    private String area;

    /**
     * Chained setters fill the bean after this empty constructor, which is how json2Bean builds
     * one.
     */
    public UserBean() {
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "userName='" + userName + '\'' +
                ", userFacePath='" + userFacePath + '\'' +
                ", emailName='" + emailName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", carNum='" + carNum + '\'' +
                ", area='" + area + '\'' +
                '}';
    }

    /**
     * Reads two strings in the same order writeToParcel writes them: userName first, then
     * userFacePath.
     */
    public UserBean(Parcel in) {
        userName = in.readString();
        userFacePath = in.readString();
    }

    /**
     * optString returns "" for a missing key, so each absent field becomes an empty string, not
     * null. The JSON key "emailName" goes through setEmail, whose name differs from the field it
     * sets.
     */
    public static UserBean json2Bean(JSONObject jsonObject) {
        String name = jsonObject.optString("userName");
        String face_path = jsonObject.optString("userFacePath");
        String email_name = jsonObject.optString("emailName");
        String short_name = jsonObject.optString("shortName");
        String car_num = jsonObject.optString("carNum");
        String area = jsonObject.optString("area");
        return new UserBean().setUserName(name)
                .setUserFacePath(face_path)
                .setEmail(email_name)
                .setShortName(short_name)
                .setCarNum(car_num)
                .setArea(area);
    }

    /**
     * The keys match those json2Bean reads. org.json's put drops the key when the value is null,
     * so a null field is left out here and comes back as "" after json2Bean.
     */
    public JSONObject convert2Json() {
        JSONObject model = new JSONObject();
        try {
            model.put("userName", this.userName);
            model.put("userFacePath", this.userFacePath);
            model.put("emailName", this.emailName);
            model.put("shortName", this.shortName);
            model.put("carNum", this.carNum);
            model.put("area", this.area);
        } catch (JSONException e) {
            // A failure is logged under the label "getUser" and null is returned, so callers must
            // handle a missing object.
            LogUtils.error(TAG, e, "getUser");
            return null;
        }
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getArea() {
        return area;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getEmailName() {
        return emailName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getUserFacePath() {
        return userFacePath;
    }

    public String getUserName() {
        return userName;
    }

    public UserBean setArea(String area) {
        this.area = area;
        return this;
    }

    public UserBean setCarNum(String carNum) {
        this.carNum = carNum;
        return this;
    }

    /**
     * Sets the emailName field, read back through getEmailName.
     */
    public UserBean setEmail(String emailName) {
        this.emailName = emailName;
        return this;
    }

    public UserBean setShortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    public UserBean setUserFacePath(String userFacePath) {
        this.userFacePath = userFacePath;
        return this;
    }

    public UserBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(userFacePath);
    }

    /**
     * Android needs this static CREATOR to rebuild a UserBean from a Parcel; it calls the Parcel
     * constructor.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
