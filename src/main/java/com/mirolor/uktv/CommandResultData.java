/*
 * Holds a JSONArray result with an optional RoomControlActivity reference.
 */
package com.mirolor.uktv;

import org.json.JSONArray;

class CommandResultData {
	public CommandResultData(JSONArray ja){
		jsonarray = ja;
	}
	public JSONArray jsonarray;
	public RoomControlActivity app;
}
