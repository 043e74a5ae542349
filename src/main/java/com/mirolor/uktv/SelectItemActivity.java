/*
 * Shows a menu screen whose layout comes from a serialized UIItem in the intent, and turns taps on
 * it into navigation. A tap on a "folder" item opens an overlay: the item image slides down by the
 * item's "suboffset", and a mask image and a submenu image fade in. While the overlay is open,
 * taps go to that item's submenu until a "close" entry, a tap outside it, or Back closes it again.
 * "songlist" items, at the top level or inside a submenu, start the activity named by their "next"
 * attribute and forward the query, the password and the item itself.
 */
package com.mirolor.uktv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class SelectItemActivity extends Activity {
	
	/**
	 * Forwarded unchanged to every activity started from here; onCreate replaces it with the
	 * intent's "Password" extra.
	 */
	protected String m_strPassword = "";
	/**
	 * Root item for hit testing, read from the "UI" extra; GotoItem sends the chosen item under
	 * the same key, so a nested SelectItemActivity uses that item as its root.
	 */
	protected UIItem m_ui;

	protected ImageView m_itemView;
	protected ImageView m_maskView;

	protected ImageView m_submenuView;
	/**
	 * While non-null, onTouchEvent routes taps to this item's submenu instead of the top level.
	 */
	protected UIItem submenu_uiitem;

	public static final int MENU_ROOMCONTROL = Menu.FIRST + 1;
	public static final int MENU_EXIT = Menu.FIRST;

	public static final int TYPE_SONGLIST = 10;
	public static final int TYPE_PLAYED = TYPE_SONGLIST + 1;

	/**
	 * Reverses the open animation: slides the item image from suboffset back to 0 and fades the
	 * mask and submenu out over 500 ms. It does nothing when no submenu is open, so Back and close
	 * taps may call it at any time.
	 */
	void CloseSubMenu()
	{
		if(submenu_uiitem != null)
		{
			int offset = submenu_uiitem.GetIntAttributeValue("suboffset");
			
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, offset, 0);  
			translateAnimation.setDuration(500);
			// Fill-after keeps the item view at the animation's end position, because a view
			// animation does not move the view's layout.
			translateAnimation.setFillAfter(true);
	        m_itemView.startAnimation(translateAnimation);

	        AnimationSet set = new AnimationSet(true);  
	        AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);  
	        alp.setDuration(500);  
	        set.addAnimation(alp);
	        m_maskView.startAnimation(set);
	        m_submenuView.startAnimation(set);
	        
	        submenu_uiitem = null;
			m_maskView.setVisibility(View.INVISIBLE);
	        m_submenuView.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Picks the target activity from the item's "next" attribute, ignoring case; any other value
	 * starts nothing. Example: next="SongListActivity" with songlisttype="11" opens the played
	 * list, because 11 is TYPE_PLAYED.
	 */
	public void GotoItem(UIItem item)
	{
		Intent intent;
		if (item.GetStringAttributeValue("next").equalsIgnoreCase("SongListActivity")) {
			intent = new Intent(this, SongListActivity.class);
			if(item.HasAttribute("songlisttype"))
				intent.putExtra("songlisttype", Integer.parseInt(item.GetStringAttributeValue("songlisttype")));
		} else if (item.GetStringAttributeValue("next").equalsIgnoreCase("SelectItemActivity")) {
			intent = new Intent(this, SelectItemActivity.class);
		} else if (item.GetStringAttributeValue("next").equalsIgnoreCase("SingerListActivity")) {
			intent = new Intent(this, SingerListActivity.class);
		} else
			return;
		intent.putExtra("QueryString", item.GetStringAttributeValue("query"));
		intent.putExtra("Password", m_strPassword);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UI", item);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			Log.v("Quelby",String.format("ACTION_DOWN x,y=%.0f,%.0f",event.getX(),event.getY()));
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(submenu_uiitem == null)
			{
				// Hit test against the root item's layout; null means the tap landed on no item.
				submenu_uiitem = m_ui.CheckPoint(event.getX(),event.getY());
				if(submenu_uiitem != null && submenu_uiitem.GetStringAttributeValue("type").equals("folder"))
				{
					Log.v("Quelby", "ACTION_UP" + submenu_uiitem.m_strName);
					// Resolves the drawable from the resource name held in the item's "mask"
					// attribute.
					int resID = getResources().getIdentifier("drawable/"+submenu_uiitem.GetStringAttributeValue("mask"), null, getPackageName());    
					
					m_maskView.setImageDrawable(getResources().getDrawable(resID));
					m_maskView.setVisibility(View.VISIBLE);

					resID = getResources().getIdentifier("drawable/"+submenu_uiitem.GetStringAttributeValue("submenu"), null, getPackageName());    
					m_submenuView.setImageDrawable(getResources().getDrawable(resID));
					m_submenuView.setVisibility(View.VISIBLE);

					int offset = submenu_uiitem.GetIntAttributeValue("suboffset");
					TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, offset);  
					translateAnimation.setDuration(500);
					// Keeps the item view shifted down by suboffset while the submenu is open;
					// CloseSubMenu animates it back.
					translateAnimation.setFillAfter(true);
			        m_itemView.startAnimation(translateAnimation);

			        AnimationSet set = new AnimationSet(true);  
			        AlphaAnimation alp = new AlphaAnimation(0.0f, 1.0f);  
			        alp.setDuration(500);  
			        set.addAnimation(alp);
			        m_maskView.startAnimation(set);
			        m_submenuView.startAnimation(set);
				}
				else if(submenu_uiitem != null && submenu_uiitem.GetStringAttributeValue("type").equals("songlist"))
				{
					GotoItem(submenu_uiitem);
					// Cleared so that the next tap is handled at the top level again.
					submenu_uiitem = null;
				}
			}
			else
			{
				// Taps inside the submenu area are matched against its entries, and a tap anywhere
				// else closes it.
				if(submenu_uiitem.CheckSubMenu(event.getX(),event.getY()))
				{
					UIItem item = submenu_uiitem.CheckPoint(event.getX(), event.getY());
					if(item != null)
					{
						if(item.GetStringAttributeValue("type").equals("songlist"))
						{
							GotoItem(item);
						}
						else if(item.GetStringAttributeValue("type").equals("close"))
						{
							CloseSubMenu();
						}
					}
				}
				else
				{
					CloseSubMenu();
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
			Log.v("Quelby", "ACTION_MOVE");
		// Every touch is reported as consumed.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open submenu and leaves the activity only when none is open.
		if(submenu_uiitem != null)
			CloseSubMenu();
		else
			super.onBackPressed();
	}
	
	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ROOMCONTROL, 0, getString(R.string.menu_roomcontrol));
		menu.add(0, MENU_EXIT, 0, getString(R.string.menu_exit));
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
	        case MENU_EXIT:
	            finish();
	            break;
	    }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		m_itemView = (ImageView)findViewById(R.id.itemView);
		m_maskView = (ImageView)findViewById(R.id.maskView);
		m_submenuView = (ImageView)findViewById(R.id.submenuView);
		m_ui = (UIItem)getIntent().getSerializableExtra("UI");
		m_strPassword = getIntent().getStringExtra("Password");
	}
}
