/*
 * Finds the server by multicast: doInBackground sends a fixed request datagram from port 8000 to a
 * multicast group on port 8100, then waits up to three seconds for one reply. The address the
 * reply yields is kept in a task-local field. onPostExecute, on the UI thread, publishes a
 * non-empty address to AndroidSong.m_strServerIP and enables the login button. Otherwise it starts
 * a fresh task, so searching repeats until a reply arrives.
 */
package com.mirolor.uktv;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.widget.Button;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

class SearchServerTask extends AsyncTask<Object, Integer, AndroidSong> {
	private String m_strServerIP = "";
	
	private byte[] buffer = new byte[1024];
	@Override
	protected AndroidSong doInBackground(Object... param){
		final String strRequest = "REQUESTADDRESS";
		AndroidSong app = (AndroidSong)param[0];
		try {
			MulticastSocket ms = null;
			
			Enumeration<NetworkInterface> ifs = null;
			try {
				ifs =  NetworkInterface.getNetworkInterfaces();				
			} catch (SocketException se) {
			}
			if(ifs != null){
				   WifiManager wifi = (WifiManager)app.getSystemService(Context.WIFI_SERVICE);
				   WifiManager.MulticastLock multicastLock = wifi.createMulticastLock("multicastLockNameHere");
				   // The Wi-Fi multicast lock is held only while the socket is set up and the
				   // request is sent.
				   multicastLock.acquire();
				   try {
					   ms = new MulticastSocket(8000);
					   ms.setTimeToLive(128);
					   ms.setSoTimeout(3000);
					   
					   InetAddress addr = InetAddress.getByName("224.1.1.1");
					   DatagramPacket dp = new DatagramPacket(strRequest.getBytes(), strRequest.length(), addr, 8100);
					   ms.send(dp);
				   } catch (IOException e) {
					   e.printStackTrace();
				   }
				
				   if (multicastLock != null && multicastLock.isHeld()) {
						multicastLock.release();
				   }
				
				   DatagramPacket pack = new DatagramPacket(buffer, buffer.length); 		
				   if(ms != null){					   
					   try {
						   // If no reply comes within three seconds, receive throws; the outer
						   // catch handles it, the address stays empty and a retry follows.
						   ms.receive(pack);
						   m_strServerIP = new String(pack.getData(), 0, pack.getLength());
						   // A reply starting with SERVERIP, in any letter case, is replaced by
						   // the sender's address; any other reply text is kept as the address
						   // itself.
						   if(m_strServerIP.regionMatches(true, 0, "SERVERIP", 0, 8) ) {
							   m_strServerIP = pack.getAddress().getHostAddress();					   	   
						   }
					   } finally {
						   ms.close();
					   }
				   }
		   }
		   }catch (IOException e) {
			e.printStackTrace();
		   }
		
		return app;
	}
	
	@Override
	protected void onPostExecute(AndroidSong app) {
        Button btnLogin = (Button)app.findViewById(R.id.LoginButton);
		if(!m_strServerIP.equals("")){
			AndroidSong.m_strServerIP = m_strServerIP;
            btnLogin.setEnabled(true);
		}
		else {
			new SearchServerTask().execute(app);
		}
		 
		super.onPostExecute(app);
	}
}
