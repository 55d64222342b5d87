/*
 * Subclass of PressureService that adds no members of its own.
 */
package cn.mellator.tirepressure_sdk;

import app.tirepressure.PressureService;

public class TirePressureSdkImpl extends PressureService{

}
