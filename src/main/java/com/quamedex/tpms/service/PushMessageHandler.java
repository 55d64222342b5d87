/*
 * Lifecycle contract for a push sender: start, send messages carrying tire-pressure data, stop,
 * and destroy.
 */
package com.quamedex.tpms.service;

import com.quamedex.aios.voice.PushMessageBean;
import com.quamedex.tpms.bean.TirePressureBean;

public interface PushMessageHandler {
     void stop();

     void start();

     void pushMessage(TirePressureBean tirePressureBean, PushMessageBean pushMessageBean);

     void onDestroy();
}
