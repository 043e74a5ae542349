/*
 * Holds a SongListActivity and a JSON object together as one value.
 */
package com.mirolor.uktv;

import org.json.JSONObject;

class ResultData {
	public ResultData(SongListActivity a, JSONObject jo){
		this.app = a;
		jsonobject = jo;
	}
	public SongListActivity app;
	public JSONObject  jsonobject;
}
