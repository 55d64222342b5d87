/*
 * Loads push-message rules from JSON and stores replacement config text. Text comes from the
 * bundled asset (loadDefaultConfig) or from a file path (readConfigFile). parseRules turns each
 * element of the array under "TPMS" into one TPMSMessagePushRuleBean. saveConfigFile writes text
 * into a messagePush folder in the app's internal files directory. I/O and JSON errors are caught
 * and printed or logged, so callers get an empty or shorter list instead of an exception.
 */
package com.quamedex.tpms.utils;

import android.text.TextUtils;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.bean.TPMSMessagePushRuleBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePushConfig {
    public static String TAG = "MessagePushUtils";
    /**
     * Path inside the APK assets that loadDefaultConfig reads.
     */
    public static String CONFIG_ASSET_PATH = "pushMessageDefaultConfiguration/tire_pressure_configuration.json";
    /**
     * Top-level JSON key whose array holds the rules, as in {"TPMS": [ {...}, ... ]}.
     */
    public static String CONFIG_TYPE_KEY ="TPMS";


    private static List<TPMSMessagePushRuleBean> readConfigFile(String file_path){
        List<TPMSMessagePushRuleBean>  rule_bean_list=new ArrayList<TPMSMessagePushRuleBean>();
        StringBuffer sbMap=null;
        sbMap=new StringBuffer("");
        File file=new File(file_path);
        String str="";
        try {
            FileInputStream fileInputStream=new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            int i=0;
            while ((str=bufferedReader.readLine())!=null){
                // Lines are rejoined with CRLF between them but not after the last one.
                if(i!=0) sbMap.append("\r\n"+str);
                else sbMap.append(str);
                i++;
            }
            bufferedReader.close();
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        rule_bean_list=parseRules(CONFIG_TYPE_KEY,sbMap.toString());
        if(rule_bean_list!=null&&rule_bean_list.size()>0)
            for(int m=0;m<rule_bean_list.size();m++)
                LogUtils.error(TAG,rule_bean_list.get(m).getMessageTypeName());

        return  rule_bean_list;
    }


    /**
     * 加载本地默认配置文件
     */
    public static List<TPMSMessagePushRuleBean> loadDefaultConfig(){
        List<TPMSMessagePushRuleBean>  rule_bean_list=new ArrayList<TPMSMessagePushRuleBean>();
        String result = "";
        BufferedReader bufferedReader = null;
        try {
            InputStream in = TPMSApplication.getAppContext().getAssets().open(CONFIG_ASSET_PATH);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            bufferedReader = new BufferedReader(inputStreamReader);
            String jsonLine;
            while ((jsonLine = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, which JSON parsing tolerates because line
                // breaks between tokens are only whitespace.
                result += jsonLine;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        rule_bean_list=parseRules(CONFIG_TYPE_KEY,result);
        if(rule_bean_list!=null&&rule_bean_list.size()>0)
          for(int m=0;m<rule_bean_list.size();m++)
            LogUtils.error(TAG,rule_bean_list.get(m).getMessageTypeName());

        return  rule_bean_list;
    }

    /**
     * string  转  rules
     */
    public static List<TPMSMessagePushRuleBean> parseRules(String config_Type ,String config_str){
        List<TPMSMessagePushRuleBean>  list=new ArrayList<TPMSMessagePushRuleBean>();
        // Null or empty text gives an empty list, never null.
        if(!TextUtils.isEmpty(config_str)){
            try {
                // Malformed text or a missing "TPMS" key throws JSONException before any rule is
                // added, giving an empty list.
                JSONObject jsonObject = new JSONObject(config_str);
                //首先解析出头一级的内容
                JSONArray typeArray=jsonObject.getJSONArray(config_Type);

                for(int m=0;m<typeArray.length();m++){
                    // Each element must be a JSON object. Any other type fails this cast with
                    // ClassCastException, which this catch does not handle.
                    JSONObject ruleObject=(JSONObject) typeArray.opt(m);
                    TPMSMessagePushRuleBean  bean=new TPMSMessagePushRuleBean();
                    // All eight keys are required. A missing or mistyped one throws JSONException
                    // and ends the loop, so the list keeps only the rules before it.
                    bean.setMessageTypeName(ruleObject.getString("messageTypeName"));
                    bean.setIfPushMessage(ruleObject.getBoolean("ifPushMessage"));
                    bean.setShowAtTravelService(ruleObject.getBoolean("showAtTravelService"));
                    bean.setEmergencyLevel(ruleObject.getInt("emergencyLevel"));
                    bean.setNormalMessageBootPushCount(ruleObject.getInt("normalMessageBootPushCount"));
                    bean.setPushPriority(ruleObject.getInt("pushPriority"));
                    bean.setTireInfoPriority(ruleObject.getInt("tireInfoPriority"));
                    bean.setPushFrequency(ruleObject.getLong("pushFrequency"));
                    list.add(bean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    /**
     * 保存配置文件到 messagePush 目录
     */
    public static void saveConfigFile(String fileName,String new_textStr){

        String savePath = TPMSApplication.getAppContext().getFilesDir().getAbsolutePath();
        String file_dir_path=savePath+"/messagePush";
        final String file_path=savePath+"/messagePush/"+fileName;

        File dir=new File(file_dir_path);
        LogUtils.error(TAG, "----file_path="+file_path);

        Writer writer = null;
        try {
            if (!dir.exists() && !dir.isDirectory()) {//判断文件目录是否存在
                dir.mkdirs();
            }
            File file=new File(file_path);
            if(!file.exists()) file.createNewFile();
            // FileWriter truncates an existing file, so the new text replaces the old content
            // rather than being appended.
            writer = new FileWriter(file);
            writer.write("");
            writer.flush();
            writer.write(new_textStr);
            writer.flush();
            writer.close();
        } catch(Exception e) {
            // Failures are only logged, and the caller is not told that nothing was saved.
            LogUtils.error(TAG, e,"----创建文件----");
        }
    }

}
