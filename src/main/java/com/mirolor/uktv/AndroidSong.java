/*
 * Login screen of the app: on start it sets the debug flag, checks that Wi-Fi is on and launches
 * SearchServerTask, which later writes the found server address into the static m_strServerIP.
 * Pressing the login button sends the typed password to that server and reads the JSON reply. On
 * success it loads the UI description XML chosen by the reply's chs flag into globalui, then opens
 * SelectItemActivity with the password and that UIItem. Static fields carry the server address,
 * language flag and debug flag to other classes, and onDestroy ends the process so none of them
 * outlive the activity.
 */
package com.mirolor.uktv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AndroidSong extends Activity {
	
	public static boolean ISDEBUGMODE = false;
	
	public static UIItem globalui = null;
	
	/**
	 * Empty until SearchServerTask stores a discovered address, or onCreate sets a fixed one in
	 * debug mode; RoomControlActivity builds its command URLs from it.
	 */
	public static String m_strServerIP = "";
	public static int m_bCHS = 0;  // 非 0: 简体界面
    
	/**
	 * Debug mode depends only on the telephony service; if that service is unavailable the flag
	 * stays false.
	 */
	private void checkForDebugMode(){
		ISDEBUGMODE = false;
		TelephonyManager telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager != null){
			// 设备软件版本为空时视为调试模式
			String devId = telephonyManager.getDeviceSoftwareVersion();
			ISDEBUGMODE = (devId == null);
		}
	}
	private void ShowAlert(String strMessage, String strTitle){
		   AlertDialog alertDialog;
		   alertDialog = new AlertDialog.Builder(this).create();
		    // set title
		   alertDialog.setTitle(strTitle);
		   alertDialog.setMessage(strMessage);
		   alertDialog.show();		
	}
	
	private void  ParseUI(){
		globalui = new UIItem();
		
        StringBuffer   sb = new StringBuffer();
        Resources      res = getResources();
        XmlResourceParser xpp;
        // m_bCHS is set from the login reply, so ParseUI must run after it: non-zero picks ui_chs,
        // zero picks ui_cht.
        if(m_bCHS != 0)
            xpp = res.getXml(R.xml.ui_chs);
        else
        	xpp = res.getXml(R.xml.ui_cht);
        try {
        	xpp.next();
			int eventType = xpp.getEventType();     
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_DOCUMENT) {   
					sb.append("******Start document");   
				} else if(eventType == XmlPullParser.START_TAG) {   
					// Every start tag, at any depth, is handed to globalui, and UIItem decides
					// what it keeps.
					globalui.SetItem(xpp);
					globalui.ParseItem(xpp);
					sb.append("\nStart tag "+xpp.getName());   
		        } else if(eventType == XmlPullParser.END_TAG) {   
		            sb.append("\nEnd tag "+xpp.getName());   
		        } else if(eventType == XmlPullParser.TEXT) {   
		            sb.append("\nText "+xpp.getText());   
		        }   
		        eventType = xpp.next();   
		    }
			sb.append("\n******End document");   
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		xpp.close();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	this.checkForDebugMode();
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.roomlogin);
        final Button btnLogin = (Button)findViewById(R.id.LoginButton);
        
        // 检查网络
        WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);         
        boolean bWifi = wifi.isWifiEnabled();
        // With Wi-Fi off outside debug mode no search starts, and this code does not enable the
        // login button.
        if(!bWifi && !ISDEBUGMODE){
        	// show alert
        	ShowAlert(getString(R.string.message_nowifi), getString(R.string.title_error));        	
        }
        else {
        	if(ISDEBUGMODE)
        		m_strServerIP = "192.168.10.128";
            // 可启动搜索
        	new SearchServerTask().execute(this);
        	btnLogin.setEnabled(true);
        }
        
        btnLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			
				if( m_strServerIP == "")
				{
		         	// show alert, not find server
					ShowAlert(getString(R.string.message_noserver), getString(R.string.title_error));
					return;
				}
			   
		       String strPasswd = ((EditText)findViewById(R.id.LoginPassword)).getText().toString();
		       // request signin
			   boolean  bSuccess = false;
			   String strBuilder = "http://" + m_strServerIP + ":8080/signin?" + "passwd=" + Uri.encode(strPasswd);
			   
			   String strRet = WebData.GetWebData(strBuilder);
			      
			  try {  
			    if(strRet != null){
				   // A reply counts as success only if its err field is exactly ok. A null reply
				   // falls through to the wrong-password alert, while malformed JSON returns with
				   // no alert at all.
				   JSONObject jsonObj = new JSONObject(strRet);
				   String err = jsonObj.optString("err");
				   m_bCHS = jsonObj.optInt("chs");
				   if(err != null && err.contentEquals("ok")){
					   bSuccess = true;
				   }				 
			    }	
			   }catch (JSONException e){
					e.printStackTrace();
					return;
			   }
			   
			   if(bSuccess){
				    ParseUI();
			        ((EditText)findViewById(R.id.LoginPassword)).setText("");
					// The password travels to the next screen so that later server requests can
					// send it again.
					Intent intent = new Intent(AndroidSong.this,SelectItemActivity.class);  
					intent.putExtra("Password", strPasswd);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("UI", globalui);
					intent.putExtras(mBundle);
					startActivity(intent);    
			   }
			   else {
				   ShowAlert(getString(R.string.message_errorpassword), getString(R.string.title_error));				   
			   }
			}      	
        });   
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Exiting the process only when the activity is really finishing, not on a configuration
        // change, clears all static state before the next launch.
        if(isFinishing())
        	System.exit(0);
    }
}
