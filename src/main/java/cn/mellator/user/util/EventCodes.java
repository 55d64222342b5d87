/*
 * Holds event codes as public string constants; each constant's name repeats its value after the
 * EVENT_ prefix, so callers refer to a code by name.
 */
package cn.mellator.user.util;

public class EventCodes {
    public static final String EVENT_CD007015 = "CD007015";
    
    public static final String EVENT_CD001005 = "CD001005";
    
    public static final String EVENT_CD008034 = "CD008034";
    
    public static final String EVENT_CD004028 = "CD004028";
    
    public static final String EVENT_CD004007 = "CD004007";
    
    public static final String EVENT_CD003003 = "CD003003";
    
    public static final String EVENT_CD003005 = "CD003005";
    
    public static final String EVENT_CD001004 = "CD001004";
    
    public static final String EVENT_CD001014 = "CD001014";
    
    
}
