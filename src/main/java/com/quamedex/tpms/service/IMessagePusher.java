/*
 * Contract for pushing a tire reading and a message bean, with init and teardown hooks.
 */
package com.quamedex.tpms.service;

import com.quamedex.aios.voice.PushMessageBean;
import com.quamedex.tpms.bean.TirePressureBean;

public interface IMessagePusher {

    void init();

    void push(TirePressureBean tireData, PushMessageBean messageBean);

    void onDestroy();
}
