/*
 * Holds one room's fields as strings and converts them to and from a JSONObject, and through that
 * JSON text to and from a Bundle under the "hotelinfo" key.
 */
package com.obbetor.sky.android.bean;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Roominfo {
	
	public Roominfo(){
		
	}
	
	public String roomid;	// 房间id
	public String roomname;	// 房间名称
	public String price;	// 房间价格
	public String mprice;	// 市场参考价
	public String usenum;	// 份数
	public String cardno;	// 可订卡数
	
	/**
	 * optString gives an empty string for a missing key, so fields read here are never null.
	 */
	public void fromJson(JSONObject json){
		roomid	= json.optString("roomid");
		roomname= json.optString("roomname");
		price	= json.optString("price");
		mprice	= json.optString("mprice");
		usenum	= json.optString("usenum");
		cardno	= json.optString("cardno");
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("roomid", roomid);
			json.put("roomname", roomname);
			json.put("price", price);
			json.put("mprice", mprice);
			json.put("usenum", usenum);
			json.put("cardno", cardno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static Roominfo createFromJson(JSONObject json){
		Roominfo roominfo = new Roominfo();
		roominfo.fromJson(json);
		return roominfo;
	}
	
	public static Roominfo createFromBundle(Bundle bundle){
		Roominfo roominfo = null;
		try {
			// Text that does not parse as JSON ends in the catch, and null is returned.
			roominfo = Roominfo.createFromJson(new JSONObject(bundle.getString("hotelinfo")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return roominfo;
	}
	
	public Bundle toBundle(Bundle bundle) {
		// Uses the key createFromBundle reads, so a round trip restores the fields. A null field
		// is removed by put and comes back as an empty string.
		bundle.putString("hotelinfo", toJson().toString());
		return bundle;
	}
	
}
