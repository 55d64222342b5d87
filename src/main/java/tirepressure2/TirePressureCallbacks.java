package tirepressure2;

import com.quamedex.tpms.bean.TirePressureBean;

/**
 * tp 相关回调接口集合
 */
public interface TirePressureCallbacks {
    /**
     * 空接口
     */
    interface TirePressureEmptyListener {}

    /**
     * tp 回调接口
     */
    interface TirePressureListener {

        /**
         * tp 数据更新回调
         *
         * @param bean tp 数据对象
         */
        void onTirePressureUpdated(TirePressureBean bean);

        /**
         * tp 连接状态改变回调
         *
         * @param isConnected 是否连接成功
         */
        void onConnectionChanged(boolean isConnected);
    }

    /**
     * tp 数据请求回调接口
     */
    interface TirePressureRequestListener {

        /**
         * 请求 tp 数据
         */
        void requestData();

        /**
         * 加载状态改变回调
         *
         * @param isLoading 是否正在加载
         */
        void onLoadingChanged(boolean isLoading);
    }

}
