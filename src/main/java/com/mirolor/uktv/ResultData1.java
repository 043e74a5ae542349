package com.mirolor.uktv;

import org.json.JSONArray;

class ResultData1 {
	public ResultData1(JSONArray ja){
		jsonarray = ja;
	}
	public JSONArray jsonarray;
	public RoomControlActivity app;
}
