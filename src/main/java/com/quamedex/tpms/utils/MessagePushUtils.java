/*
 * Loads, parses and stores tire-pressure push-message rules held as JSON. Both loaders read the
 * whole text into one string and hand it to ruleStringToConfigBean under the TPMS key; they then
 * log each parsed rule's message type name. The asset loader reads the bundled defaults, and the
 * file loader reads any given path. writeTirePressureConfiguration saves raw text into a
 * messagePush folder under the app's private files directory.
 */
package com.quamedex.tpms.utils;

import android.text.TextUtils;

import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.bean.TPMSMessagePushRuleBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePushUtils {

    /**
     * Asset-relative path of the bundled default rules.
     */
    public static String TPMS_message_default_path = "pushMessageDefaultConfiguration/tire_pressure_configuration.json";

    public static String TAG = "MessagePushUtils";

    /**
     * Top-level JSON key whose array holds the rules.
     */
    public static String default_rule_type = "TPMS";


    /**
     * 从assets 文件 获取默认的推送配置
     */
    public static List<TPMSMessagePushRuleBean> getDefaultConfigurationJSonFromAssets() {
        List<TPMSMessagePushRuleBean> pushRuleBeans = new ArrayList<>();
        String jsonStr = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(TPMSApplication.getAppContext().getAssets().open(TPMS_message_default_path));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            // Lines are joined with no separator, so line breaks vanish; a read failure keeps
            // whatever was read so far, often an empty string, which parses to an empty list.
            while ((line = bufReader.readLine()) != null)
                jsonStr += line;
            bufReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        pushRuleBeans = ruleStringToConfigBean(default_rule_type, jsonStr);

        if (pushRuleBeans != null && pushRuleBeans.size() > 0) {

            for (int i = 0; i < pushRuleBeans.size(); i++) {

                LogUtils.e(TAG, "" + pushRuleBeans.get(i).getMessageTypeName());
            }

        }

        return pushRuleBeans;
    }


    /**
     * 从文件 获取当前的推送配置
     */
    private static List<TPMSMessagePushRuleBean> getCurrentConfigurationJSonFromFile(String file_path) {

        List<TPMSMessagePushRuleBean> pushRuleBeans = new ArrayList<>();
        String jsonStr = "";

        StringBuffer str = new StringBuffer("");
        File file = new File(file_path);
        try {
            FileInputStream stream = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(stream);
            BufferedReader buffer = new BufferedReader(reader);
            String tmp = null;
            // Lines are rejoined with CRLF between them but not before the first, so the text
            // keeps the file's lines apart from line-ending style and any final newline.
            int i = 0; // 用来标记第一行  处理不用头加回车
            while ((tmp = buffer.readLine()) != null) {
                if (i != 0) {
                    str.append("\r\n" + tmp);
                } else {
                    str.append(tmp);
                }
                i++;
            }
            buffer.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        jsonStr = str.toString();

        pushRuleBeans = ruleStringToConfigBean(default_rule_type, jsonStr);

        if (pushRuleBeans != null && pushRuleBeans.size() > 0) {

            for (int i = 0; i < pushRuleBeans.size(); i++) {

                LogUtils.e(TAG, "" + pushRuleBeans.get(i).getMessageTypeName());
            }

        }


        return pushRuleBeans;
    }

    /**
     * string 转 bean
     */
    public static List<TPMSMessagePushRuleBean> ruleStringToConfigBean(String type, String analyticSource) {

        // The result is never null: empty or unparsable input, or JSON lacking the type key,
        // leaves it empty.
        List<TPMSMessagePushRuleBean> pushRuleBeans = new ArrayList<>();

        if (!TextUtils.isEmpty(analyticSource)) {

            try {
                JSONObject json = new JSONObject(analyticSource);

                JSONArray beans = json.getJSONArray(type);

                for (int i = 0; i < beans.length(); i++) {


                    // Every listed key is required; a missing or non-convertible value throws
                    // JSONException, which ends the loop, so rules parsed before it are kept and
                    // the rest are dropped.
                    JSONObject rule = (JSONObject) beans.opt(i);

                    TPMSMessagePushRuleBean item = new TPMSMessagePushRuleBean();

                    item.setMessageTypeName(rule.getString("messageTypeName"));
                    item.setIfPushMessage(rule.getBoolean("ifPushMessage"));
                    item.setShowAtTravelService(rule.getBoolean("showAtTravelService"));
                    item.setEmergencyLevel(rule.getInt("emergencyLevel"));
                    item.setNormalMessageBootPushCount(rule.getInt("normalMessageBootPushCount"));
                    item.setPushPriority(rule.getInt("pushPriority"));
                    item.setTireInfoPriority(rule.getInt("tireInfoPriority"));
                    item.setPushFrequency(rule.getLong("pushFrequency"));
                    item.setLeftBeforeContent(rule.getString("leftBeforeContent"));
                    item.setRightBeforeContent(rule.getString("rightBeforeContent"));
                    item.setLeftAfterContent(rule.getString("leftAfterContent"));
                    item.setRightAfterContent(rule.getString("rightAfterContent"));

                    pushRuleBeans.add(item);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return pushRuleBeans;
    }

    /**
     * 胎压配置  存储在 文件上
     *
     * @param name
     * @param content
     */
    public static void writeTirePressureConfiguration(String name, String content) {

        String path = TPMSApplication.getAppContext().getFilesDir().getAbsolutePath();

        String floder_path = path + "/messagePush";

        String file_path = floder_path + "/" + name;

        File file = new File(floder_path);

        FileWriter fwriter = null;
        try {

            LogUtils.e(TAG, "----file_path=" + file_path);

            if (!file.exists()) {
                file.mkdirs();
            }

            File newFile = new File(file_path);

            if (!newFile.exists()) {
                newFile.createNewFile();
            }

            // FileWriter without append truncates the file, so the content replaces any earlier
            // configuration rather than adding to it; text goes out in the platform default
            // charset.
            fwriter = new FileWriter(newFile);

            fwriter.write("");

            fwriter.flush();

            fwriter.write(content);

            fwriter.flush();

            fwriter.close();

        } catch (Exception e) {
            // Any failure, including a folder that could not be created showing up as an exception
            // when the writer opens, is only logged, and the caller gets no signal.
            e.printStackTrace();

            LogUtils.e(TAG, "----创建文件-------e.tostring=" + e.toString());

        }

    }

}
