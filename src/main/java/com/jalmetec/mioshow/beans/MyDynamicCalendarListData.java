/*
 * Holds a list of DynamicCalendar days with start_time and has_more markers on top of ResultData;
 * the markers are strings returned exactly as stored, so unset values read as null.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

public class MyDynamicCalendarListData extends ResultData {
    private List<DynamicCalendar> day;
    private String start_time;
    private String has_more;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public List<DynamicCalendar> getDay() {
        return day;
    }

    public void setDay(List<DynamicCalendar> day) {
        this.day = day;
    }

    public String getHas_more() {
        return has_more;
    }

    public void setHas_more(String has_more) {
        this.has_more = has_more;
    }
}
