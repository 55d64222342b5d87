package com.quamedex.tpms.data;

import com.quamedex.tpms.bean.TirePressureBean;

/**
 * Commands every tire data source accepts. Some may be empty, as queryDeviceIdentity and
 * querySensorVoltage are in TireDataManipulator.
 */
public interface TireDataController {
    /**
     * 设置数据生产者
     */
    interface DataProducerAware {
        /**
         * Hands over the BaseDataSource that produces data to whoever consumes it.
         */
        void setDataProducer(BaseDataSource noticeService);
    }

    interface TirePressureListener {
        /**
         * Called with each tire reading delivered to this listener.
         */
        void onTirePressure(TirePressureBean bean);
    }

    /**
     * 换位监听
     */
    interface TireExchangeListener {
        /**
         * 换位
         *
         * @param destLocTire 目标轮胎的当前位置
         * @param srcLocTire  源轮胎当前位置
         */
        void onExchange(int destLocTire, int srcLocTire);

        /**
         * 换位时的中间过度状态
         *
         * @param destLocTire 目标轮胎的当前位置
         * @param srcLocTire  源轮胎当前位置
         */
        void onExchangeBefore(int destLocTire, int srcLocTire);

        /**
         * 换位结果
         */
        void onExchangeResult(int destLocTire, int srcLocTire, boolean success);
    }

    /**
     * 配对监听
     */
    interface TireMatchListener {
        /**
         * 正在进行学习分析时
         *
         * @param locTire 进行匹配时的轮胎位置
         */
        void onMatchingTire(int locTire);

        /**
         * 学习超时结束
         * @param locTire 进行匹配时的轮胎位置
         */
        void onMatchTimeout(int locTire);

        /**
         * 结束学习/分析过程
         */
        void onMatchingCancelLearn2();

        /**
         * 配对状态
         *
         * @param locTire 进行匹配时的轮胎位置
         * @param success 状态
         */
        void onMatchTireResult(int locTire, boolean success);
    }

    /**
     * 销毁时进行的调用
     */
    void onDestroy();

    /** 匹配胎压 */
    void matchTire(int locTire);

    /** 取消匹配胎压 */
    void cancelMatchTire();

    /** 交换胎压位置 */
    void exchangeTireLocation(int thisTireLoc, int nextTireLoc);

    /** 查找设备 EcuID */
    void queryDeviceIdentity();

    /**
     * Asks the device for sensor voltage. TireDataManipulator implements it as a no-op.
     */
    void querySensorVoltage();
}
