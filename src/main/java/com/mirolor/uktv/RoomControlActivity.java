/*
 * Remote-control screen: every button sends one fixed command string through SendCommand, which
 * starts a new SendCommandTask so that the HTTP request runs off the UI thread. The password comes
 * from the launching intent's Password extra and is sent with every command. The server address is
 * read from AndroidSong.m_strServerIP when each request is built. Each click is its own task, so
 * there is no queue and no guaranteed order between rapid clicks.
 */
package com.mirolor.uktv;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

public class RoomControlActivity extends Activity {
	
	/**
	 * Replaced in onCreate by the Password extra, which is null if the intent carries none.
	 */
	protected String  m_strPassword = "";
	
	/**
	 * The task's input is an Object array holding the command and then the password, matching the
	 * order in which SendCommand passes them.
	 */
	public class SendCommandTask extends AsyncTask<Object, Integer, CommandResultData> {
		/**
		 * Builds a GET request to port 8080, path /command, with password and command each
		 * URL-encoded as UTF-8, so spaces become plus signs. For example, password a b&c with
		 * command CALLXMLOBJECT downtab_group_Mute gives
		 * passwd=a+b%26c&cmd=CALLXMLOBJECT+downtab_group_Mute.
		 */
		private JSONArray GetWebData(String cmd, String passwd){
			String strURL = "";
			try {
				strURL = "http://"+AndroidSong.m_strServerIP +":8080/command?passwd="+URLEncoder.encode(passwd, "UTF-8")+"&cmd="+URLEncoder.encode(cmd, "UTF-8");

				Log.v("URL", strURL);
				URL url = new URL(strURL);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				// Only the connect wait is bounded, to five seconds; no read timeout is set here.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("accept", "*/*");

				// Only a 200 reply has its body read, line by line, into one string with each line
				// ended by a newline, which is then logged.
				if (conn.getResponseCode() == 200) {
					InputStream input = conn.getInputStream();
					InputStreamReader inputReader = new InputStreamReader(input);
					BufferedReader reader = new BufferedReader(inputReader, 8192);
					String inputLine = null;
					StringBuffer sb = new StringBuffer();
					while ((inputLine = reader.readLine()) != null) {
						sb.append(inputLine).append("\n");
					} 
					reader.close();
					inputReader.close();
					input.close();
					conn.disconnect();
					String strJson = sb.toString();
					Log.v("Result:", strJson);
				}
				
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			return null;
		}
		/**
		 * Runs on a background thread; whatever GetWebData returns is wrapped in CommandResultData
		 * and handed to onPostExecute.
		 */
		@Override
		protected CommandResultData doInBackground(Object... params) {
			String  strCommand = (String)params[0];
			String strPassword = (String)params[1];
			JSONArray ja = GetWebData(strCommand, strPassword);
			return new CommandResultData(ja);
		}
		@Override
		protected void onPostExecute(CommandResultData result) {
			super.onPostExecute(result);
		}
	}	
	
	/**
	 * Each call makes a new task, because an AsyncTask instance can be executed only once.
	 */
	public void SendCommand(String strCmd){
		new SendCommandTask().execute(strCmd, m_strPassword); // 发送命令到服务器
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roomcontrol);
        m_strPassword = getIntent().getStringExtra("Password"); // 其它页面传递过来的密码
       // 事件处理
        final Button btnMusicUp = (Button)findViewById(R.id.btn_musicup);
        btnMusicUp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Every command is the CALLXMLOBJECT prefix, one space, then a name; the music up
				// and down buttons send MusicControl_musicup and MusicControl_musicdn.
				SendCommand("CALLXMLOBJECT MusicControl_musicup");
			}
        });
        
        final Button btnMusicDown = (Button)findViewById(R.id.btn_musicdown);
        btnMusicDown.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SendCommand("CALLXMLOBJECT MusicControl_musicdn");
			}
        });
        
        final Button btnToneUp = (Button)findViewById(R.id.btn_toneup);
        btnToneUp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The three tone buttons follow the same pattern; only the suffix after
				// MusicControl_ differs.
				SendCommand("CALLXMLOBJECT MusicControl_toneup");

			}
        });
        
        final Button btnToneStandard = (Button)findViewById(R.id.btn_tonestandard);
        btnToneStandard.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SendCommand("CALLXMLOBJECT MusicControl_tonest");
			}
        });
        final Button btnToneDown = (Button)findViewById(R.id.btn_tonedown);
        btnToneDown.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			   SendCommand("CALLXMLOBJECT MusicControl_tonedn");
			}
        });
        
        final Button btnCutSong = (Button)findViewById(R.id.btn_cutsong);
        btnCutSong.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The buttons from here through switch use the downtab_group_ prefix. Each sends
				// the same string on every click, so no button keeps a local on or off state.
				SendCommand("CALLXMLOBJECT downtab_group_CutSong");
			}
        });
        
        final Button btnPause = (Button)findViewById(R.id.btn_pause);
        btnPause.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			    SendCommand("CALLXMLOBJECT downtab_group_Pause");
			}
        });
        
        final Button btnMute = (Button)findViewById(R.id.btn_mute);
        btnMute.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SendCommand("CALLXMLOBJECT downtab_group_Mute");				
			}
        });
        
        final Button btnSwitch = (Button)findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			   SendCommand("CALLXMLOBJECT downtab_group_Switch");
			}
        });
        
        final Button btnEffect1 = (Button)findViewById(R.id.btn_effect1);
        btnEffect1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			 // The four effect buttons send LightControl_ commands. As with the other buttons,
			 // nothing on screen changes after the request completes.
			 SendCommand("CALLXMLOBJECT LightControl_ZhangSheng");	
			}
        });
        
        final Button btnEffect2 = (Button)findViewById(R.id.btn_effect2);
        btnEffect2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SendCommand("CALLXMLOBJECT LightControl_HuanHu");					
			}
        });
        
        final Button btnEffect3 = (Button)findViewById(R.id.btn_effect3);
        btnEffect3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SendCommand("CALLXMLOBJECT LightControl_XuSheng");				
			}
        });
        
        final Button btnEffect4 = (Button)findViewById(R.id.btn_effect4);
        btnEffect4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SendCommand("CALLXMLOBJECT LightControl_ChaoXiao");				
			}
        });
     
     }

}
