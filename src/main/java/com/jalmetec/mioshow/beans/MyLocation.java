/*
 * Holds a resolved location as strings and, when asked for a position that is not yet known,
 * starts LocationService through the application to obtain one. getPosition also shortens the
 * stored position by removing the country text and cutting at the first digit and then the first
 * space.
 */
package com.jalmetec.mioshow.beans;

import android.content.Intent;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.services.LocationService;

import java.io.Serializable;

public class MyLocation implements Serializable {
    private static final long serialVersionUID = -2662971412279842616L;
    private MioshowApplication mApp;

	private String msCountry;
	private String msCountryCode;
	private String msProvince;
    private String msCity;
    private String msPosition;
	private String msFeature;
	private String msLatitude;
	private String msLongitude;
	
	public MyLocation(MioshowApplication app)
	{
	    mApp = app;
	}
	
	public String getCountry() {
		return msCountry;
	}
	public void setCountry(String sCountry) {
		this.msCountry = sCountry;
	}
	public String getCountryCode(){
		return msCountryCode;
	}
	public void setCountryCode(String sCountryCode)
	{
		msCountryCode = sCountryCode;
	}
	public String getProvince()
	{
		return msProvince;
	}
	public void setProvince(String sProvince)
	{
		msProvince = sProvince;
	}
	public String getCity()
	{
		return msCity;
	}
	public void setCity(String sCity)
	{
		msCity = sCity;
	}
	public String getPosition()
	{
        if(null == msPosition || 0 == msPosition.length()){
            // The service is only started here, not awaited, so this same call still returns the
            // null or empty position and callers must ask again later to see a value.
            Intent intent = new Intent(mApp, LocationService.class);
            mApp.startService(intent);
        }
        if (null != msCountry && null != msPosition) {
            // msCountry is used as a regular expression, and each split yields at least one
            // element here. E.g. "ChinaBeijing5Road" with country "China" gives "Beijing5Road",
            // then "Beijing"; a remainder starting with a space or digit yields "".
            return msPosition.replaceAll(msCountry, "").split("[0-9]")[0].split(" ")[0];
        } else {
            return msPosition;
        }
    }
	public void setPosition(String sPosition)
	{
		msPosition = sPosition;
	}
	public String getFeature()
	{
		return msFeature;
	}
	public void setFeature(String sFeature)
	{
		msFeature = sFeature;
	}
	public String getLatitude()
	{
		return msLatitude;
	}
	public void setLatitude(String sLatitude)
	{
		msLatitude = sLatitude;
	}
	public String getLongitude()
	{
		return msLongitude;
	}
	public void setLongitude(String sLongitude)
	{
		msLongitude = sLongitude;
	}
	/**
	 * Position and feature are not included in this text.
	 */
	@Override
	public String toString() {
		return "msCountry:" + msCountry + " msProvince:" + msProvince + " msCity:" 
				+ msCity + " msCountryCode:" + msCountryCode + " msLatitude:" + msLatitude
				+ " msLongitude:" + msLongitude;
	}

}
