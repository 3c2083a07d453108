/*
 * Wraps a single order number and moves it between JSONObject form and a Bundle string keyed
 * "saveorder", rebuilding it through createFromJson.
 */
package com.obbetor.sky.android.bean;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Saveorder {
	
	public Saveorder(){
		
	}
	
	public String orderno;		// 订单编号
	
	public void fromJson(JSONObject json){
		orderno	= json.optString("orderno");
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("orderno", orderno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static Saveorder createFromJson(JSONObject json){
		Saveorder saveorder = new Saveorder();
		saveorder.fromJson(json);
		return saveorder;
	}
	
	public static Saveorder createFromBundle(Bundle bundle){
		Saveorder saveorder = null;
		try {
			// Text that does not parse as JSON is caught here, and the method returns null.
			saveorder = Saveorder.createFromJson(new JSONObject(bundle.getString("saveorder")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return saveorder;
	}
	
	public Bundle toBundle(Bundle bundle) {
		// Stores the serialized JSON so createFromBundle can rebuild it from the same key.
		bundle.putString("saveorder", toJson().toString());
		return bundle;
	}
	
}
