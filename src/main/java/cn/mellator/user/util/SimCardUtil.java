/*
 * Reads and changes per-SIM state through reflection on the platform's SubscriptionManager and
 * TelephonyManager. getSimInfoList walks the active subscriptions and reads each one's slot, ICCID
 * and subscription id. It asks getDefaultDataSubId whether that subscription carries mobile data,
 * then picks a readiness check by API level before packing the values into SimInfo objects.
 * getDefaultDataSubId tries three method names in turn to find the default data subscription
 * across platform releases. setSimDataEnabled toggles mobile data for one subscription id.
 * Failures are printed and swallowed rather than thrown.
 */
package cn.mellator.user.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.mellator.user.bean.SimInfo;

import com.quamedex.bases.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SimCardUtil {

    public static List<SimInfo> getSimInfoList(Context context) {
        // Stays null below API 22, when the subscription list itself is null, or when any step
        // before the list is created throws; callers must check for null as well as for an empty
        // list.
        List<SimInfo> simInfoList = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                //获取SubscriptionManager
                Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
                Method from = clazz.getDeclaredMethod("from", Context.class);
                from.setAccessible(true);
                Object o = from.invoke(null, context);
                //获取插入sim卡的信息
                Method method = clazz.getDeclaredMethod("getActiveSubscriptionInfoList");
                method.setAccessible(true);
                List<Object> mSubscriptionInfoList = (List<Object>) method.invoke(o);

                LogUtils.debug("SimCardUtil", "mSubscriptionInfoList size %s", mSubscriptionInfoList);


                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (null != mSubscriptionInfoList) {
                    // The list is created before the loop, so an exception partway through still
                    // returns the SIM entries already added.
                    simInfoList = new ArrayList<>();
                    for (int i = 0; i < mSubscriptionInfoList.size(); i++) {
                        Object info = mSubscriptionInfoList.get(i);

                        Method getSimSlotIndexMethod = info.getClass().getDeclaredMethod("getSimSlotIndex");
                        getSimSlotIndexMethod.setAccessible(true);
                        // The slot index, not the subscription id, is what the state checks below
                        // take as their argument.
                        int simSlotIndex = (int) getSimSlotIndexMethod.invoke(info);


                        Method getIccId = info.getClass().getDeclaredMethod("getIccId");
                        getIccId.setAccessible(true);
                        String iccId = (String) getIccId.invoke(info);

                        Method getSubscriptionIdMethod = info.getClass().getDeclaredMethod("getSubscriptionId");
                        getSubscriptionIdMethod.setAccessible(true);
                        int subID = (int) getSubscriptionIdMethod.invoke(info);

                        // Recomputed for every SIM. A failed lookup yields -1, the platform's
                        // invalid subscription id, so no entry is then marked as the data default.
                        boolean isDataDefault = subID == getDefaultDataSubId(context);
                        //查询sim卡状态
                        boolean isSimStandby = false;
                        // From API 26 a slot counts as open only when its state is
                        // SIM_STATE_READY. Older releases use the boolean isSimStandby method
                        // instead, and if that method is absent the exception ends the scan.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Method getSimStateMethod = TelephonyManager.class.getMethod("getSimState", int.class);
                            getSimStateMethod.setAccessible(true);
                            int state = (int) getSimStateMethod.invoke(telephonyManager, simSlotIndex);
                            isSimStandby = state == TelephonyManager.SIM_STATE_READY;
                        } else {
                            Method isSimStandbyMethod = TelephonyManager.class.getMethod("isSimStandby", int.class);
                            isSimStandbyMethod.setAccessible(true);
                            isSimStandby = (boolean) isSimStandbyMethod.invoke(telephonyManager, simSlotIndex);
                        }
                        SimInfo simInfo = new SimInfo(iccId, simSlotIndex, isDataDefault);
                        simInfo.setOpen(isSimStandby);
                        simInfo.setSubscriptionId(subID);
                        simInfoList.add(simInfo);

                    }
                }
                LogUtils.debug("SimCardUtil", "querySimInfo: %s", simInfoList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return simInfoList;
    }

    /**
     * Starts at -1 and keeps it when no lookup succeeds. A NoSuchMethodException moves to the next
     * method name: getDefaultDataSubId, then getDefaultDataSubscriptionId, then
     * getDefaultDataPhoneId. Other failures at any tier, or a NoSuchMethodException on the last
     * two, end the search with subId still -1.
     */
    public static Integer getDefaultDataSubId(Context context) {
        Integer subId = -1;
        try {
            //获取SubscriptionManager
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
            Method from = clazz.getDeclaredMethod("from", Context.class);
            from.setAccessible(true);
            Object o = from.invoke(null, context);
            Method method = o.getClass().getMethod("getDefaultDataSubId");
            if (null != method) {
                subId = (int) method.invoke(o);
            }
        } catch (NoSuchMethodException e) {
            try {
                Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
                Method from = clazz.getDeclaredMethod("from", Context.class);
                from.setAccessible(true);
                Object o = from.invoke(null, context);
                Method method = o.getClass().getMethod("getDefaultDataSubscriptionId");
                if (null != method) {
                    subId = (int) method.invoke(o);
                }
                return subId;
            } catch (NoSuchMethodException ne) {
                try {
                    Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
                    Method from = clazz.getDeclaredMethod("from", Context.class);
                    from.setAccessible(true);
                    Object o = from.invoke(null, context);
                    // The last fallback's result is a phone id, mapped to the subscription id of
                    // the active subscription in that slot.
                    Method method = o.getClass().getMethod("getDefaultDataPhoneId");
                    if (null != method) {
                        int phoneId = (int) method.invoke(o);
                        LogUtils.debug("SimCardUtil", phoneId + "");
                        Method forSlot = o.getClass().getMethod("getActiveSubscriptionInfoForSimSlotIndex", int.class);
                        Object info = forSlot.invoke(o, phoneId);
                        if (null != info) {
                            subId = (int) info.getClass().getMethod("getSubscriptionId").invoke(info);
                        }
                    }
                    return subId;
                } catch (Exception ne2) {
                }
            } catch (Exception ne3) {
            }
            // Reached only when the second or third tier failed; the first tier's
            // NoSuchMethodException is printed and -1 returned.
            e.printStackTrace();
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subId;
    }

    /**
     * Calls the setDataEnabled(int, boolean) overload declared on the runtime TelephonyManager
     * class, passing the subscription id first as that signature needs. The caller gets no result:
     * any failure, such as a missing method or a rejected call, is only printed.
     */
    public static void setSimDataEnabled(boolean isStart, Context context, int subscriptionId) {
        try {
            TelephonyManager telephonyService = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            Method m1 = telephonyService.getClass().getDeclaredMethod("setDataEnabled", int.class, boolean.class);
            if (null != m1) {
                m1.invoke(telephonyService, subscriptionId, isStart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
