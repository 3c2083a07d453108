/*
 * Decodes a single-hotel reply: the descriptive strings are read from the top level of the JSON
 * object, and the room list from data.list. When the status code fails isOk, only errCode and
 * errMsg are set and every other field stays null.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHotelinfo extends ResponseObject implements IResponse {

    /**
     * Filled only from data.list; stays empty when the reply has no such array.
     */
    public List<Roominfo> list = new ArrayList<Roominfo>();
    public String hotelid;
    public String hotelname ;
    public String city ;
    public String location_x ;
    public String location_y ;
    public String picurl;
    public String tel ;
    public String intro ;
    public String liaison ;
    public String intion ;
    public String address ;
    public String dianping ;
    public String dianpingnum ;
    public String arrivetime ;
    public String lasttime ;

    public static ResponseObject parse(String json) {
        ResponseHotelinfo ro = new ResponseHotelinfo();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));

            if (ro.isOk()) {
                // optString yields an empty string for a missing key, so on success each of these
                // fields is non-null, though it may be empty.
                ro.hotelid = jsonObj.optString("hotelid");
                ro.hotelname = jsonObj.optString("hotelname");
                ro.city = jsonObj.optString("city");
                ro.location_x = jsonObj.optString("location_x");
                ro.location_y = jsonObj.optString("location_y");
                ro.picurl = jsonObj.optString("picurl");
                ro.tel = jsonObj.optString("tel");
                ro.intro = jsonObj.optString("intro");
                ro.liaison = jsonObj.optString("liaison");
                ro.intion = jsonObj.optString("intion");
                ro.address = jsonObj.optString("address");

                ro.dianping = jsonObj.optString("dianping");
                ro.dianpingnum = jsonObj.optString("dianpingnum");
                ro.arrivetime = jsonObj.optString("arrivetime");
                ro.lasttime = jsonObj.optString("lasttime");

                // Unlike most list replies here, data and list are read with the opt getters, so a
                // missing key raises no JSONException and leaves the room list empty.
                JSONObject data = jsonObj.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");

                // The null check sits in the loop condition, so no rooms are added when list is
                // absent.
                for (int i = 0; list != null && i < list.length(); i++) {
                    Roominfo roominfo = new Roominfo();
                    // Unlike the opt lookups above, getJSONObject throws when an element is not an
                    // object. One bad element then turns the whole reply into the JSON error, and
                    // rooms already added are kept.
                    roominfo.fromJson(list.getJSONObject(i));
                    ro.list.add(roominfo);
                }
            }
        } catch (JSONException e) {
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }

    public IResponse getInstance() {
        // Returns a new instance with null fields and an empty room list.
        return new ResponseHotelinfo();
    }
}
