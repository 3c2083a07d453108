package com.obbetor.sky.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obbetor.sky.android.adapter.NearSkyListDetAdapter;
import com.obbetor.sky.android.bean.RequestObject;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.ui.MemberLoginActivity;
import com.obbetor.sky.android.ui.NearSkyListDetail;
import com.obbetor.sky.android.utils.DataCache;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Works out dates as the app does, opens the hotel screen as a hotel row does, and logs in on the login screen. */
abstract class HotelTestCase extends AppTestCase {

	/** The app's zone, which keeps no summer time: every night is 24 hours long, as the app counts nights. */
	@BeforeClass
	public static void appZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	/** A day about to end goes by first, so that the test's today is the app's. */
	@Before
	public void notAtMidnight() throws Exception {
		long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
		long left = day - (now + TimeZone.getDefault().getOffset(now)) % day;
		if (left < 60000) {
			Thread.sleep(left + 1000);
		}
	}

	/** The day so many days from today, yyyy-MM-dd. */
	static String day(int days) {
		return day(days, "yyyy-MM-dd");
	}

	static String day(int days, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		return DateFormat.format(format, calendar).toString();
	}

	/** NearSkyAdapter's intent for a row of the hotel list. */
	static Intent hotelIntent(String hotelid, String checkin, String checkout) {
		return new Intent(RuntimeEnvironment.getApplication(), NearSkyListDetail.class).putExtra("hotelid", hotelid)
				.putExtra("hotelname", "天空酒店").putExtra("checkin", checkin).putExtra("checkout", checkout)
				.putExtra("arrivetime", checkin + " 10:00:00").putExtra("distance", "800m");
	}

	/** The hotel screen a row opens, once hotelinfo.php has answered. */
	static NearSkyListDetail openHotel(String hotelid, String checkin, String checkout) throws Exception {
		NearSkyListDetail hotel = Robolectric.buildActivity(NearSkyListDetail.class, hotelIntent(hotelid, checkin, checkout))
				.setup().get();
		waitFor(() -> rooms(hotel) != null);
		return hotel;
	}

	static NearSkyListDetAdapter rooms(NearSkyListDetail hotel) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) hotel.findViewById(R.id.lVi_nearsky_list)).getAdapter();
		return adapter == null ? null : (NearSkyListDetAdapter) adapter.getWrappedAdapter();
	}

	/** The list's header: hotel, dates, reviews. */
	static View header(NearSkyListDetail hotel) {
		ListView list = (ListView) hotel.findViewById(R.id.lVi_nearsky_list);
		return list.getAdapter().getView(0, null, list);
	}

	/** The room row at position as the list shows it. */
	static View room(NearSkyListDetail hotel, int position) {
		return rooms(hotel).getView(position, null, (ListView) hotel.findViewById(R.id.lVi_nearsky_list));
	}

	/** Lets animations run out. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps the day so many days from today in the screen's open calendar, turning its months as a user would. */
	static void pickDay(Activity activity, int days) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, days);
		View calendar = activity.findViewById(R.id.ll_calendar);
		String[] shown = text(calendar, R.id.Top_Date).split("[年月]");
		int turns = date.get(Calendar.YEAR) * 12 + date.get(Calendar.MONTH) - Integer.parseInt(shown[0]) * 12
				- Integer.parseInt(shown[1]) + 1;
		for (; turns != 0; turns -= Integer.signum(turns)) {
			calendar.findViewById(turns > 0 ? R.id.btn_next_month : R.id.btn_pre_month).performClick();
		}
		int cell = date.get(Calendar.DAY_OF_MONTH) - 1;
		date.set(Calendar.DAY_OF_MONTH, 1);
		cell += date.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		ViewGroup weeks = (ViewGroup) calendar.findViewById(R.id.LinearLayout_second);
		((ViewGroup) weeks.getChildAt(cell / 7)).getChildAt(cell % 7).performClick();
	}

	/** Logs the seed member in on the login screen the intent opens. */
	static MemberLoginActivity logIn(Intent intent) throws Exception {
		MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800138000");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> DataCache.getValue("cardno") != null);
		return login;
	}

	/** Hands the login screen's result back to the screen that asked for it. */
	static void returnLogin(Activity asker, Intent asked) throws Exception {
		MemberLoginActivity login = logIn(asked);
		shadowOf(asker).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** The screen the activity started last, as it starts. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The content of the popup shown last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the dialog's button. */
	static void tap(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The server's answer to the request, sent as the app sends it. */
	static String fetch(RequestObject request) throws Exception {
		String[] reply = new String[1];
		new Request<ResponseObject>(Robolectric.setupActivity(Activity.class)).load(request,
				(response, result) -> reply[0] = result);
		waitFor(() -> reply[0] != null);
		return reply[0];
	}
}
