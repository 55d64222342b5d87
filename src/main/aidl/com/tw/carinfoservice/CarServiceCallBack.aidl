package com.tw.carinfoservice;

import android.os.Bundle;

/**
 * Callback of the head unit's car-info service (com.tw.carinfoservice): it calls each method,
 * one-way, when the value changes. The transaction codes follow the order of the methods below,
 * which is the order of TwCarServiceCallback, the app's implementation.
 */
oneway interface CarServiceCallBack {
    void onElectricity(float mElectricity);
    void onElectricVoltage(float mVoltage, String mUnit);
    void onDrivingMode(int mDrivingMode);
    void onDrivingTime(int mDrivingTime);
    void onRecharge_Mileage(float mRecharge_Mileage, String mUnit);
    void onDrivenDistance(int mDrivenDistance, String mUnit);
    void onTotal_Mileage(float mTotal_Mileage, String mUnit);
    void onThrottle(float mThrottle, String mUnit);
    void onTrack(int mTrack);
    void onEngine_Speed(int mEngine_Speed);
    void onInstantaneous_Speed(int mInstantaneous_Speed);
    void onEngineLoad(float mEngineLoad, String mUnit);
    void onInstant_Fuel_Consumption(float mInstant_Fuel_Consumption, String mUnit);
    void onMileage_For_This_Drive(float mMileage, String mUnit);
    void onAverage_Fuel_Consumption_For_This_Drive(float mAverage_Fuel_Consumption, String mUnit);
    void onAverage_Fuel_Consumption(float mAverage_Fuel_Consumption, String mUnit);
    void onGear_Information(int mGear_Information);
    void onHandbrake(boolean mHandbrake);
    void onAmbient_Temp(float mAmbient_Temp, String mUnit);
    void onWater_Temp(int mWater_Temp, String mUnit);
    void onEngine_Oil_Temp(float mEngine_Oil_Temp, String mUnit);
    void onIntkeTemp(float mIntkeTemp, String mUnit);
    void onTransTemp(float mTransTemp, String mUnit);
    void onTurbocharged(float mTurbocharged, String mUnit);
    void onIntkePressure(float mIntkePressure, String mUnit);
    void onTurn_Signal(int mTurn_Signal);
    void onRRTirePressure(float mRRTirePres, String mUnit);
    void onRFTirePressure(float mRFTirePres, String mUnit);
    void onLFTirePressure(float mLFTirePres, String mUnit);
    void onLRTirePressure(float mLRTirePres, String mUnit);
    void onSteeringWheelAngle(float mteeringWheelAngle, String mUnit);
    void onLFTireTemp(int mTireTemp, String mUnit);
    void onRFTireTemp(int mTireTemp, String mUnit);
    void onLRTireTemp(int mTireTemp, String mUnit);
    void onRRTireTemp(int mTireTemp, String mUnit);
    void onLFTireWarning(int mTireWarningType, int mTireWarningValue);
    void onRFTireWarning(int mTireWarningType, int mTireWarningValue);
    void onLRTireWarning(int mTireWarningType, int mTireWarningValue);
    void onRRTireWarning(int mTireWarningType, int mTireWarningValue);
    void onFRAngle(float mFRAngle, String mUnit);
    void onLRAngle(float mLRAngle, String mUnit);
    void onLeftFrontDoor(boolean mLeftFrontDoor);
    void onRightFrontDoor(boolean mRightFrontDoor);
    void onLeft_Turn_Signal(boolean mLeft_Turn_Signal);
    void onRight_Turn_Signal(boolean mRight_Turn_Signal);
    void onDouble_flash(boolean mDouble_flash);
    void onBackDoor(boolean mBackDoor);
    void onVoltageWarning(boolean mVoltageWarning);
    void onWashingFluidWarning(boolean mWashingFluidWarning);
    void onRadar(int mFLR, int mFCLR, int mFCRR, int mFRR, int mRightFR, int mRightCFR, int mRightCRR, int mRightRR, int mRRR, int mRCRR, int mRCLR, int mRLR, int mLeftRR, int mLeftCRR, int mLeftCFR, int mLeftFR);
    void onCharging(int mCharging);
    void onOilWarning(boolean mOilWarning);
    void onOnSign(boolean mOnSign);
    void onOffSign(boolean mOffSign);
    void onCarReverse(boolean mCarReverse);
    void onCo_Pilot_Seat_Belt(boolean mCo_Pilot_Seat_Belt);
    void onMain_Driving_Seat_Belt(boolean mMain_Driving_Seat_Belt);
    void onExtendedInterface(in Bundle mExpand);
    void onHeadlight(boolean mHeadlight);
    void onExpand(in Bundle mExpand);
    void onMaintenanceTime(String mMaintenanceTime);
    void onMaintenanceMileage(float mMaintenanceMileage, String mUnit);
    void onOil_Volume(float mOil_Volume, String mUnit);
    void onOriginalCarVoltage(float mVoltage, String mUnit);
}
