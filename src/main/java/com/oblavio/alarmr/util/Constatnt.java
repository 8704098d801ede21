package com.oblavio.alarmr.util;

/**
 * this class is responsible for providing constants which is used in app
 * 
 * 
 */
public class Constatnt {

    /**
     * Markers for the 12-hour clock suffix.
     */
    public static String    _pm         = "PM";
    public static String    _am         = "AM";

    /**
     * Three-letter day names; the widget matches DayList entries against these same spellings,
     * ignoring case.
     */
    public static String    _mon        = "Mon";
    public static String    _tue        = "Tue";
    public static String    _wed        = "Wed";
    public static String    _thu        = "Thu";
    public static String    _fri        = "Fri";
    public static String    _sat        = "Sat";
    public static String    _sun        = "Sun";

}
