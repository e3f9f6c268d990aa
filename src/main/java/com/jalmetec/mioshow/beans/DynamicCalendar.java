package com.jalmetec.mioshow.beans;

import java.util.List;

/**
 * One day of a user's calendar grid. dynamic_date (epoch milliseconds), location and picture come
 * from the reply; the date parts and the paging state are set by the screens that show the day.
 */
public class DynamicCalendar {
    private String dynamic_date;
    private String location;
    /**
     * Null when the day had no picture element.
     */
    private List<Picture> picture;
    private String day;
    private String month;
    private String year;
    /**
     * "1" to "7", Monday first, as Setting.getDayOfWeek reads it.
     */
    private String dayOfWeek;
    private String pageIndex;
    private String pageTotal;
    private int pageToDownloadIndex;
    private int scrollTo;

    public String getDynamic_date() {
        return dynamic_date;
    }

    public void setDynamic_date(String dynamic_date) {
        this.dynamic_date = dynamic_date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<Picture> getPicture() {
        return picture;
    }

    public void setPicture(List<Picture> picture) {
        this.picture = picture;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(String pageTotal) {
        this.pageTotal = pageTotal;
    }

    public int getPageToDownloadIndex() {
        return pageToDownloadIndex;
    }

    public void setPageToDownloadIndex(int pageToDownloadIndex) {
        this.pageToDownloadIndex = pageToDownloadIndex;
    }

    public int getScrollTo() {
        return scrollTo;
    }

    public void setScrollTo(int scrollTo) {
        this.scrollTo = scrollTo;
    }
}
