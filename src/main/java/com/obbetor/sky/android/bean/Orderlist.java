/*
 * Holds one hotel order as string fields and moves it between JSON and an Android Bundle. toBundle
 * stores the text from toJson under the key "orderlist". createFromBundle parses that text and
 * passes it to createFromJson, which fills a fresh instance through fromJson. Both JSON methods
 * must therefore use the same eighteen keys, and all eighteen fields make the round trip.
 */
package com.obbetor.sky.android.bean;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Orderlist {

	/**
	 * Constant values for paystatus, "1" meaning unpaid and "2" meaning paid as the field comment
	 * says; the fields are plain strings, so nothing here restricts them to these values.
	 */
	public static final String UNPAY = "1";
	public static final String PAYED = "2";

	/**
	 * 用户卡号
	 */
	public String cardno;
	/**
	 * 订单号
	 */
	public String orderno;
	/**
	 * 订单编号
	 */
	public String ordercode;
	/**
	 * 酒店名称
	 */
	public String hotelname;
	/**
	 * 酒店地址
	 */
	public String hoteladdress;
	/**
	 * 房间类型
	 */
	public String roomname;
	/**
	 * 入住时间
	 */
	public String checkin;
	/**
	 * 离店时间
	 */
	public String checkout;
	/**
	 * 住店天数
	 */
	public String night;
	/**
	 * 联系人
	 */
	public String customername;
	/**
	 * 联系电话
	 */
	public String contactphone;
	/**
	 * 总价
	 */
	public String totalprice;
	/**
	 * 是否需要付款
	 */
	public String pay;
	/**
	 * 是否有必要付款
	 */
	public String muspay;
	/**
	 * 订单状态
	 */
	public String orderstatus;
	/**
	 * 支付方式
	 */
	public String paytype;
	/**
	 * 支付状态 1未支付 2已支付
	 */
	public String paystatus;
	/**
	 * 房间数量
	 */
	public String roomnum;

	public JSONObject toJson()
	{
		JSONObject result = new JSONObject();

		try
		{
			// JSONObject.put drops a key whose value is null, so an unset field is absent from the
			// JSON and comes back from fromJson as the empty string.
			result.put("cardno", cardno);
			result.put("orderno", orderno);
			result.put("hotelname", hotelname);
			result.put("hoteladdress", hoteladdress);
			result.put("roomname", roomname);
			result.put("checkin", checkin);
			result.put("checkout", checkout);
			result.put("night", night);
			result.put("contactphone", contactphone);
			result.put("totalprice", totalprice);
			result.put("customername", customername);
			result.put("orderstatus", orderstatus);
			result.put("pay", pay);
			result.put("muspay", muspay);
			result.put("roomnum", roomnum);
			result.put("ordercode", ordercode);
			result.put("paytype", paytype);
			result.put("paystatus", paystatus);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public void fromJson(JSONObject jsonObject)
	{
		// optString returns the empty string for a missing key, so after this method every field
		// is non-null.
		cardno = jsonObject.optString("cardno");
		orderno = jsonObject.optString("orderno");
		hotelname = jsonObject.optString("hotelname");
		hoteladdress = jsonObject.optString("hoteladdress");
		roomname = jsonObject.optString("roomname");
		checkin = jsonObject.optString("checkin");
		checkout = jsonObject.optString("checkout");
		night = jsonObject.optString("night");
		totalprice = jsonObject.optString("totalprice");
		customername = jsonObject.optString("customername");
		contactphone = jsonObject.optString("contactphone");
		orderstatus = jsonObject.optString("orderstatus");
		pay = jsonObject.optString("pay");
		muspay = jsonObject.optString("muspay");
		roomnum = jsonObject.optString("roomnum");
		ordercode = jsonObject.optString("ordercode");
		paytype = jsonObject.optString("paytype");
		paystatus = jsonObject.optString("paystatus");
	}

	public static Orderlist createFromJson(JSONObject jsonObject)
	{
		Orderlist result = new Orderlist();
		result.fromJson(jsonObject);

		return result;
	}

	public static Orderlist createFromBundle(Bundle bundle)
	{
		Orderlist result = null;

		try
		{
			// Reads the text that toBundle wrote under "orderlist"; if it does not parse, the
			// exception is printed and null is returned, so callers must check the result.
			result = Orderlist.createFromJson(new JSONObject(bundle.getString("orderlist")));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public Bundle toBundle(Bundle bundle)
	{
		// Writes into the caller's bundle, replacing any earlier "orderlist" entry, and returns
		// that same bundle so calls can be chained.
		bundle.putString("orderlist", toJson().toString());
		return bundle;
	}

}
