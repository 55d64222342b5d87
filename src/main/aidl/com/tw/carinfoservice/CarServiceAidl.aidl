package com.tw.carinfoservice;

import com.tw.carinfoservice.CarServiceCallBack;

/**
 * The head unit's car-info service (com.tw.carinfoservice, bound with the action
 * com.tw.carinfoservice.CarService.Bind): a client registers a CarServiceCallBack, asks for the
 * current values and reads the tyre pressures. TwCarServiceSource calls these methods.
 */
interface CarServiceAidl {
    void registerCarServiceCallBack(CarServiceCallBack callback);
    void unRegisterCarServiceCallBack(CarServiceCallBack callback);
    /** Asks the service to send every current value to the registered callbacks. */
    void requestData();
    /** Current pressures LF, RF, LR, RR; -1 where the car reports none. */
    float[] getTirePressure();
}
