/*
 * Defines the view and presenter roles for a tire-pressure screen, where the presenter can request
 * data or toggle the signal-loss reminder and the view shows tire data or an empty state.
 */
package com.quamedex.tpms.contract;

import com.quamedex.tpms.bean.TirePressureBean;

public interface TPMSContract {

    interface View {
        void showTireData(TirePressureBean data);

        void showNoDataReceive();

        /**
         * 控制胎压信号丢失提醒
         * @param show
         */
        void controlSignalLoseReminder(boolean show);
    }

    interface Presenter {

        /**
         * 主动请求数据
         */
        void requestData();

        /**
         * 控制胎压信号丢失提醒
         * @param show
         */
        void controlSignalLoseReminder(boolean show);
    }

    interface Model {
    }
}
