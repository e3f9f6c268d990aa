/*
 * Background service that reports the device position for reverse geocoding. On start it uses the
 * last known GPS fix, falling back to the network fix, then registers a network listener for later
 * updates. Each fix, from either source, goes through processLocationUpdated, which shifts the
 * coordinates by fixed offsets and passes them as strings to the protocol manager's GeocodeAddr.
 * onCreate must run first, since it obtains the LocationManager that the other lifecycle methods
 * use.
 */
package com.jalmetec.mioshow.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.LogUtil;

public class LocationService extends Service {
	
	private MioshowApplication mApp;

    private LocationManager mLocationManager01;

    private String strLocationPrivider = "";

    private Location mLocation01 = null;

    private TextView mTextView01;

    private double mdbGeoLatitude;

    private double mdbGeoLongitude;


    /**
     * Picks the best enabled provider for fine accuracy at low power, with cost allowed and no
     * altitude or bearing, and returns its last known fix; on any exception it returns null and
     * shows the error in mTextView01 when that view is set.
     */
    public Location getLocationPrivider(LocationManager lm) {

        Location retLocation = null;

        try {              
           Criteria mCriteria01 = new Criteria();
           mCriteria01.setAccuracy(Criteria.ACCURACY_FINE);
           mCriteria01.setAltitudeRequired(false);
           mCriteria01.setBearingRequired(false);
           mCriteria01.setCostAllowed(true);
           mCriteria01.setPowerRequirement(Criteria.POWER_LOW);
           
           strLocationPrivider = lm.getBestProvider(mCriteria01, true);
           retLocation = lm.getLastKnownLocation(strLocationPrivider);          
        } catch (Exception e) {
           if (mTextView01 != null) {
              mTextView01.setText(e.toString());
           }
           e.printStackTrace();
        }
        
        return retLocation;
    }

    /**
     * The location must be non-null; the listener checks this and onStart calls it only with a
     * non-null fix.
     */
    private void processLocationUpdated(Location location) {
    	// Use offset to change the original geo position
        mdbGeoLatitude = location.getLatitude() - 0.0015737;
        mdbGeoLongitude = location.getLongitude() + 0.0067754;
        LogUtil.d("mdbGeoLatitude:" + mdbGeoLatitude + " " + "mdbGeoLongitude:" + mdbGeoLongitude);
        MioshowProtocalManager.getInstance().GeocodeAddr(mApp, String.valueOf(mdbGeoLatitude), String.valueOf(mdbGeoLongitude));
        
    }

    /**
     * Only location changes are handled; provider enable, disable and status events are ignored.
     */
    public final LocationListener mLocationListener01 = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
           if (location != null) {
              processLocationUpdated(location);
           }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    @Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("LocationService onCreate");

		mApp = (MioshowApplication)getApplication();

		mLocationManager01 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregisters the listener so no further callbacks reach this destroyed service.
		mLocationManager01.removeUpdates(mLocationListener01);
		
		LogUtil.d("LocationService onDestroy");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.d("LocationService onStart");
		
		// GPS is tried first and the network provider only when GPS has no cached fix; if both are
		// null nothing is reported until the listener fires.
		mLocation01 = mLocationManager01.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (mLocation01 == null) {
			mLocation01 = mLocationManager01.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		
		if(mLocation01 != null) {
			processLocationUpdated(mLocation01);
		} else {
			LogUtil.d("GetLocation failed mLocation01 is null~~");
		}
		// Called even after a cached fix was processed, so later movement is still reported.
		getLocation(mLocationManager01);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Returns false when the network provider is disabled or the check throws, in which case no
	 * updates are requested; the manager passed in is only used for that check, and the request
	 * goes through mLocationManager01.
	 */
	public boolean getLocation(LocationManager lm) {
		boolean network_enabled = false;		 

	    try{
	    	network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	    }catch(Exception ex){
	    	//do nothing...
	    }
	    
	    // the user may have disabled the network provider, nothing to request
	    if(!network_enabled)
	        return false;
	     
	    if(network_enabled){
	        // Asks for updates at most every 180000 ms (three minutes) and only after moving 100
	        // metres.
	        mLocationManager01.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 180000L, 100, mLocationListener01);
	    }
	    return true;
	}
}
