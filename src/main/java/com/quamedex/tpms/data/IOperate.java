/*
 * Declares the tire-sensor operations a data source offers: pairing a sensor to a wheel, swapping
 * two wheel positions, querying sensor voltage and teardown. It also declares the listeners
 * through which pairing progress, swap progress and incoming tire readings are reported back.
 */
package com.quamedex.tpms.data;

import com.quamedex.tpms.bean.TirePressureBean;

public interface IOperate {
    void cancelMatchTire();

    void exchangeTireLocation(int tireLoc1, int tireLoc2);

    void matchTire(int localLoc);

    void onDestroy();

    void querySensorVoltage();

    interface MatchTireCallBack {
        void onMatchTireBefore(int tireLoc);

        void onMatchingTire(int tireLoc);

        void onMatchTireResult(int tireLoc, boolean success);

        void onMatchingCancelLearn();
    }

    interface ExchangeTireLocationListener {
        void onExchangeBefore(int tireLoc1, int tireLoc2);

        void onExchange(int tireLoc1, int tireLoc2);

        void onExchangeResult(int tireLoc1, int tireLoc2, boolean success);
    }

    interface OnTPMSCallBack {//接受数据回调
        void onDataChange(TirePressureBean tirePressureBean);
    }

    interface DataConsumer{
        void setDataProducer(BaseDataSource dataSource);
    }
}
