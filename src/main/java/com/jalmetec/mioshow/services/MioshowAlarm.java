/*
 * Schedules a repeating broadcast to the given receiver through AlarmManager at one of two rates.
 * HIGH uses a one-hour interval on elapsed time without waking the device, and LOW uses a 150000
 * ms interval that wakes it. registerAlarm changes the schedule only when the requested state
 * differs from the current one, and cancelAlarm removes the alarm and forgets the state.
 */
package com.jalmetec.mioshow.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.SystemClock;

import com.jalmetec.mioshow.util.LogUtil;

public class MioshowAlarm {
    public static final long INTER_ACTIVE = 3600000;
    /**
     * 3600000 / 24 = 150000 ms, that is two and a half minutes.
     */
    public static final long INTER_STANDBY = 3600000/24;
    enum State {LOW, HIGH};

    private final AlarmManager mAm;
    private final PendingIntent mAs;

    /**
     * Null means no alarm is registered, so the first registerAlarm call with either state always
     * schedules one.
     */
    private State mCurrentState = null;
    
    public State getCurrentState() {
    	return mCurrentState;
    }
    
    public MioshowAlarm(Service srv, Class<? extends BroadcastReceiver> cls) {
        mAm = (AlarmManager)srv.getSystemService(Service.ALARM_SERVICE);
        Intent i = new Intent(srv, cls);
        // One PendingIntent is reused for every registration, so each setRepeating call replaces
        // the previous schedule rather than adding a second alarm.
        mAs = PendingIntent.getBroadcast(srv, 0, i, 0);
    }
    
    public boolean registerAlarm(State state) {
    	boolean retVal = false;
    	
    	// A repeated call with the current state returns false and leaves the running alarm
    	// untouched, keeping its timing.
    	if(mCurrentState != state) {
    		switch(state) {
    		case LOW:
    			registerStandbyAlarm();
    			break;
    		case HIGH:
    			registerActiveAlarm();
    			break;
    		}

    		mCurrentState = state;
    		retVal = true;
    	}
    	
    	return retVal;
    }
    
    private void registerActiveAlarm() {
        // Fire the alarm at INTER_ACTIVE intervals, and do not wake up from sleep
    	long triggerTime = SystemClock.elapsedRealtime() + INTER_ACTIVE;
        mAm.setRepeating(
                AlarmManager.ELAPSED_REALTIME,
                triggerTime,
                INTER_ACTIVE,
                mAs);
        
        LogUtil.d("Register ACTIVE alarm INTER_ACTIVE is " + INTER_ACTIVE);
    }

    private void registerStandbyAlarm() {
        // Fire the alarm at INTER_STANDBY intervals, waking the device up
        long first = SystemClock.elapsedRealtime();
        first += INTER_STANDBY;
        mAm.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                first,
                INTER_STANDBY,
                mAs);
        LogUtil.d("Register STANDBY alarm INTER_STANDBY is " + INTER_STANDBY);
    }
    
    public void cancelAlarm() {
    	// mCurrentState is reset, so any state can be registered again after a cancel.
    	if((mAm != null)&&(mAs != null)) {
    		mAm.cancel(mAs);
    	}
    	mCurrentState = null;
    }
}
