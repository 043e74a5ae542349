/*
 * Lists singers instead of songs, reusing the paging, search and footer logic of SongListActivity
 * and overriding only how rows are built, the options menu and what a click does. Each row holds
 * only "SingerName". The sort options rewrite the orderby part of the inherited query string and
 * then reload the list. Clicking a singer opens a SongListActivity whose query selects that
 * singer's songs.
 */
package com.mirolor.uktv;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class SingerListActivity extends SongListActivity {
	public static final int MENU_PLAYCOUNTORDER = 0;
	public static final int MENU_NAMEORDER = 1;
	public static final int MENU_ROOMCONTROL = 2;	
	
	@Override
	public void AddItemToMap(JSONArray jsonarray,int i)
	{
		HashMap<String, Object> item = new HashMap<String, Object>();
		try {
	        item.put("SingerName",jsonarray.getJSONObject(i).get("singername"));
	        lstSongItems.add(item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
    	// Cleared and rebuilt each time the menu opens, so only these three items appear.
    	menu.clear();
    	menu.add(0, MENU_PLAYCOUNTORDER, 0, getString(R.string.order_by_playcount)).setIcon(android.R.drawable.ic_menu_sort_by_size);  
    	menu.add(0, MENU_NAMEORDER, 0, getString(R.string.order_by_alphabet)).setIcon(android.R.drawable.ic_menu_sort_alphabetically);  
    	menu.add(0, MENU_ROOMCONTROL, 0, getString(R.string.menu_roomcontrol));
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		if(item.getItemId() == MENU_PLAYCOUNTORDER)
		{
			// The orderby clause is swapped only if the query already holds the other form;
			// otherwise the string stays as it was.
			m_strQueryString = m_strQueryString.replace("orderby=singername", "orderby=artist_playcount%20DESC");
		}
		else if(item.getItemId() == MENU_NAMEORDER)
		{
			m_strQueryString = m_strQueryString.replace("orderby=artist_playcount%20DESC", "orderby=singername");
		}
		// Clears the list and loads again from the first page with the current search text.
		Requery();
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void CreateListView()
	{
		ListView listview = (ListView) findViewById(R.id.SongListView);
        listview.addFooterView( buildFooter(), null, false );  
        m_saImageItems = new SimpleAdapter(this, 
        		lstSongItems,
        		R.layout.singerlistitem, 
        		new String[] {"SingerName"},
				new int[] {R.id.SingerName});
        listview.setAdapter(m_saImageItems);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Unlike the parent's listener, this one does not check m_nType, so paging always
				// applies here. A page is requested when the last row is visible and the previous
				// request did not already start at the last real row; SongListActivity traces the
				// numbers.
				if ((m_nLastRequestNumber == -1 || m_nLastRequestNumber < totalItemCount - 1) && 
					firstVisibleItem + visibleItemCount == totalItemCount)
					loadRemnantListItem();
			}});
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				parent.clearFocus();
				final String singername = (String)((HashMap<String,Object>)parent.getAdapter().getItem(position)).get("SingerName");
				Intent intent = new Intent(SingerListActivity.this, SongListActivity.class);
				try {
					// single quotes are doubled so the name stays inside the quoted literal
					intent.putExtra("QueryString", "fieldnames=number,name,artist&orderby=name_char_count,name_bihua,name&where="+URLEncoder.encode("artist='" + String.valueOf(singername).replace("'", "''") + "'","UTF-8"));
					intent.putExtra("Password", m_strPassword);
					startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}});
        // Registered as in the parent, but onCreateContextMenu below adds no entries.
        registerForContextMenu(listview);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}
}
