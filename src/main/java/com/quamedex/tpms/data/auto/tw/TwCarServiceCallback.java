/*
 * Receives car-info service callbacks over AIDL. Every callback body is empty, so door, lamp,
 * engine, radar and tire values passed in are dropped and no state is kept.
 */
package com.quamedex.tpms.data.auto.tw;

import android.os.Bundle;
import android.os.RemoteException;

import com.tw.carinfoservice.CarServiceCallBack;

/**
 * Extends the generated AIDL stub, so an instance is a Binder object that can be handed to the
 * remote service; calls from another process arrive on a Binder thread, not the main thread.
 */
class TwCarServiceCallback extends CarServiceCallBack.Stub {
    /**
     * The throws clauses come from the AIDL interface signatures; nothing in these bodies throws.
     */
    @Override
    public void onElectricity(float mElectricity) throws RemoteException {

    }

    @Override
    public void onElectricVoltage(float mVoltage, String mUnit) throws RemoteException {

    }

    @Override
    public void onDrivingMode(int mDrivingMode) throws RemoteException {

    }

    @Override
    public void onDrivingTime(int mDrivingTime) throws RemoteException {

    }

    @Override
    public void onRecharge_Mileage(float mRecharge_Mileage, String mUnit) throws RemoteException {

    }

    @Override
    public void onDrivenDistance(int mDrivenDistance, String mUnit) throws RemoteException {

    }

    @Override
    public void onTotal_Mileage(float mTotal_Mileage, String mUnit) throws RemoteException {

    }

    @Override
    public void onThrottle(float mThrottle, String mUnit) throws RemoteException {

    }

    @Override
    public void onTrack(int mTrack) throws RemoteException {

    }

    @Override
    public void onEngine_Speed(int mEngine_Speed) throws RemoteException {

    }

    @Override
    public void onInstantaneous_Speed(int mInstantaneous_Speed) throws RemoteException {

    }

    @Override
    public void onEngineLoad(float mEngineLoad, String mUnit) throws RemoteException {

    }

    @Override
    public void onInstant_Fuel_Consumption(float mInstant_Fuel_Consumption, String mUnit) throws RemoteException {

    }

    @Override
    public void onMileage_For_This_Drive(float mMileage, String mUnit) throws RemoteException {

    }

    @Override
    public void onAverage_Fuel_Consumption_For_This_Drive(float mAverage_Fuel_Consumption, String mUnit) throws RemoteException {

    }

    @Override
    public void onAverage_Fuel_Consumption(float mAverage_Fuel_Consumption, String mUnit) throws RemoteException {

    }

    @Override
    public void onGear_Information(int mGear_Information) throws RemoteException {

    }

    @Override
    public void onHandbrake(boolean mHandbrake) throws RemoteException {

    }

    @Override
    public void onAmbient_Temp(float mAmbient_Temp, String mUnit) throws RemoteException {

    }

    @Override
    public void onWater_Temp(int mWater_Temp, String mUnit) throws RemoteException {

    }

    @Override
    public void onEngine_Oil_Temp(float mEngine_Oil_Temp, String mUnit) throws RemoteException {

    }

    @Override
    public void onIntkeTemp(float mIntkeTemp, String mUnit) throws RemoteException {

    }

    @Override
    public void onTransTemp(float mTransTemp, String mUnit) throws RemoteException {

    }

    @Override
    public void onTurbocharged(float mTurbocharged, String mUnit) throws RemoteException {

    }

    @Override
    public void onIntkePressure(float mIntkePressure, String mUnit) throws RemoteException {

    }

    @Override
    public void onTurn_Signal(int mTurn_Signal) throws RemoteException {

    }

    /**
     * The four corner pressure callbacks each pass one float with its unit string and ignore both;
     * TwVehicleDataSource takes pressure from body-data frames rather than from this callback.
     */
    @Override
    public void onRRTirePressure(float mRRTirePres, String mUnit) throws RemoteException {

    }

    @Override
    public void onRFTirePressure(float mRFTirePres, String mUnit) throws RemoteException {

    }

    @Override
    public void onLFTirePressure(float mLFTirePres, String mUnit) throws RemoteException {

    }

    @Override
    public void onLRTirePressure(float mLRTirePres, String mUnit) throws RemoteException {

    }

    @Override
    public void onSteeringWheelAngle(float mteeringWheelAngle, String mUnit) throws RemoteException {

    }

    /**
     * Tire temperatures come as an int with a unit string, also ignored.
     */
    @Override
    public void onLFTireTemp(int mTireTemp, String mUnit) throws RemoteException {

    }

    @Override
    public void onRFTireTemp(int mTireTemp, String mUnit) throws RemoteException {

    }

    @Override
    public void onLRTireTemp(int mTireTemp, String mUnit) throws RemoteException {

    }

    @Override
    public void onRRTireTemp(int mTireTemp, String mUnit) throws RemoteException {

    }

    /**
     * Each corner warning passes a type and a value, both dropped.
     */
    @Override
    public void onLFTireWarning(int mTireWarningType, int mTireWarningValue) throws RemoteException {

    }

    @Override
    public void onRFTireWarning(int mTireWarningType, int mTireWarningValue) throws RemoteException {

    }

    @Override
    public void onLRTireWarning(int mTireWarningType, int mTireWarningValue) throws RemoteException {

    }

    @Override
    public void onRRTireWarning(int mTireWarningType, int mTireWarningValue) throws RemoteException {

    }

    @Override
    public void onFRAngle(float mFRAngle, String mUnit) throws RemoteException {

    }

    @Override
    public void onLRAngle(float mLRAngle, String mUnit) throws RemoteException {

    }

    @Override
    public void onLeftFrontDoor(boolean mLeftFrontDoor) throws RemoteException {

    }

    @Override
    public void onRightFrontDoor(boolean mRightFrontDoor) throws RemoteException {

    }

    @Override
    public void onLeft_Turn_Signal(boolean mLeft_Turn_Signal) throws RemoteException {

    }

    @Override
    public void onRight_Turn_Signal(boolean mRight_Turn_Signal) throws RemoteException {

    }

    @Override
    public void onDouble_flash(boolean mDouble_flash) throws RemoteException {

    }

    @Override
    public void onBackDoor(boolean mBackDoor) throws RemoteException {

    }

    @Override
    public void onVoltageWarning(boolean mVoltageWarning) throws RemoteException {

    }

    @Override
    public void onWashingFluidWarning(boolean mWashingFluidWarning) throws RemoteException {

    }

    /**
     * The sixteen radar readings arrive in a single call and are discarded together.
     */
    @Override
    public void onRadar(int mFLR, int mFCLR, int mFCRR, int mFRR, int mRightFR, int mRightCFR, int mRightCRR, int mRightRR, int mRRR, int mRCRR, int mRCLR, int mRLR, int mLeftRR, int mLeftCRR, int mLeftCFR, int mLeftFR) throws RemoteException {

    }

    @Override
    public void onCharging(int mCharging) throws RemoteException {

    }

    @Override
    public void onOilWarning(boolean mOilWarning) throws RemoteException {

    }

    @Override
    public void onOnSign(boolean mOnSign) throws RemoteException {

    }

    @Override
    public void onOffSign(boolean mOffSign) throws RemoteException {

    }

    @Override
    public void onCarReverse(boolean mCarReverse) throws RemoteException {

    }

    @Override
    public void onCo_Pilot_Seat_Belt(boolean mCo_Pilot_Seat_Belt) throws RemoteException {

    }

    @Override
    public void onMain_Driving_Seat_Belt(boolean mMain_Driving_Seat_Belt) throws RemoteException {

    }

    /**
     * Bundle payloads from this callback and from onExpand are never read.
     */
    @Override
    public void onExtendedInterface(Bundle mExpand) throws RemoteException {

    }

    @Override
    public void onHeadlight(boolean mHeadlight) throws RemoteException {

    }

    @Override
    public void onExpand(Bundle mExpand) throws RemoteException {

    }

    @Override
    public void onMaintenanceTime(String mMaintenanceTime) throws RemoteException {

    }

    @Override
    public void onMaintenanceMileage(float mMaintenanceMileage, String mUnit) throws RemoteException {

    }

    @Override
    public void onOil_Volume(float mOil_Volume, String mUnit) throws RemoteException {

    }

    @Override
    public void onOriginalCarVoltage(float mVoltage, String mUnit) throws RemoteException {

    }

}
