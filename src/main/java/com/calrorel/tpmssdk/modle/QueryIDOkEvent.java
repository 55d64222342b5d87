/*
 * Mutable pair of an ID string, empty by default, and tires int.
 */
package com.calrorel.tpmssdk.modle;

/**
 * 请求ID返回的操作
 */
public class QueryIDOkEvent {
    public String mID = "";
    public int tires = 0;
}
