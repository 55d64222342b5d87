/*
 * Gives every method of the CarServiceCallBack stub an empty body, so an instance can be
 * registered as a Binder callback and a subclass can override only the vehicle events it needs.
 * Every call is accepted and dropped, whether it reports doors, lights, fuel, radar or per-wheel
 * tire pressure, temperature and warnings. No state is kept, so there is no call order to respect.
 * Each method declares RemoteException only because the stub interface does; no body throws it.
 */
package com.quamedex.tpms.data.auto.tw;

import android.os.Bundle;
import android.os.RemoteException;

import com.tw.carinfoservice.CarServiceCallBack;

/**
 * Package-private, so only classes in this package can extend or create it; as a Stub it is the
 * receiving side of the Binder interface.
 */
class CarServiceCallBackAdapter extends CarServiceCallBack.Stub {
    /**
     * Battery level reports are ignored and no last value is stored, so a subclass that needs it
     * must override this method and cache the value itself.
     */
    @Override
    public void onElectricity(float electricity) throws RemoteException {

    }

    /**
     * Fuel readings arrive as a number plus a unit string, so the value means nothing without its
     * unit; both are dropped here.
     */
    @Override
    public void onInstant_Fuel_Consumption(float instant_Fuel_Consumption, String instant_Fuel_ConsumptionUnit) throws RemoteException {

    }

    /**
     * Speed comes as a bare int with no unit parameter, unlike most numeric callbacks in this
     * adapter.
     */
    @Override
    public void onInstantaneous_Speed(int instantaneous_Speed) throws RemoteException {

    }

    @Override
    public void onAverage_Fuel_Consumption_For_This_Drive(float fuel_Consumption, String fuel_ConsumptionUnit) throws RemoteException {

    }

    @Override
    public void onAverage_Fuel_Consumption(float fuel_Consumption, String fuel_ConsumptionUnit) throws RemoteException {

    }

    @Override
    public void onMileage_For_This_Drive(float mileage, String mileageUnit) throws RemoteException {

    }

    @Override
    public void onAmbient_Temp(float ambient_Temp, String ambient_TempUnit) throws RemoteException {

    }

    @Override
    public void onEngine_Speed(int engine_Speed) throws RemoteException {

    }

    @Override
    public void onEngine_Oil_Temp(float engine_Oil_Temp, String engine_Oil_TempUnit) throws RemoteException {

    }

    @Override
    public void onWater_Temp(int water_Temp, String water_TempUnit) throws RemoteException {

    }

    /**
     * Left-rear tire pressure arrives with a unit string and is dropped; OriginalVehicleDataSource
     * in this package decodes tire pressure from raw body-data frames instead of these callbacks.
     */
    @Override
    public void onLRTirePressure(float lRTirePressure, String lRTirePressureUnit) throws RemoteException {

    }

    /**
     * Unlike the pressure and temperature callbacks, tire warnings pass their unit as an int
     * rather than a String, and all four wheel warning callbacks share this signature.
     */
    @Override
    public void onLRTireWarning(int lRTireWarning, int lRTireWarningUnit) throws RemoteException {

    }

    @Override
    public void onLRTireTemp(int lRTireTemp, String lRTireTempUnit) throws RemoteException {

    }

    @Override
    public void onTransTemp(float transTemp, String transTempUnit) throws RemoteException {

    }

    @Override
    public void onCharging(int charging) throws RemoteException {

    }

    @Override
    public void onMaintenanceMileage(float maintenanceMileage, String maintenanceMileageUnit) throws RemoteException {

    }

    @Override
    public void onMaintenanceTime(String time) throws RemoteException {

    }

    /**
     * Sixteen radar values arrive in one call as separate int parameters; all of them are
     * discarded.
     */
    @Override
    public void onRadar(int radar_1, int radar_2, int radar_3, int radar_4, int radar_5, int radar_6, int radar_7, int radar_8, int radar_9, int radar_10, int radar_11, int radar_12, int radar_13, int radar_14, int radar_15, int radar_16) throws RemoteException {

    }

    @Override
    public void onRightFrontDoor(boolean rightFrontDoor) throws RemoteException {

    }

    @Override
    public void onLeftFrontDoor(boolean leftFrontDoor) throws RemoteException {

    }

    @Override
    public void onTurbocharged(float turbocharged, String turbochargedUnit) throws RemoteException {

    }

    @Override
    public void onIntkePressure(float intkePressure, String intkePressureUnit) throws RemoteException {

    }

    @Override
    public void onIntkeTemp(float intkeTemp, String intkeTempUnit) throws RemoteException {

    }

    @Override
    public void onEngineLoad(float engineLoad, String engineLoadUnit) throws RemoteException {

    }

    @Override
    public void onOil_Volume(float oil_Volume, String oil_VolumeUnit) throws RemoteException {

    }

    @Override
    public void onWashingFluidWarning(boolean washingFluidWarning) throws RemoteException {

    }

    @Override
    public void onGear_Information(int gear_Information) throws RemoteException {

    }

    @Override
    public void onCo_Pilot_Seat_Belt(boolean co_Pilot_Seat_Belt) throws RemoteException {

    }

    @Override
    public void onMain_Driving_Seat_Belt(boolean main_Driving_Seat_Belt) throws RemoteException {

    }

    @Override
    public void onElectricVoltage(float electricVoltage, String electricVoltageUnit) throws RemoteException {

    }

    @Override
    public void onRecharge_Mileage(float recharge_Mileage, String recharge_MileageUnit) throws RemoteException {

    }

    @Override
    public void onDrivingMode(int drivingMode) throws RemoteException {

    }

    @Override
    public void onTrack(int track) throws RemoteException {

    }

    @Override
    public void onThrottle(float throttle, String throttleUnit) throws RemoteException {

    }

    @Override
    public void onOnSign(boolean onSign) throws RemoteException {

    }

    @Override
    public void onOffSign(boolean offSign) throws RemoteException {

    }

    @Override
    public void onLeft_Turn_Signal(boolean left_Turn_Signal) throws RemoteException {

    }

    @Override
    public void onDouble_flash(boolean double_flash) throws RemoteException {

    }

    /**
     * Reverse-gear state arrives as a boolean and is dropped like every other body-state flag
     * here.
     */
    @Override
    public void onCarReverse(boolean carReverse) throws RemoteException {

    }

    @Override
    public void onBackDoor(boolean backDoor) throws RemoteException {

    }

    @Override
    public void onFRAngle(float fRAngle, String fRAngleUnit) throws RemoteException {

    }

    /**
     * The front and right-side tire temperature, pressure and warning callbacks follow the same
     * pattern as the left-rear ones above and are likewise ignored.
     */
    @Override
    public void onLFTireTemp(int lFTireTemp, String lFTireTempUnit) throws RemoteException {

    }

    @Override
    public void onLFTirePressure(float lFTirePressure, String lFTirePressureUnit) throws RemoteException {

    }

    @Override
    public void onLFTireWarning(int lFTireWarning, int lFTireWarningUnit) throws RemoteException {

    }

    @Override
    public void onRFTireTemp(int rFTireTemp, String rFTireTempUnit) throws RemoteException {

    }

    @Override
    public void onRFTirePressure(float rFTirePressure, String rFTirePressureUnit) throws RemoteException {

    }

    @Override
    public void onRFTireWarning(int rFTireWarning, int rFTireWarningUnit) throws RemoteException {

    }

    @Override
    public void onRRTireTemp(int rRTireTemp, String rRTireTempUnit) throws RemoteException {

    }

    @Override
    public void onRRTirePressure(float rRTirePressure, String rRTirePressureUnit) throws RemoteException {

    }

    @Override
    public void onRRTireWarning(int rRTireWarning, int rRTireWarningUnit) throws RemoteException {

    }

    @Override
    public void onRight_Turn_Signal(boolean right_Turn_Signal) throws RemoteException {

    }

    @Override
    public void onLRAngle(float lRAngle, String lRAngleUnit) throws RemoteException {

    }

    @Override
    public void onSteeringWheelAngle(float steeringWheelAngle, String steeringWheelAngleUnit) throws RemoteException {

    }

    @Override
    public void onTurn_Signal(int turn_Signal) throws RemoteException {

    }

    /**
     * Distance comes as an int with a unit string, while total mileage below is a float, so an
     * override must handle the two types separately.
     */
    @Override
    public void onDrivenDistance(int drivenDistance, String drivenDistanceUnit) throws RemoteException {

    }

    @Override
    public void onDrivingTime(int time) throws RemoteException {

    }

    @Override
    public void onHeadlight(boolean headlight) throws RemoteException {

    }

    @Override
    public void onOriginalCarVoltage(float originalCarVoltage, String originalCarVoltageUnit) throws RemoteException {

    }

    @Override
    public void onHandbrake(boolean handbrake) throws RemoteException {

    }

    @Override
    public void onTotal_Mileage(float total_Mileage, String total_MileageUnit) throws RemoteException {

    }

    @Override
    public void onOilWarning(boolean oilWarning) throws RemoteException {

    }

    @Override
    public void onVoltageWarning(boolean voltageWarning) throws RemoteException {

    }

    /**
     * Bundle callbacks carry data outside the fixed signatures; the bundle is ignored here, so its
     * contents are never read or kept.
     */
    @Override
    public void onExpand(Bundle mBundle) throws RemoteException {

    }

    /**
     * Also a no-op; the two Bundle callbacks are separate methods, so overriding one does not
     * handle the other.
     */
    @Override
    public void onExtendedInterface(Bundle bundle) throws RemoteException {

    }
}
