/*
 * Downloads a URL's text body with a blocking HTTP GET. The same fetch can run on an AsyncTask
 * worker thread, but that path throws the downloaded text away.
 */
package com.mirolor.uktv;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebData extends AsyncTask<Object, Integer, Integer> {

	/**
	 * Returns the body with every line ending normalized to "\n", including a trailing one. It
	 * returns null for a non-200 status, a malformed URL or any IOException.
	 */
	static public String GetWebData(String strURL)
	{
		URL url;

		 
		try {
		    url= new URL(strURL);
		    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		    conn.setDoInput(true);
		    // Only a 30-second connect timeout is set; no read timeout is configured.
		    conn.setConnectTimeout(30000);
		    conn.setRequestMethod("GET");
		    conn.setRequestProperty("accept", "*/*");
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
		        InputStream is = conn.getInputStream();
		        InputStreamReader in = new InputStreamReader(is);

		        BufferedReader bufr = new BufferedReader(in,8192);
		        String line = null;
		        StringBuffer buffer = new StringBuffer();
		        while((line = bufr.readLine())!=null){
		            buffer.append(line).append("\n");
		        }
		        bufr.close();
		        in.close();
		        is.close();

		        conn.disconnect();
		        
		        return buffer.toString();
		    }
		} catch (MalformedURLException e1) {
		} catch (IOException e) {
		}
		return null;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// The first parameter must be a String URL, or the cast throws ClassCastException.
		String strURL = (String) params[0];
		// The fetched body is discarded, and the task reports 0 whatever happens.
		WebData.GetWebData(strURL);
		return 0;
	}

	
}
