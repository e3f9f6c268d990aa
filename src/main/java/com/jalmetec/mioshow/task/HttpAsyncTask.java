/*
 * Base for the app's network tasks: it keeps the application object for subclasses, and its
 * default doInBackground returns null.
 */
package com.jalmetec.mioshow.task;

import android.os.AsyncTask;

import com.jalmetec.mioshow.MioshowApplication;

import java.util.Map;

public class HttpAsyncTask extends AsyncTask<Object, Object, Object> {

    protected MioshowApplication mApp;
    public HttpAsyncTask(MioshowApplication app){
        mApp = app;
    }
    
    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        return null;
    }

}
