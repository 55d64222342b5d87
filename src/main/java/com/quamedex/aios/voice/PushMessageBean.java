/*
 * Parcelable data holder for one push message: a type name, two flags, three int levels, a
 * frequency and three texts. writeToParcel and the Parcel constructor define the wire layout, and
 * CREATOR is the entry point that rebuilds an object from a Parcel. The write and read sides must
 * list the same fields in the same order with the same types, or every later field is read
 * wrongly. The getters and setters are plain field access, and toString prints all ten fields.
 */
package com.quamedex.aios.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessageBean implements Parcelable {

    @Override
    public String toString() {
        return "PushMessageBean{" +
                "messageTypeName='" + messageTypeName + '\'' +
                ", ifPushMessage=" + ifPushMessage +
                ", showAtTravelService=" + showAtTravelService +
                ", emergencyLevel=" + emergencyLevel +
                ", normalMessageBootPushCount=" + normalMessageBootPushCount +
                ", pushPriority=" + pushPriority +
                ", pushFrequency=" + pushFrequency +
                ", textContent='" + textContent + '\'' +
                ", headState='" + headState + '\'' +
                ", messageKeyWord='" + messageKeyWord + '\'' +
                '}';
    }

    /**
     * 消息类型
     */
    private String messageTypeName;

    /**
     * 业务是否推送
     * true,推送
     * false，不推送
     */
    private boolean ifPushMessage;

    /**
     * 在行程中是否展示
     * ture,展示
     * False,不展示
     */
    private boolean showAtTravelService;

    /**
     * 紧急程度
     */
    private int emergencyLevel;

    /**
     * 普通信息开机推送条数
     */
    private int normalMessageBootPushCount;

    /**
     * 推送优先级
     */
    private int pushPriority;

    /**
     * 信息推送频率
     */
    private Long pushFrequency;

    /**
     * 语音文本
     */
    private String textContent;

    /**
     * 头部状态
     */
    private String headState;

    /**
     * 信息关键字
     */
    private String messageKeyWord;

    public String getMessageTypeName() {
        return messageTypeName;
    }

    public int getEmergencyLevel() {
        return emergencyLevel;
    }

    /**
     * pushFrequency is a boxed Long and may be null; the Parcel code carries that null across.
     */
    public Long getPushFrequency() {
        return pushFrequency;
    }

    public String getHeadState() {
        return headState;
    }

    public String getMessageKeyWord() {
        return messageKeyWord;
    }

    public int getNormalMessageBootPushCount() {
        return normalMessageBootPushCount;
    }

    public boolean isIfPushMessage() {
        return ifPushMessage;
    }

    public boolean isShowAtTravelService() {
        return showAtTravelService;
    }

    public int getPushPriority() {
        return pushPriority;
    }

    public void setMessageTypeName(String messageTypeName) {
        this.messageTypeName = messageTypeName;
    }

    public void setEmergencyLevel(int emergencyLevel) {
        this.emergencyLevel = emergencyLevel;
    }

    public void setPushFrequency(Long pushFrequency) {
        this.pushFrequency = pushFrequency;
    }

    public void setHeadState(String headState) {
        this.headState = headState;
    }

    public void setIfPushMessage(boolean ifPushMessage) {
        this.ifPushMessage = ifPushMessage;
    }

    public void setMessageKeyWord(String messageKeyWord) {
        this.messageKeyWord = messageKeyWord;
    }

    public void setNormalMessageBootPushCount(int normalMessageBootPushCount) {
        this.normalMessageBootPushCount = normalMessageBootPushCount;
    }

    public void setPushPriority(int pushPriority) {
        this.pushPriority = pushPriority;
    }

    public void setShowAtTravelService(boolean showAtTravelService) {
        this.showAtTravelService = showAtTravelService;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    /**
     * Parcelable requires this static field named CREATOR. IMessagePushInterface passes it to
     * readTypedValue to rebuild received beans.
     */
    public static final Creator<PushMessageBean> CREATOR = new Creator<PushMessageBean>() {
        @Override
        public PushMessageBean createFromParcel(Parcel source) {
            return new PushMessageBean(source);
        }

        @Override
        public PushMessageBean[] newArray(int size) {
            return new PushMessageBean[size];
        }
    };

    /**
     * Leaves the strings and pushFrequency null, the ints zero and the booleans false.
     */
    public PushMessageBean() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are packed into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageTypeName);
        // Each boolean takes one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.ifPushMessage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showAtTravelService ? (byte) 1 : (byte) 0);
        dest.writeInt(this.emergencyLevel);
        dest.writeInt(this.normalMessageBootPushCount);
        dest.writeInt(this.pushPriority);
        // writeValue writes a type tag before the value, so a null Long survives; a writeLong on a
        // null Long would throw.
        dest.writeValue(this.pushFrequency);
        // writeString accepts null strings and the matching readString returns null.
        dest.writeString(this.textContent);
        dest.writeString(this.headState);
        dest.writeString(this.messageKeyWord);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; for example, a swapped int
     * pair would silently exchange emergencyLevel and pushPriority.
     */
    protected PushMessageBean(Parcel in) {
        this.messageTypeName = in.readString();
        this.ifPushMessage = in.readByte() != 0;
        this.showAtTravelService = in.readByte() != 0;
        this.emergencyLevel = in.readInt();
        this.normalMessageBootPushCount = in.readInt();
        this.pushPriority = in.readInt();
        // readValue returns null when a null was written, and the Long class loader resolves the
        // tagged type before the cast.
        this.pushFrequency = (Long) in.readValue(Long.class.getClassLoader());
        this.textContent = in.readString();
        this.headState = in.readString();
        this.messageKeyWord = in.readString();
    }

}
