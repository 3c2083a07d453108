/*
 * Gathers app-wide constants: date patterns, key strings, request and result codes, and, in the
 * nested Net class, server endpoint paths built by appending a script name to SERVER. The nested
 * Point, Order and Net classes group related values. Several keys in different groups hold the
 * same string, so they address the same entry in whatever map or bundle uses them.
 */
package com.obbetor.sky.android.common;

/**
 * Every member is a static final value or a nested holder class, so it is read through the class
 * name.
 */
public class Constant {

	/**
	 * 模式
	 */
	public static final int SKY_MODE = 0;

	/**
	 * 日志tag
	 */
	public static final String SKY_TAG = "sky";

	/**
	 * 时间格式
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Under SimpleDateFormat rules the Chinese characters are not pattern letters, so they appear
	 * literally; for example, March 5 formats as 03月05日.
	 */
	public static final String DATE_FORMAT2 = "MM月dd日";

	/**
	 * 时间格式
	 */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd kk:mm:ss";

	/**
	 * Written as a Unicode escape, so the character does not depend on the source file's encoding.
	 */
	public static final String RMB_CHAR = "\u00a5";

	/**
	 * 地图页面 内存中cache表等 加入时间
	 */
	public static final String HOTEL_MAP_DATELINE = "hotel_map_dateline2";
	/**
	 * Laid out like DATE_TIME_FORMAT, so that pattern can parse this default.
	 */
	public static final String HOTEL_MAP_TABLE_DATE_LINE_DEFAULT = "2013-11-14 10:00:00";

	/** 推送开关KEY */
	public static final String KEY_PUSH_STATE = "push_state";

	/** 用于登陆时对帐号的记录 */
	public static final String USERNAME_KEY = "username_key";
	/**
	 * Holds a key name, like USERNAME_KEY, not a stored value.
	 */
	public static final String PASSWORD_KEY = "password_key";

	/**
	 * 请求位置的时间间隔（酒店列表）
	 */
	public static final int REQUEST_LOCATION_INTERVAL_IN_HOTEL_LIST = 10 * 60 * 1000;

	/**
	 * 地点
	 */
	public static class Point {
		/**
		 * Parallel to location_y: index i of each array forms one point, so both arrays must keep
		 * the same length, which is three here.
		 */
		public static final String[] location_x = new String[] { "35.960797", "35.966114", "35.966815" };
		/**
		 * These values lie near 120 while location_x holds values near 36.
		 */
		public static final String[] location_y = new String[] { "120.189604", "120.187951", "120.163948" };

		/**
		 * Two entries: the value near 120 comes first and the one near 36 second, matching the
		 * location_y then location_x order of the arrays above.
		 */
		public static final String[] LOCATION_DEFAULT = new String[] { "120.202072", "35.954344" };
	}

	/**
	 * 偏移量
	 */
	public static final double OFFSET_X = 0D;
	/**
	 * With both offsets at zero, adding either one to a value leaves that value unchanged.
	 */
	public static final double OFFSET_Y = 0D;

	/**
	 * 选择城市请求
	 */
	public static final int REQUEST_CODE_CITY = 1024;

	/**
	 * 微信
	 */
	public static final String WX_APPID = "YOUR_WX_APPID";

	/** my 我的预订 **/
	public static final int mmyorder = 1;
	/** my 个人中心 **/
	public static final int mpersonalcent = 0;
	/** order 重新进入下单界面 **/
	public static final int orderrefresh = 2;

	/**
	 * Groups order-related key strings and one request code.
	 */
	public static final class Order {
		public static final String KEY_HOTEL_NAME = "hotel_name";
		public static final String KEY_ROOM_NAME = "room_name";
		public static final String KEY_ORDER_NO = "order_no";
		/**
		 * Same string as CONSTANT_CHEKIN, so both names read and write one entry.
		 */
		public static final String KEY_CHECKIN = "checkin";
		/**
		 * Same string as CONSTANT_CHEKOUT.
		 */
		public static final String KEY_CHECKOUT = "checkout";
		public static final String KEY_NEED_PAY = "need_pay";
		public static final String KEY_ROOM_PRICE = "room_price";
		public static final String KEY_ALIWEBPAY_RESULT = "aliwebpay_result";
		public static final String KEY_ROOM_NUM = "room_num";

		/**
		 * Request codes handled by the same result callback must stay distinct, for example from
		 * REQUEST_CODE_CITY (1024).
		 */
		public static final int REQUEST_ALIWEBPAY = 3;
	}

	/**
	 * 手机号码的位数
	 */
	public static final int PHONE_NUMBER_LENGTH = 11;

	/**
	 * 网络参数
	 */
	public static final class Net {

		/*
		 * 服务器地址
		 */
		public static final String SERVER = "http://api.hotel-booking.example/appshow";

		/** 最新版本 */
		public static final String PATH_VERSON = SERVER + "/verinfo.php";

		/** 查询商铺 */
		public static final String PATH_SEARCH_SHOP = SERVER + "/hotellist.php";

		/** 登陆 */
		public static final String PATH_LOGIN = SERVER + "/login.php";

		/** 找回密码获取验证码 */
		public static final String PATH_FINDPWD = SERVER + "/pwget.php";

		/** 注册 */
		public static final String PATH_REGISTER = SERVER + "/regsms.php";

		/** 订单列表 */
		public static final String PATH_ORDERLIST = SERVER + "/orderlist.php";

		/** 取消订单 */
		public static final String PATH_CANCERORDER = SERVER + "/cancelorder.php";

		/** 城市列表 */
		public static final String PATH_CITYLIST = SERVER + "/cityshow.php";

		/** 星级价格获取 */
		public static final String PATH_MAPPRICE = SERVER + "/mapprice.php";

		/** list获取地图模式的数据 */
		public static final String PATH_MAPLIST = SERVER + "/maplist.php";

		/** 获取个人信息 */
		public static final String PATH_USERINFO = SERVER + "/userinfo.php";

		/** 编辑个人信息 */
		public static final String PATH_EDITUSERINFO = SERVER + "/edituserinfo.php";

		/** 酒店信息查询 */
		public static final String PATH_HOTELINFO = SERVER + "/hotelinfo.php";

		/** 获取支付URL */
		public static final String PATH_PAY_URL = SERVER + "/payurl.php";
		/** 保存订单 */
		public static final String PATH_SAVEORDER = SERVER + "/saveorder.php";
		/** 储存酒店 */
		public static final String PATH_STOREHOTEL = SERVER + "/storehotel.php";
		/** 获取优惠 */
		public static final String PATH_FAVORABLE = SERVER + "/marketing.php";
		/** 订单商品名称 */
		public static final String PATH_COMNAME = SERVER + "/comname.php";

		/** 获取评论列表 */
		public static final String PATH_COMMENTLIST = SERVER + "/commentlist.php";

		/** 获取积分接口 */
		public static final String PATH_JIFENINFO = SERVER + "/jifeninfo.php";

		/** 评论提交 */
		public static final String PATH_COMMENTADD = SERVER + "/commentadd.php";

		/** 意见反馈 */
		public static final String PATH_IDER = SERVER + "/idea.php";

		/** 问题反馈 */
		public static final String PATH_PROBLEM = SERVER + "/problem.php";

		/** 添加酒店 */
		public static final String PATH_ADDHOTEL = SERVER + "/addhotel.php";

		/** 删除酒店 */
		public static final String PATH_DELHOTEL = SERVER + "/delhotel.php";

		/*
		 * 渠道注册PATH
		 */
		public static final String PATH_CHANNAL_REGISTER = "/appreg.php";

		/*
		 * 渠道商
		 */
		public static final String KEY_CHANNAL = "channal";
		/**
		 * Pairs with CHANNAL_PASSWORD_DEFAULT, just as KEY_CHANNAL pairs with CHANNAL_DEFAULT.
		 */
		public static final String KEY_CHANNAL_PASSWORD = "pw";

		/*
		 * 空字段默认填充
		 */
		public static final String CHANNAL_DEFAULT = "appshow";
		/**
		 * Fill value for KEY_CHANNAL_PASSWORD when that field is empty, as the comment above
		 * CHANNAL_DEFAULT says.
		 */
		public static final String CHANNAL_PASSWORD_DEFAULT = "CHANNAL_PASSWORD_PLACEHOLDER";

		/**
		 * Held as the string "0", so compare it with equals and not as an int.
		 */
		public static final String NET_OK = "0";

		/*
		 * 验证码有效时间
		 */
		public static final int IDENTIFY_CODE_DURATION = 60;
	}

	/** result code */
	public static final int RESULT_OK = -1;
	/**
	 * RESULT_OK above equals Android's Activity.RESULT_OK (-1), but this value differs from
	 * Activity.RESULT_CANCELED (0).
	 */
	public static final int RESULT_CANCEL = -2;
	/**
	 * Chosen apart from -1 and -2 so failure is not confused with OK or cancel.
	 */
	public static final int RESULT_FAIL = -10;

	/** string constant */
	public static final String CONSTANT_TEL = "tel";
	/**
	 * Same string as CONSTANT_NEARSKY_HOTELNAME.
	 */
	public static final String CONSTANT_HOTELNAME = "hotelname";
	public static final String CONSTANT_HOTELADDRESS = "hoteladdress";
	public static final String CONSTANT_CUSTOMERNAME = "customername";
	/**
	 * Same string as CONSTANT_NEARSKY_ROOMNAME, so either name reaches one entry.
	 */
	public static final String CONSTANT_ROOMNAME = "roomname";
	public static final String CONSTANT_ROOMNUM = "roomnum";
	public static final String CONSTANT_CHEKIN = "checkin";
	public static final String CONSTANT_CHEKOUT = "checkout";
	public static final String CONSTANT_NIGHT = "night";
	public static final String CONSTANT_TOTALPRICE = "totalprice";
	public static final String CONSTANT_CONTACTPHONE = "contactphone";
	public static final String CONSTANT_MUSPAY = "muspay";
	public static final String CONSTANT_PAY = "pay";
	public static final String CONSTANT_PAYTYPE = "paytype";
	public static final String CONSTANT_PAYSTATUS = "paystatus";
	/**
	 * Distinct from CONSTANT_ORDERSTATUS, so a code and a status text can be stored side by side.
	 */
	public static final String CONSTANT_ORDERSTATUS_CODE = "orderstatuscode";
	/**
	 * Holds "cardno", the same string as CONSTANT_MEMBER_CARDNO, so writing under one name
	 * overwrites the other.
	 */
	public static final String CONSTANT_ORDERNO = "cardno";
	public static final String CONSTANT_MEMBER_CARDNO = "cardno";
	public static final String CONSTANT_ORDERSTATUS = "orderstatus";
	public static final String CONSTANT_PRICE = "price";
	public static final String CONSTANT_PICTURL = "pictureurl";
	public static final String CONSTANT_FAVORABLE_URL = "favorableurl";
	public static final String CONSTANT_NEARSKY_HOTELNAME = "hotelname";
	public static final String CONSTANT_NEARSKY_HOTELID = "hotelid";
	public static final String CONSTANT_NEARSKY_ROOMNAME = "roomname";
	public static final String CONSTANT_NEARSKY_ROOMID = "roomid";
	public static final String CONSTANT_NEARSKY_LIAISON = "liaison";
	public static final String CONSTANT_NEARSKY_INTION = "intion";
	public static final String CONSTANT_NEARSKY_INTRO = "intro";

	/** http response */
	public static final String RESPONSE = "response";

	/**
	 * Differs from ARRIVETIME and ARRIVETIME2, so all three keys hold separate entries.
	 */
	public static final String LATEST_ARRIVETIME = "latest_arrivetime";

	public static final String ARRIVETIME = "arrivetime";
	public static final String ARRIVETIME2 = "arrivetime2";

	/**
	 * 用户已阅读过的优惠列表的KEY
	 */
	public static final String KEY_FAVORABLE_READ_LIST = "favorable_read_list";

}
