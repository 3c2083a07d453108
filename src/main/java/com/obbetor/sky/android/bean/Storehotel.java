/*
 * Holds a hotel's name, id, address and shop id as strings. It converts them to and from a
 * JSONObject and stores that JSON text in a Bundle under "storehotel".
 */
package com.obbetor.sky.android.bean;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Storehotel {
	
	public Storehotel(){
		
	}
	
	public String hotelname;	// 酒店名称
	public String id;	// 酒店id
	public String hoteladdress;	// 酒店地址
	public String shopid;	// 商城id
	
	/**
	 * Missing keys become empty strings through optString rather than null.
	 */
	public void fromJson(JSONObject json){
		hotelname	= json.optString("hotelname");
		id			= json.optString("id");
		hoteladdress= json.optString("hoteladdress");
		shopid		= json.optString("shopid");
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("hotelname", hotelname);
			json.put("id", id);
			json.put("hoteladdress", hoteladdress);
			json.put("shopid", shopid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static Storehotel createFromJson(JSONObject json){
		Storehotel storehotel = new Storehotel();
		storehotel.fromJson(json);
		return storehotel;
	}
	
	public static Storehotel createFromBundle(Bundle bundle){
		Storehotel storehotel = null;
		try {
			// A parse failure is caught and logged, so callers receive null and must check for it.
			storehotel = Storehotel.createFromJson(new JSONObject(bundle.getString("storehotel")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return storehotel;
	}
	
	public Bundle toBundle(Bundle bundle) {
		// A null field is dropped by put inside toJson, so after a Bundle round trip it reads back
		// as an empty string.
		bundle.putString("storehotel", toJson().toString());
		return bundle;
	}
	
}
