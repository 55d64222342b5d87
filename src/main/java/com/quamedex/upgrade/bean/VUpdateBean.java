/*
 * Carries one software update description as nine string fields that can be passed between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.quamedex.upgrade.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VUpdateBean implements Parcelable {

    private String englishName;
    private String softTitle;
    private String softName;
    private String softSize;
    private String addressLink;
    private String softCode;
    private String version;
    private String content;
    private String softCompileTime;

    /**
     * The reads must match writeToParcel's write order exactly, because a Parcel stores values by
     * position, not by name; swapping two lines would put each string in the other's field.
     */
    protected VUpdateBean(Parcel in) {
        englishName = in.readString();
        softTitle = in.readString();
        softName = in.readString();
        softSize = in.readString();
        addressLink = in.readString();
        softCode = in.readString();
        version = in.readString();
        content = in.readString();
        softCompileTime = in.readString();
    }

    /**
     * The Parcelable mechanism uses this static creator to rebuild single beans and to allocate
     * arrays of them.
     */
    public static final Creator<VUpdateBean> CREATOR = new Creator<VUpdateBean>() {
        @Override
        public VUpdateBean createFromParcel(Parcel in) {
            return new VUpdateBean(in);
        }

        @Override
        public VUpdateBean[] newArray(int size) {
            return new VUpdateBean[size];
        }
    };

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getSoftTitle() {
        return softTitle;
    }

    public void setSoftTitle(String softTitle) {
        this.softTitle = softTitle;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getSoftSize() {
        return softSize;
    }

    public void setSoftSize(String softSize) {
        this.softSize = softSize;
    }

    public String getAddressLink() {
        return addressLink;
    }

    public void setAddressLink(String addressLink) {
        this.addressLink = addressLink;
    }

    public String getSoftCode() {
        return softCode;
    }

    public void setSoftCode(String softCode) {
        this.softCode = softCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getSoftCompileTime() {
        return softCompileTime;
    }

    public void setSoftCompileTime(String softCompileTime) {
        this.softCompileTime = softCompileTime;
    }

    /**
     * The no-argument constructor leaves every field null until the setters fill it.
     */
    public VUpdateBean() {
    }

    @Override
    public String toString() {
        // Lists all nine fields by name with quotes, so a null field shows as 'null'.
        return "VUpdateBean{" +
                "englishName='" + englishName + '\'' +
                ", softTitle='" + softTitle + '\'' +
                ", softName='" + softName + '\'' +
                ", softSize='" + softSize + '\'' +
                ", addressLink='" + addressLink + '\'' +
                ", softCode='" + softCode + '\'' +
                ", version='" + version + '\'' +
                ", content='" + content + '\'' +
                ", softCompileTime='" + softCompileTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout; a field added here must be read at the same
        // position in the Parcel constructor.
        dest.writeString(englishName);
        dest.writeString(softTitle);
        dest.writeString(softName);
        dest.writeString(softSize);
        dest.writeString(addressLink);
        dest.writeString(softCode);
        dest.writeString(version);
        dest.writeString(content);
        dest.writeString(softCompileTime);
    }
}
