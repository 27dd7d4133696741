/*
 * Holds lastMonth and nextMonth strings plus a list of calendarDate entries.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class CalendarBean implements Serializable {

    public String lastMonth;
    public String nextMonth;
    public ArrayList<calendarDate> dateList;

}
