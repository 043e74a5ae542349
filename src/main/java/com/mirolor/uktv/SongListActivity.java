/*
 * Shows a paged, searchable list of songs fetched as JSON from the server at
 * AndroidSong.m_strServerIP, and orders a song by its number when a row is tapped or picked from
 * the context menu. onCreate starts the first LoadSongTask and builds the list. Scrolling to the
 * footer calls loadRemnantListItem for the next 20 rows, and the search button calls Requery to
 * start over with a new filter. Each task fetches on a background thread and hands the reply to
 * FillRows on the UI thread, which appends rows to lstSongItems and advances m_nEnd. With
 * songlisttype TYPE_PLAYED, one songlist reply is shown with no paging or search bar.
 */
package com.mirolor.uktv;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListActivity extends Activity {
	protected String m_strPassword = "";
	
	/**
	 * Count of rows loaded so far, used as the begin offset of the next page.
	 */
	protected int m_nEnd = 0;
	/**
	 * Begin offset of the last page requested, or -1 after a failed request so that the scroll
	 * listener may ask again.
	 */
	protected int m_nLastRequestNumber = -1;

    protected SimpleAdapter m_saImageItems = null;
    /**
     * Search text sent as the filter parameter; Requery takes it from the search box.
     */
    protected String m_strFilterString = "";
    /**
     * Query parameters from the intent, appended as they are to the /query URL.
     */
    protected String m_strQueryString;
    protected ArrayList<HashMap<String, Object>> lstSongItems = null; 
    
    protected TextView m_footerView = null;
    
    public static final int MENU_ADDSONG = 0;
    public static final int MENU_INSERTSONG = 1;
    public static final int MENU_ROOMCONTROL = 2;
    
    public static final int TYPE_SONGLIST = 10;
    public static final int TYPE_PLAYED = TYPE_SONGLIST + 1;
    
    /**
     * TYPE_SONGLIST selects the paged query list; any other value selects the played list.
     */
    public int m_nType;
    
    public class  LoadSongTask extends AsyncTask<Object, Integer, ResultData>{
        /**
         * Builds the URL: for TYPE_SONGLIST a /query call with begin, end, the query parameters
         * and the filter, otherwise /songlist with only the password. It returns the parsed reply,
         * or null on a non-200 status, an I/O error or unparsable JSON, and FillRows treats null
         * as a failed request.
         */
        private JSONObject GetWebData(SongListActivity app, String query,int begin,int end,String filter,String passwd )
        {
        	JSONObject jsonobject = null;
			try {
				String strURL;
				if(app.m_nType == TYPE_SONGLIST)
					strURL = "http://" + AndroidSong.m_strServerIP + ":8080/query?passwd="+URLEncoder.encode(passwd,"UTF-8")+"&begin=" + begin + "&end=" + end + "&" + query + "&filter=" + URLEncoder.encode(filter,"UTF-8");
				else
					strURL = "http://" + AndroidSong.m_strServerIP + ":8080/songlist?passwd="+URLEncoder.encode(passwd,"UTF-8");
				// The password value is masked before the URL is logged.
				Log.v("URL",strURL.replaceAll("passwd=[^&]*", "passwd=***"));
		        URL pageURL = new URL(strURL);
				HttpURLConnection conn =  (HttpURLConnection) pageURL.openConnection();
				conn.setDoInput(true);
				// Only the connect step gets a timeout here; no read timeout is set.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("accept", "*/*");
				int responsecode = conn.getResponseCode();
				Log.v("ResponseCode:",String.valueOf(responsecode));
				if (responsecode == 200) {
					InputStream ins = conn.getInputStream();
					InputStreamReader isr = new InputStreamReader(ins); 
					BufferedReader br = new BufferedReader(isr,8192);
					StringBuffer sb = new StringBuffer();
					String inputLine = "";
					// readLine drops line endings, so each line gets a newline back.
					while((inputLine = br.readLine()) != null)
						sb.append(inputLine).append("\n");
					br.close();
					isr.close();
					ins.close();
					conn.disconnect();
					String strReturn = sb.toString();
					Log.v("Web:",strReturn);
					jsonobject = new JSONObject(strReturn);
				} else {
					jsonobject = null;
				}
			} catch (IOException e) {
				jsonobject = null;
			} catch (JSONException e) {
				jsonobject = null;
				e.printStackTrace();
			}
			return jsonobject;
    	}    	
    	
        @Override
        protected ResultData doInBackground(Object... param) {
        	SongListActivity app = (SongListActivity)param[0];
        	String query = (String)param[1];
        	Integer nBegin = (Integer)param[2];
        	String filter = (String)param[3];
        	String password = (String)param[4];
        	
            // Asks for rows begin to begin+20; that page size is the 20 that FillRows compares
            // against.
            JSONObject jsonobject = GetWebData(app,query,nBegin.intValue(),nBegin.intValue()+20,filter,password);

            return new ResultData(app,jsonobject);
    	}
    	
        @Override  
        protected void onPostExecute(ResultData result){  
        	// Runs on the UI thread, so FillRows may touch the adapter and the footer.
        	result.app.FillRows(result.jsonobject);
            super.onPostExecute(result);    
        }    
    }	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songlist);
        lstSongItems = new ArrayList<HashMap<String,Object>>();
        
        String strQueryString = getIntent().getStringExtra("QueryString");
        m_strPassword = getIntent().getStringExtra("Password");
        // Defaults to TYPE_SONGLIST when no songlisttype extra is given, and the search bar is
        // shown only for that type.
        m_nType = getIntent().getIntExtra("songlisttype", TYPE_SONGLIST);
        if(m_nType == TYPE_SONGLIST)
        	findViewById(R.id.RelativeLayout01).setVisibility(View.VISIBLE);
        else
        	findViewById(R.id.RelativeLayout01).setVisibility(View.GONE);
        m_strQueryString = strQueryString;
        
        // Marks offset 0 as requested, so the scroll listener does not ask for it again before the
        // first reply.
        m_nLastRequestNumber = m_nEnd;
        m_strFilterString = "";
        LoadSongTask songtask = new LoadSongTask();
        songtask.execute(this,strQueryString,m_nEnd,m_strFilterString,m_strPassword);
        
        Button btnSearch = (Button)findViewById(R.id.SearchButton);
        btnSearch.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Requery();	
			}
		});
       
        // The task's onPostExecute is posted to the UI thread, so it runs only after onCreate
        // returns; by then the adapter and the footer exist.
        CreateListView();
    }
    
    /**
     * Starts over: shows the loading footer, reads the search box, empties the list and requests
     * rows again from offset 0.
     */
    public void Requery()
    {
        m_footerView.setVisibility(View.VISIBLE);
    	
    	m_strFilterString = ((EditText)findViewById(R.id.SearchText)).getText().toString();
    	lstSongItems.clear();
    	m_saImageItems.notifyDataSetChanged();
    	m_nEnd = 0;
    	m_nLastRequestNumber = m_nEnd;
		LoadSongTask songtask = new LoadSongTask();
		songtask.execute(this,m_strQueryString,m_nEnd,m_strFilterString,m_strPassword);
    }
    
    public void CreateListView()
    {
    	ListView listview = (ListView) findViewById(R.id.SongListView);
        // The footer is added before setAdapter; it shows the loading text and is counted in
        // totalItemCount below.
        listview.addFooterView( buildFooter(), null, false );  
        m_saImageItems = new SimpleAdapter(this, 
        		lstSongItems,
        		R.layout.songlistitem, 
        		new String[] {"SongName","SingerName"},
				new int[] {R.id.SongName,R.id.SingerName});
        listview.setAdapter(m_saImageItems);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (m_nType == TYPE_SONGLIST) {
					// totalItemCount includes the footer. Example: after the first page m_nEnd is
					// 20, the last request is 0 and the total is 21, so at the bottom 0 < 20 loads
					// from 20 and records 20. Until that reply arrives 20 < 20 is false, so no
					// duplicate is sent; once 40 rows are in, 20 < 40 allows the next page.
					if ((m_nLastRequestNumber == -1 ||
							m_nLastRequestNumber < totalItemCount - 1) && 
							firstVisibleItem + visibleItemCount == totalItemCount)
						loadRemnantListItem();
				}
			}});
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				ListView lst = (ListView)findViewById(R.id.SongListView);
				// Row maps keep the song number under "Number", and it is sent to /ordersong.
				final Integer index = ((Integer)((HashMap<String,Object>)lst.getAdapter().getItem(position)).get("Number"));
				try {
					new WebData().execute("http://" + AndroidSong.m_strServerIP + ":8080/ordersong?passwd="+URLEncoder.encode(m_strPassword,"UTF-8")+"&number=" + index);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}});
        registerForContextMenu(listview);
    }
    
    protected void loadRemnantListItem()
    {
		// Recorded before the task starts; this blocks repeat calls from later scroll events until
		// FillRows advances m_nEnd.
		m_nLastRequestNumber = m_nEnd;
		Log.v("--","REQUEST " + m_nLastRequestNumber + "  :" + m_nEnd);

		LoadSongTask songtask = new LoadSongTask();
		songtask.execute(this,m_strQueryString,m_nEnd,m_strFilterString,m_strPassword);
    }
    
    /**
     * Adds one row per JSON object of a query reply, keyed for the songlistitem layout. A row that
     * lacks a field is logged and not added.
     */
    public void AddItemToMap(JSONArray jsonarray,int i)
    {
		HashMap<String, Object> item = new HashMap<String, Object>();
		try {
	        item.put("Number",jsonarray.getJSONObject(i).get("number"));
	        item.put("SongName",jsonarray.getJSONObject(i).get("name"));
	        item.put("SingerName",jsonarray.getJSONObject(i).get("artist"));
	        lstSongItems.add(item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * Played-list entries are arrays: index 1 is the number, 2 the name and 3 the artist; index 0
     * is not read.
     */
    public void AddPlayedItemToMap(JSONArray jsonarray,int i)
    {
		HashMap<String, Object> item = new HashMap<String, Object>();
		try {
	        item.put("Number",jsonarray.getJSONArray(i).getInt(1));
	        item.put("SongName",jsonarray.getJSONArray(i).getString(2));
	        item.put("SingerName",jsonarray.getJSONArray(i).getString(3));
	        lstSongItems.add(item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	void FillRows(JSONObject jsonobject)
	{
        ListView listview = (ListView)findViewById(R.id.SongListView);
        if (m_nType == TYPE_SONGLIST) {
        	JSONArray jsonarray = new JSONArray();
			if(jsonobject != null)
			{
		        jsonarray = jsonobject.optJSONArray("data");
	            for(int i=0;i<jsonarray.length();++i)
	                AddItemToMap(jsonarray,i);
			}
			else
			{
    			Log.v("--","REQUEST FAIL!!!");
    			// Lets the scroll listener retry the same offset, because a failed request does
    			// not advance m_nEnd.
    			m_nLastRequestNumber = -1;
			}
			
			// fewer rows than a full page means the list is complete
			if(jsonobject != null && jsonarray.length() < 20)
			{
				m_footerView.setVisibility(View.INVISIBLE);
				m_footerView.requestLayout();
			}
            // The next begin offset equals the number of rows loaded, for example 20 and then 40
            // after two full pages.
            m_nEnd = lstSongItems.size();        	
        }
        else
        {
        	JSONArray jsonarray = new JSONArray();
			if(jsonobject != null)
			{
				jsonarray = jsonobject.optJSONArray("data");
				int nPlayed = jsonobject.optInt("played");
	            // Entries before the index "played" are skipped; for example, played 3 with 10
	            // entries shows entries 3 to 9.
	            for(int i=nPlayed;i<jsonarray.length();++i)
	                AddPlayedItemToMap(jsonarray,i);
			}
			// The played list arrives in one reply, so the loading footer is always hidden.
			m_footerView.setVisibility(View.INVISIBLE);
			m_footerView.requestLayout();
        }
        m_saImageItems.notifyDataSetChanged();
	}
	
	protected View buildFooter() {  
        // Created once and reused, so Requery and FillRows always toggle the same view that was
        // added as the list footer.
        if( m_footerView == null ) {  
                TextView txt = new TextView(this);  
                txt.setText(getString(R.string.loading));  
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                m_footerView = txt;
        }  
        return m_footerView;  
	}  	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        ListView lst = (ListView)findViewById(R.id.SongListView);
		// Takes the song number of the row the context menu was opened on; Add and Insert differ
		// only in the insert=1 parameter.
		final Integer index = ((Integer)((HashMap<String,Object>)lst.getAdapter().getItem(info.position)).get("Number"));
        switch(menuItemIndex) {
	        case MENU_ADDSONG:
				try {
					new WebData().execute("http://" + AndroidSong.m_strServerIP + ":8080/ordersong?passwd="+URLEncoder.encode(m_strPassword,"UTF-8")+"&number=" + index);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            return true;
	        case MENU_INSERTSONG:
				try {
					new WebData().execute("http://" + AndroidSong.m_strServerIP + ":8080/ordersong?insert=1&passwd="+URLEncoder.encode(m_strPassword,"UTF-8")+"&number=" + index);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            return true;
        }
        // Other item ids are also reported as handled.
        return true;
	}
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    	ListView lst = (ListView)v;
    	// The row's song name becomes the menu title.
    	String name = (String)((HashMap<String,Object>)lst.getAdapter().getItem(info.position)).get("SongName");
    	menu.setHeaderTitle(name);
    	menu.add(0, MENU_ADDSONG, 0, getString(R.string.addsong));
    	menu.add(0, MENU_INSERTSONG, 0, getString(R.string.insertsong));
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		menu.add(0, MENU_ROOMCONTROL, 0, getString(R.string.menu_roomcontrol));
		return super.onCreateOptionsMenu(menu);
    }
    
 	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
	        case MENU_ROOMCONTROL:
	            Intent intent = new Intent(this, RoomControlActivity.class);
	            intent.putExtra("Password", m_strPassword);
	            startActivity(intent);
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
    
}
