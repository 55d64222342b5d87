/*
 * Mutable pair of an ID string, empty by default, and tires int.
 */
package com.calrorel.tpmssdk.modle;

public class PaireIDOkEvent {
    public String mID = "";
    public int tires = 0;
}
