/*
 * Subclass of MainActivity2 that adds no members of its own.
 */
package cn.mellator.tirepressure_sdk;

import app.tirepressure.MainActivity2;

public class TirePressureSdkApi extends MainActivity2{

}
