/*
 * Reverse-geocodes a latitude/longitude pair through an HTTP geo service and writes the parsed
 * address into the application's location object. doInBackground takes latitude, then longitude,
 * from params and calls geocodeAddr. geocodeAddr builds the request URL, reroutes it through a
 * gateway on a WAP APN and reads the whole JSON reply. It then walks Placemark, Country,
 * AdministrativeArea, Locality, an optional DependentLocality and Thoroughfare. Each level is
 * stored as soon as it is read, so a reply that lacks a deeper key still leaves the earlier fields
 * updated; callers see results only through mApp.getLocation().
 */
package com.jalmetec.mioshow.task;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.Setting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoDecoderAsyncTask extends HttpAsyncTask {
	
	private String msGeoLatitude;
	private String msGeoLongitude;
	
    public GeoDecoderAsyncTask(MioshowApplication app) {
        super(app);
    }
    
	private String geocodeAddr(String latitude, String longitude){
		 StringBuffer sb = new StringBuffer();
		 // The host comes from the mioshow.geo system property and defaults to ditu.google.cn;
		 // latitude and longitude are inserted as given, without URL encoding.
		 String url = String.format("http://%s/maps/geo?output=json&key=abcdef&q=%s,%s",System.getProperty("mioshow.geo","ditu.google.cn"),latitude,longitude);
		 String addr = null;
		 URL  myURL;
		 try {
			 // On a WAP APN the request goes through the operator gateway
			 if(BitmapUtil.instance().isCurrentAPNWAP()) 
			 {
				// The replace matches only the default host, so a host named in mioshow.geo stays
				// in the URL; the host header set below is taken from Setting.strIP, not from the
				// URL.
				url = url.replace("ditu.google.cn", "10.0.0.172"); 
			 }
		     myURL = new URL(url);
		 } catch (MalformedURLException ex) {
			 // Returns null without sending any request when the formatted string is not a valid
			 // URL.
			 return addr;
		 }
		 	
		 try {
		     URLConnection httpsConn = myURL.openConnection();
		     if(httpsConn!=null){
		    	 if(BitmapUtil.instance().isCurrentAPNWAP()) 
				 {
		    		 httpsConn.setRequestProperty("X-Online-Host", Setting.strIP);
				 } 
		    	 
		    	 InputStreamReader insr = new InputStreamReader(httpsConn.getInputStream(), "UTF-8");
		    	 java.io.BufferedReader br = new java.io.BufferedReader(insr);
		    	 try {
		    		 // Lines are joined without separators, which leaves the JSON text parseable.
		    		 while ( (addr=br.readLine()) != null )   
		    			 sb.append(addr);
		    	 } finally {
		    		 // Closing the reader also closes the connection's input stream.
		    		 insr.close();
		    	 }
		 	 } 
		 } catch (IOException ex){
			  LogUtil.e("geocodeAddr error: " +ex.toString());
		      // A network failure returns null and leaves the location untouched.
		      return null;
		 }
		 addr = sb.toString();
		 // An empty body skips parsing and is returned as an empty string.
		 if(addr.length()>0){
			 try {
				 // The coordinates are stored before the status check, so a non-200 reply or a
				 // parse error still updates them.
				 mApp.getLocation().setLatitude(latitude);
				 mApp.getLocation().setLongitude(longitude);
				 
				JSONObject json = new JSONObject(addr);
				int code  = json.getJSONObject("Status").getInt("code"); 
				if(code != 200){
					 LogUtil.d("GeoDecoder :jStatus is " + code);
					 return null;
				} else {  
					String sPlacemark = json.getString("Placemark");
					// Placemark is an array; its string form is trimmed of the outer brackets and
					// parsed as one object. For example, [{"address":"A"}] becomes
					// {"address":"A"}. This relies on the array holding a single placemark.
					JSONObject json1 = new JSONObject(sPlacemark.substring(1,sPlacemark.length()-1));
					 String sfullAddress = json1.getString("address");
					 mApp.getLocation().setPosition(sfullAddress);
					 json1 = json1.getJSONObject("AddressDetails").getJSONObject("Country");
					 mApp.getLocation().setCountryCode(json1.getString("CountryNameCode"));
					 mApp.getLocation().setCountry(json1.getString("CountryName"));
					 json1 = json1.getJSONObject("AdministrativeArea");
					 mApp.getLocation().setProvince(json1.getString("AdministrativeAreaName"));
					 json1 = json1.getJSONObject("Locality");
					 mApp.getLocation().setCity(json1.getString("LocalityName"));
					 JSONObject jsonDep = json1.optJSONObject("DependentLocality");
					 // The district, when present, holds the thoroughfare. A municipality's locality
					 // repeats its province, and its districts stand as its cities; elsewhere the city
					 // stays from LocalityName.
					 if (jsonDep != null) {
						 if (json1.getString("LocalityName").equals(mApp.getLocation().getProvince()))
							 mApp.getLocation().setCity(jsonDep.getString("DependentLocalityName"));
						 json1 = jsonDep;
					 }
					 // After the branch, json1 is the DependentLocality when there is one and the
					 // Locality otherwise, so Thoroughfare is read from whichever level holds it.
					 json1 = json1.getJSONObject("Thoroughfare");
					 mApp.getLocation().setFeature(json1.getString("ThoroughfareName"));
					 LogUtil.d(mApp.getLocation().toString());
				}
			} catch (JSONException e) {
				// Any missing key throws here. Fields set before it keep their new values, and the
				// raw reply is still returned.
				e.printStackTrace();
			}

		 }
		 // Returns the raw reply text, or null on a network error or non-200 status;
		 // doInBackground discards it.
		 return addr;
	}	  
	
	private void getCoordinate(String addr) {
	    String lat = "";
	    String address = null;
	 
	    try{
	        address = URLEncoder.encode(addr, "UTF-8");
	    } catch(UnsupportedEncodingException ex) {
	        ex.printStackTrace();
	    }
	 
	    String OUTPUT_FORMAT = "csv";
	    String MY_KEY_GEOCODING = "abc";
	    String requestUrl = String.format("http://maps.google.com/maps/geo?q=%s&output=%s&key=%s",address,OUTPUT_FORMAT ,MY_KEY_GEOCODING);
	    URL url = null;
	    try {
	        url = new URL(requestUrl);
	    } catch(MalformedURLException ex) {
	        ex.printStackTrace();
	    }
	 
	    try {
	        URLConnection conn = url.openConnection();
	        if (conn != null) {
	            java.io.InputStreamReader insr = new java.io.InputStreamReader(conn.getInputStream(), "UTF-8");
	            java.io.BufferedReader br = new java.io.BufferedReader(insr);

	            String strRetCdNLatLon = br.readLine();
	            if(strRetCdNLatLon != null) {
	                System.out.println(strRetCdNLatLon);
	                String[] retList = strRetCdNLatLon.split(",");
	                if(retList.length > 2 && "200".equals(retList[0])) {
	                    lat = retList[2];
	                    lat = lat.replace("\"", "");
	                } else {
	                	lat = "";
	                }
	            }
	         insr.close();
	        }
	    } catch(IOException ex) {
	        ex.printStackTrace();
	    }
	    System.out.println(lat);
	   
	}

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        Map<String, Object> map = null;

        msGeoLatitude = (String)params[0];
        msGeoLongitude = (String)params[1];
        
        // The geocode result is discarded, and the returned map is always null.
        geocodeAddr(msGeoLatitude, msGeoLongitude);
        return map;
    }
    
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

}
