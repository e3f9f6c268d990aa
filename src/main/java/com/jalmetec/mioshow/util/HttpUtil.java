/*
 * Sends HTTP requests to the app's server and reports each outcome as a map whose "errno" is "0"
 * on success or "1" on failure, with "content" holding the body or an error text. Callers first
 * collect name/value pairs with addParams. doGetRequest encodes them into the query string,
 * doPostRequest sends them as a UTF-8 form, and doFilePostRequest sends them as multipart fields
 * ahead of a file. GET and form POST share one lazily built Apache client, while the file upload,
 * the download and doPost each open their own HttpURLConnection. On a WAP access point, every
 * request except doPost goes to a fixed gateway address and names the real host in an
 * X-Online-Host header.
 */
package com.jalmetec.mioshow.util;

import com.jalmetec.mioshow.task.PhotoUpLoadAsyncTask;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    /**
     * Filled by addParams and read by the GET, form-POST and file-POST methods. Nothing shown
     * clears it, so pairs stay and are sent again by every later request on this instance.
     */
    private HashMap<String,String> paramsMap = null;
    /**
     * Built on the first GET or form POST and reused afterwards, so it keeps the timeouts of the
     * params it was built with; params built on later calls are not applied to it.
     */
    private DefaultHttpClient httpClient = null;
    /**
     * Holds the last response from the shared client, overwritten by each GET or form POST.
     */
    private HttpResponse              response = null;
    private HttpParams httpParams = null;

    /**
     * Adding a name that is already present replaces its earlier value.
     */
    public void addParams(String strParamName, String strParamValue){
        if(null == paramsMap){
            paramsMap = new HashMap<String,String>();
        }
        paramsMap.put(strParamName, strParamValue);
    }

    public Map<String,String> doGetRequest(String strUrl){
        String strResultUrl = strUrl + "?";
        String content = null;
        HashMap<String,String> resultMap = new HashMap<String,String>();
        if(null != paramsMap){
            Set<String> keys = paramsMap.keySet();
            for(Iterator<String> itr = keys.iterator();itr.hasNext();){
                String key = itr.next();
                String value = paramsMap.get(key);
                // HashMap iteration order decides the order of the pairs in the query.
                strResultUrl = strResultUrl + "&" + encodeParam(key) + "=" + encodeParam(value);
            }
        }
        httpParams = new BasicHttpParams();
        //set connect timeout
        HttpConnectionParams.setConnectionTimeout(httpParams, Setting.MX_TIMEOUT);
        //set socket timeout
        HttpConnectionParams.setSoTimeout(httpParams, Setting.MX_TIMEOUT);
        // 允许重定向，如登录时
        HttpClientParams.setRedirecting(httpParams, true);

        // WAP接入点下通过代理服务器访问
        HttpGet httpGetRequest = null;
        if(BitmapUtil.instance().isCurrentAPNWAP() ){
            // Only the text Setting.strIP is replaced; a URL that does not contain it keeps its
            // host but still gets the header below.
            strResultUrl = strResultUrl.replace(Setting.strIP, "10.0.0.172");
            httpGetRequest = new HttpGet(strResultUrl);
            httpGetRequest.addHeader("X-Online-Host", Setting.strIP);
        }else{
            httpGetRequest = new HttpGet(strResultUrl);
        }

        try{
            if(null == httpClient){
                httpClient = new DefaultHttpClient(httpParams) ;
            }
            // With expect-continue off, the client sends the request without first waiting for a
            // 100 Continue reply.
            httpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);

            response = httpClient.execute(httpGetRequest);
            // If no response came back, neither branch runs and the map is returned empty, without
            // an errno.
            if (null != response){
                if(response.getStatusLine().getStatusCode() == 200) {
                    // The whole entity is read into one string, using the charset named in the
                    // response's Content-Type when it names one.
                    String strContent = EntityUtils.toString(response.getEntity());
                    resultMap.put("errno", "0");
                    resultMap.put("content", strContent);
                }else{
                    // Any status other than 200 gets a fixed message here, without the status
                    // code, unlike doPostRequest.
                    content = "error occurs";
                    resultMap.put("errno", "1");
                    resultMap.put("content", content);
                }
            }
        }catch(ClientProtocolException e){
            // ClientProtocolException is a subclass of IOException, so it must be caught first;
            // these branches return fixed login-failure texts.
            content = "协议解析异常，登录失败！";
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }catch(IOException e){
            content = "无法连接服务器，登录失败！";
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }catch(Exception e){
            content = "登录服务器失败，请稍候再试！";
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }

        return resultMap;
    }


    /**
     * Follows the same flow as doGetRequest but sends the pairs as a form body. It also sends and
     * captures a session cookie through the static Setting.smCookie, so all instances share one
     * cookie.
     */
    public Map<String,Object> doPostRequest(String strUrl){
        List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
        String content = null;
        HashMap<String,Object> resultMap = new HashMap<String,Object>();
        if(null != paramsMap){
            Set<String> keys = paramsMap.keySet();
            for(Iterator<String> itr = keys.iterator();itr.hasNext();){
                String key = itr.next();
                paramPairs.add(new BasicNameValuePair(key,paramsMap.get(key)));
            }
        }
        httpParams = new BasicHttpParams();
        //set connect timeout
        HttpConnectionParams.setConnectionTimeout(httpParams, Setting.MX_TIMEOUT);
        //set socket timeout
        HttpConnectionParams.setSoTimeout(httpParams, Setting.MX_TIMEOUT);
        //set no delay
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        // 允许重定向，如登录时
        HttpClientParams.setRedirecting(httpParams, true);

        try {
            HttpPost httpRequest = null;
            if(BitmapUtil.instance().isCurrentAPNWAP() ){
                httpRequest = new HttpPost(strUrl.replace(Setting.strIP, "10.0.0.172"));
                httpRequest.addHeader("X-Online-Host", Setting.strIP);
            }else{
                httpRequest = new HttpPost(strUrl);
            }
            // Example: pairs name="a b" and id="7" give a body such as "name=a+b&id=7", in HashMap
            // order.
            httpRequest.setEntity(new UrlEncodedFormEntity(paramPairs, "UTF-8"));

            // 判断httpClient是否为空 避免重复申请
            if(null == httpClient){
                httpClient = new DefaultHttpClient(httpParams);
            }
            httpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);

            // Once a cookie is stored it is added to every form POST; a null or empty value sends
            // none.
            if (null != Setting.smCookie && !Setting.smCookie.equals("")) {
                httpRequest.addHeader("Cookie", Setting.smCookie);
            }
            response = httpClient.execute(httpRequest);
            if (null != response){
                int iStatusCode = response.getStatusLine().getStatusCode();
                // A cookie is captured only while none is stored, so the first Set-Cookie header
                // seen is kept. The stored value is that header's toString result.
                if (Setting.smCookie == null) {
                    Header header = response.getFirstHeader("Set-Cookie");
                    if (header != null) {
                        Setting.smCookie = header.toString();
                    }
                }
                // Unlike GET, the failure text here carries the status, e.g. ending in "错误码为:500".
                if(iStatusCode == 200) {
                    String strContent = EntityUtils.toString(response.getEntity());
                    resultMap.put("errno", "0");
                    resultMap.put("content", strContent);
                }else{
                    content = "服务器返回失败，错误码为:"+iStatusCode;
                    resultMap.put("errno", "1");
                    resultMap.put("content", content);
                }
            }
        }
        catch(SocketTimeoutException e){
            // SocketTimeoutException is an IOException and must be caught before it. Each branch
            // prefixes the exception text with its kind, so callers can tell the cases apart.
            content = "SocketTimeoutException"+e.toString();
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }
        catch(ClientProtocolException e){
            content = "ClientProtocolException"+e.toString();
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }catch(IOException e){
            content = "IOException"+e.toString();
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }catch(Exception e){
            content = "Exception"+e.toString();
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Sends the collected pairs and the file as one multipart/form-data POST and returns the reply
     * text. nType 212 with a PhotoUpLoadAsyncTask in task turns on progress reports and
     * cancellation; any other type ignores task.
     */
    public Map<String,Object> doFilePostRequest(int nType, String strUrl,String strFilePath,Object task){
        HashMap<String,Object> resultMap = new HashMap<String,Object>();

        // A missing file ends the call before any connection is opened.
        boolean bExist = FileUtil.getInstance().isExistFile(strFilePath);
        if(bExist == false){
            resultMap.put("errno", "1");
            resultMap.put("content", "can not find file " + strFilePath);
            return resultMap;
        }

        List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
        if(null != paramsMap){
            Set<String> keys = paramsMap.keySet();
            for(Iterator<String> itr = keys.iterator();itr.hasNext();){
                String key = itr.next();
                paramPairs.add(new BasicNameValuePair(key,paramsMap.get(key)));
            }
        }
        httpParams = new BasicHttpParams();
        //set connect timeout
        HttpConnectionParams.setConnectionTimeout(httpParams, Setting.MX_TIMEOUT);
        //set socket timeout
        HttpConnectionParams.setSoTimeout(httpParams, Setting.MX_TIMEOUT);
        // 允许重定向，如登录时
        HttpClientParams.setRedirecting(httpParams, true);

        String end = "\r\n";
        String prefix = "--";
        // Every part starts with "--" plus this value, so each boundary line begins with four
        // dashes followed by "BOUNDARY_" and a random UUID.
        String boundary = "--BOUNDARY_"+UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        FileInputStream fInputStream = null;
        InputStream is = null;
        try {
            if(BitmapUtil.instance().isCurrentAPNWAP() ){
                // Same gateway rewrite as in the other methods; the real host goes in the header
                // set below.
                strUrl = strUrl.replace(Setting.strIP, "10.0.0.172") ;
            }
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            if(BitmapUtil.instance().isCurrentAPNWAP() ){
                conn.setRequestProperty("X-Online-Host", Setting.strIP);
            }
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            // Chunked streaming with 1400-byte chunks sends the body as it is written, so its
            // length need not be known in advance and the file is not held in memory.
            conn.setChunkedStreamingMode(1400);

            StringBuilder sb = new StringBuilder();
            if (null != paramsMap) {
                for (Map.Entry<String, String> entry : (paramsMap.entrySet())) {
                    sb.append(prefix);
                    sb.append(boundary);
                    sb.append(end);
                    // Each field becomes one part: boundary line, Content-Disposition naming the
                    // field, blank line, raw value, then CRLF.
                    sb.append("Content-Disposition: form-data; name=\""+entry.getKey()+"\"" + end + end);
                    sb.append(entry.getValue());
                    sb.append(end);
                }
            }
            ds = new DataOutputStream(conn.getOutputStream());
            // getBytes here uses the platform default charset.
            ds.write(sb.toString().getBytes());

            // 212: photo upload, the task reports progress and can be stopped
            PhotoUpLoadAsyncTask pTask = null;
            if(nType == 212){
                // A task that is not a PhotoUpLoadAsyncTask throws ClassCastException, which the
                // generic Exception branch turns into errno "1".
                pTask = (PhotoUpLoadAsyncTask)task;
            }

            ds.writeBytes(prefix + boundary + end);
            // The filename carries the full local path, and the content type below is fixed
            // whatever the file holds.
            ds.writeBytes("Content-Disposition:form-data;name=\"file\";filename=\""+strFilePath+"\"" + "\r\n");
            ds.writeBytes("Content-Type:image/pjpeg");
            ds.writeBytes(end);
            ds.writeBytes(end);

            File file = new File(strFilePath);
            fInputStream = new FileInputStream(file);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            long nCount = 0;
            // Copies the file in 1024-byte reads, and nCount totals the bytes written; a 2500-byte
            // file reports progress 1024, 2048, then 2500.
            while((length = fInputStream.read(buffer)) != -1 ){
                nCount += length;
                ds.write(buffer, 0, length);

                if(pTask != null){
                    pTask.setProgress(nCount);
                    // Cancellation is checked after each chunk. The map then has errno "1" and no
                    // "content" entry, and the finally block still runs.
                    if(pTask.bStop == true){
                        fInputStream.close();
                        // The socket is dropped unclosed, so the server never gets the end of the body.
                        conn.disconnect();
                        ds = null;
                        resultMap.put("errno", "1");
                        return resultMap;
                    }
                }
            }
            ds.writeBytes(end);
            // The closing delimiter is "--", the boundary, then "--", which ends the multipart
            // body.
            ds.writeBytes(prefix + boundary + prefix + end);
            fInputStream.close();
            ds.flush();

            is = conn.getInputStream();

            // Getting the input stream above completes the request. For a status of 400 or more,
            // HttpURLConnection throws an IOException instead, which gives errno "1". The reply is
            // read as UTF-8 in 1024-char blocks.
            StringBuilder sbResponse = new StringBuilder();
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            char[] cbuf = new char[1024];
            int ch = -1;
            while((ch = isr.read(cbuf) ) != -1 ){
                sbResponse.append(cbuf, 0, ch);
            }

            resultMap.put("errno", "0");
            resultMap.put("content", sbResponse.toString());
        }catch(ClientProtocolException e){
            resultMap.put("errno", "1");
            resultMap.put("content", e.toString());
            e.printStackTrace();
        }catch(IOException e){
            resultMap.put("errno", "1");
            resultMap.put("content", e.toString());
            e.printStackTrace();
        }catch(Exception e){
            resultMap.put("errno", "1");
            resultMap.put("content", e.toString());
            e.printStackTrace();
        }finally{
            // Runs on every exit, including the cancel return; closeQuietly skips null streams.
            closeQuietly(ds);
            closeQuietly(is);
            closeQuietly(fInputStream);
            if(null != conn){
                conn.disconnect();
            }
        }
        return resultMap;
    }


    /**
     * Downloads strUrl into strFilePath and puts sKeyID under "keyid" in every result so callers
     * can match replies to requests. "filename" is set only when a 200 reply arrived.
     */
    public HashMap<String,Object> doFileDownloadRequest(String strUrl,String strFilePath,String sKeyID){
        HashMap<String,Object> resultMap = new HashMap<String,Object>();
        URL imageUrl;
        String sHost = null;
        try {
            imageUrl = new URL(strUrl);
            // Unlike the other methods, the host to replace comes from the URL itself, not
            // Setting.strIP.
            sHost = imageUrl.getHost();
            if(BitmapUtil.instance().isCurrentAPNWAP() ){
                strUrl = strUrl.replace(sHost, "10.0.0.172") ;
                imageUrl = new URL(strUrl);
            }
        } catch (MalformedURLException e) {
            resultMap.put("errno", "1");
            resultMap.put("keyid", sKeyID);
            resultMap.put("content", e.toString());
            e.printStackTrace();
            // A malformed URL returns before any file is touched.
            return resultMap;
        }
        try {
            HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
            conn.setDoInput(true);

            //connect timeout
            conn.setConnectTimeout(Setting.MX_TIMEOUT);
            conn.setReadTimeout(Setting.MX_TIMEOUT);

            if(BitmapUtil.instance().isCurrentAPNWAP() ){
                conn.setRequestProperty("X-Online-Host", sHost);
            }

            conn.connect();
            // getResponseCode waits for the reply headers before the body is read.
            if(conn.getResponseCode() == 200){
                InputStream is = conn.getInputStream();
                try {
                    // A false return means the save failed. A FileHandlingException deletes the
                    // partly written file.
                    if(FileUtil.getInstance().savePhotoToDisk(is, strFilePath)){
                        resultMap.put("errno", "0");
                    }else{
                        resultMap.put("errno", "1");
                        resultMap.put("content", "Save File Error: no disk or Disk no space");
                    }
                }catch(FileHandlingException e){
                    e.printStackTrace();
                    resultMap.put("errno", "1");
                    resultMap.put("content", e.toString());
                    FileUtil.getInstance().delFile(strFilePath);
                }
                resultMap.put("filename", strFilePath);
                resultMap.put("keyid", sKeyID);
            }else{
                resultMap.put("errno", "1");
                // A non-200 status is reported as its number in text, e.g. "404".
                resultMap.put("content", Integer.toString(conn.getResponseCode()));
                resultMap.put("keyid", sKeyID);
            }
        }
        catch(SocketTimeoutException e){
            resultMap.put("errno", "1");
            resultMap.put("keyid", sKeyID);
            resultMap.put("content", e.toString());
            // Each failure after the URL was parsed deletes strFilePath, so no partial download is
            // left behind.
            FileUtil.getInstance().delFile(strFilePath);
            e.printStackTrace();
        }
        catch(ClientProtocolException e){
            resultMap.put("errno", "1");
            resultMap.put("keyid", sKeyID);
            resultMap.put("content", e.toString());
            FileUtil.getInstance().delFile(strFilePath);
            e.printStackTrace();
        }catch(IOException e){
            resultMap.put("errno", "1");
            resultMap.put("keyid", sKeyID);
            resultMap.put("content", e.toString());
            FileUtil.getInstance().delFile(strFilePath);
            e.printStackTrace();
        }catch(Exception e){
            resultMap.put("errno", "1");
            resultMap.put("keyid", sKeyID);
            resultMap.put("content", e.toString());
            FileUtil.getInstance().delFile(strFilePath);
            e.printStackTrace();
        }
        return resultMap;
    }


    /**
     * Posts xml as a text/xml body to url1, without the collected parameters or the WAP rewrite.
     * Although it declares IOException, every exception is caught and reported in the map.
     */
    public  Map<String,Object> doPost(String url1,String xml) throws IOException{
        HashMap<String,Object> resultMap = new HashMap<String,Object>();
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            URL url = new URL(url1);
            con = (HttpURLConnection)url.openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestProperty("Pragma:", "no-cache");
            con.setRequestProperty("Cache-Control", "no-cache");
            con.setRequestProperty("Content-type", "text/xml");
            con.setRequestProperty("connection","keep-alive");
            con.setRequestProperty("Charsert","utf-8");
            con.setRequestMethod("POST");
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            out.write(new String(xml.getBytes("utf-8")));
            out.flush();
            out.close();
            StringBuilder sResponse = new StringBuilder();
            String line;
            // The reply is read as UTF-8 line by line and the line breaks are dropped, so "a\nb"
            // becomes "ab".
            br = new BufferedReader(new InputStreamReader(con.getInputStream(),"utf-8"));
            line = br.readLine();
            while (line!=null) {
                sResponse.append(new String(line.getBytes()));
                line = br.readLine();
            }

            resultMap.put("errno", "0");
            resultMap.put("content", sResponse.toString());
        }
        catch(SocketTimeoutException e){
            String content = "SocketTimeoutException"+e.toString();
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }
        catch(ClientProtocolException e){
            String content = "ClientProtocolException"+e.toString();
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }catch(IOException e){
            String content = "IOException"+e.toString();
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }catch(Exception e){
            String content = "Exception"+e.toString();
            resultMap.put("errno", "1");
            resultMap.put("content", content);
            e.printStackTrace();
        }finally{
            closeQuietly(br);
            if(null != con){
                con.disconnect();
            }
        }
        return resultMap;
    }

    /**
     * String.valueOf turns null into "null", so a null value is sent as that text. For example, "a
     * b&c" encodes to "a+b%26c". If UTF-8 were unsupported, the raw text would be returned.
     */
    private static String encodeParam(String s){
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

    /**
     * Close failures are printed, not thrown, so a finally block can close several resources in
     * turn.
     */
    private static void closeQuietly(Closeable c){
        if(null != c){
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
};
