/*
 * Downloads a URL to a local file on an AsyncTask worker thread and reports the outcome to a
 * FileRecvListener. doInBackground takes the listener, destination path and URL from its params,
 * in that order, and calls DownloadFromUrl. DownloadFromUrl copies the stream in chunks and
 * publishes each chunk's size, which onProgressUpdate forwards to the listener on the UI thread.
 * onPostExecute reports the finish only when mbSuccess was set by a completed copy; an IOException
 * instead reports an error from the worker thread.
 */
package com.jalmetec.mioshow.task;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class DownloadFileAsyncTask extends HttpAsyncTask {

    private FileRecvListener mListener = null;
    private String msURL = "";
    private String msFilePath = "";
    /**
     * Written by DownloadFromUrl on the worker thread and read by onPostExecute; it stays false
     * unless the whole copy ends without an IOException.
     */
    private boolean mbSuccess = false;
    public DownloadFileAsyncTask(MioshowApplication app) {
        super(app);
    }
    
    public void DownloadFromUrl(String imageURL, String fileName) {
        try {
            URL url = new URL(imageURL);
            File file = new File(fileName);

            long startTime = System.currentTimeMillis();
            LogUtil.d("ImageManagerdownload begining");
            LogUtil.d("ImageManagerdownload url:" + url);
            LogUtil.d("ImageManagerdownloaded file name:" + fileName);
                    /*
                     * Open a connection to that URL.
                     */
            URLConnection ucon = url.openConnection();

            /*
            * Define InputStreams to read from the URLConnection.
             */
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // The nested try/finally blocks close the file before the input stream, and close each
            // one even when a read or write throws; the exception still reaches the outer catch.
            try {

            /*
             * Read bytes to the Buffer until there is nothing more to read(-1).
             */
            FileOutputStream fos = new FileOutputStream(file);
            try {
            byte[] buf = new byte[4096];
            int iReadLen = 0;
            while ((iReadLen = bis.read(buf, 0, buf.length)) != -1) {
                 fos.write(buf,0, iReadLen);
                 // Each update carries only this chunk's byte count, at most 4096, not a running
                 // total, so a listener that wants the overall size has to add them up.
                 publishProgress( (long)iReadLen);
            }

            } finally {
                fos.close();
            }
            } finally {
                bis.close();
            }
            // Integer division truncates, so a download shorter than one second logs 0.
            LogUtil.d("ImageManagerdownload ready in"
                        + ((System.currentTimeMillis() - startTime) / 1000)
                        + " sec");

            mbSuccess = true;
        } catch (IOException e) {
            LogUtil.w("ImageManagerError: " + e);
            mbSuccess = false;
            // This runs on the worker thread, unlike doRecvFinish, and leaves mbSuccess false so
            // that onPostExecute sends nothing more.
            mListener.doRecvError(0, e.toString());
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        Map<String, Object> map = null;
        // Expected params are listener, file path and URL, in that order.
        mListener = (FileRecvListener)params[0];
        msFilePath = (String)params[1];
        msURL = (String)params[2];
        
        DownloadFromUrl(msURL, msFilePath);
        // The returned map is always null; onPostExecute relies only on mbSuccess.
        return map;
    }
    
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        mListener.doRecvProcess( (Long)values[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(mListener != null && true == mbSuccess){
            mListener.doRecvFinish();
        }
    }

}
