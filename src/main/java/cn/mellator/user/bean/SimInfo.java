/*
 * Holds one SIM card's identity (ICC ID, slot, subscription id, card type) and state (open flag,
 * default-data flag), filled through the constructor and setters. transformJson turns the ICC ID,
 * slot and default-data flag into a small JSON object, mapping the boolean to a 0/1 code.
 */
package cn.mellator.user.bean;

import com.quamedex.bases.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sim卡
 */
public class SimInfo {
    private static final String TAG = "SimInfo";

    /**
     * Only the ICC ID, slot and default-data flag are set here; cardType stays null, isOpen false
     * and subscriptionId 0 until their setters are called.
     */
    public SimInfo(String iccid, int cardSlot, boolean use) {
        this.iccId = iccid;
        this.simSlotIndex = cardSlot;
        this.isSimDefaultData = use;
    }

    private boolean isOpen;
    private String iccId;
    private int simSlotIndex;
    private boolean isSimDefaultData;
    private String cardType;
    private int subscriptionId;

    public String getCardType() {
        return cardType;
    }

    public String getIccId() {
        return iccId;
    }

    public int getSimSlotIndex() {
        return simSlotIndex;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isSimDefaultData() {
        return isSimDefaultData;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setIccId(String iccId) {
        this.iccId = iccId;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setSimDefaultData(boolean simDefaultData) {
        isSimDefaultData = simDefaultData;
    }

    public void setSimSlotIndex(int simSlotIndex) {
        this.simSlotIndex = simSlotIndex;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public String toString() {
        // All six fields appear in the text, each value quoted, including the numbers and
        // booleans.
        return "SimInfo{" +
                "iccId='" + iccId + '\'' +
                ", simSlotIndex='" + simSlotIndex + '\'' +
                ", isSimDefaultData='" + isSimDefaultData + '\'' +
                ", cardType='" + cardType + '\'' +
                ", isOpen='" + isOpen + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                '}';
    }


    public JSONObject transformJson(){
        JSONObject model;
        try {
            model = new JSONObject();
            model.put("iccid", this.iccId);
            model.put("cardSlot", this.simSlotIndex);
            // The boolean is inverted into a code, so a card with isSimDefaultData true is written
            // as "use":0 and one with false as "use":1.
            model.put("use", this.isSimDefaultData? 0 : 1);//0为主卡 1为副卡
        }catch (JSONException e){
            LogUtils.error(TAG,e,"transformJson");
            model = null;
        }
        return model;
    }
}
