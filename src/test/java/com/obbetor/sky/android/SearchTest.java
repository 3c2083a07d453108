/*
 * Tests the search tab of MainActivity under Robolectric: each test builds the activity with
 * startMain, clicks its views, and reads back texts, toasts, dialogs and the intents the activity
 * starts. Device state that the screen reads while starting, the last known location and the
 * geocoder's address, is staged by setBeijingFix before startMain is called. Looper time moves
 * only when a test runs it, with pass for animations and timed scrolling, while server answers are
 * awaited with waitFor; error replies are handed to answering as JSON text.
 */
package com.obbetor.sky.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platform.comapi.Geocoding;
import com.obbetor.sky.android.bean.HotelItem;
import com.obbetor.sky.android.ui.FavorableDetailActivity;
import com.obbetor.sky.android.ui.MainActivity;
import com.obbetor.sky.android.ui.NearSkyActivity;
import com.obbetor.sky.android.ui.citylist.CityListActivity2;
import com.obbetor.sky.android.ui.citylist.MyLetterListView;
import com.obbetor.sky.android.ui.citylist.SectionCityModel;
import com.obbetor.sky.android.view.section.SectionListAdapter;
import com.obbetor.sky.android.view.viewflow.ViewFlow;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search tab: locate, city, dates, search, nearby, phone, adverts. */
public class SearchTest extends HotelTestCase {

	/** Sets the device's fix in Beijing, 625 m west of hotel 1002 and 3.8 km west of hotel 1001. */
	static void setBeijingFix() {
		// The fix goes in as the network provider's last known location, stamped with the current
		// time; the geocoder shadow is given the address list it returns for any location, so
		// reverse geocoding yields locality 北京市, which the city text shows as 北京.
		Context app = ThankApplication.instance;
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(39.9136);
		location.setLongitude(116.373);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		address.setAddressLine(0, "北京市西城区复兴门内大街");
		shadowOf(Geocoding.getGeocoder(app)).setFromLocation(Arrays.asList(address));
	}

	static MainActivity startMain() throws Exception {
		// setup takes the activity through create, start, post-create, resume and visible before
		// the test touches it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	static Intent nextStarted(Activity activity) throws Exception {
		// getNextStartedActivity removes the intent it returns, so the poll keeps the one it got
		// in a one-element array (a lambda can only capture an effectively final variable) instead
		// of asking again and getting null.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Taps the search button and opens the hotel list it starts. */
	static NearSkyActivity searchFromMain(MainActivity main, int buttonId) throws Exception {
		main.findViewById(buttonId).performClick();
		Intent list = nextStarted(main);
		// The hotel list is built from the very intent main started, so the city and dates it
		// carries are those the search tab sent.
		assertEquals(NearSkyActivity.class.getName(), list.getComponent().getClassName());
		NearSkyActivity nearSky = Robolectric.buildActivity(NearSkyActivity.class, list).setup().get();
		idle();
		return nearSky;
	}

	/** The hotel names the list shows, top down. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Counts the adapter's items rather than the ListView's children, so hotels on rows not
		// laid out are counted too; each item must be a HotelItem or the cast throws.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((HotelItem) list.getAdapter().getItem(i)).hotelname);
		}
		return names;
	}

	static void touch(View view, float x, float y) {
		// A down and an up at one point, 50 ms apart, dispatched straight into the view: a tap at
		// (x, y) in the view's own coordinates, with no hit-testing by a parent.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void pass(long millis) {
		// Runs the paused main looper forward by the given time, doing every task that falls due,
		// so animations and delayed posts complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Hands the search tab a city as the city list returns it. */
	private static void pickCity(MainActivity main, String city) {
		// The city list itself never runs: the intent it would get is taken from the shadow, and
		// the result, with the city under cityname, is delivered straight to main.
		main.findViewById(R.id.lLayout_city).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("cityname", city));
	}

	/** Taps a day of the month the calendar shows. */
	private static void tapDay(MainActivity main, Calendar month, int day) {
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Assumes a grid of week rows, seven cells each starting on Sunday, with row 0 holding the
		// month's first day. Example: a month whose 1st is a Wednesday has DAY_OF_WEEK 4, so day
		// 10 is cell 4 - 1 + 10 - 1 = 12, which is row 12 / 7 = 1, column 12 % 7 = 5, a Friday.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
		ViewGroup days = (ViewGroup) main.findViewById(R.id.LinearLayout_second);
		((ViewGroup) days.getChildAt(cell / 7)).getChildAt(cell % 7).performClick();
	}

	private static String weekday(Calendar date) {
		// Calendar.SUNDAY is 1, so the offset runs from 0 for Sunday to 6 for Saturday, indexing
		// the seven weekday characters.
		return "周" + "日一二三四五六".charAt(date.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
	}

	/** C1: the device's fix fills the location and city texts. */
	@Test
	public void locateFillsLocationAndCity() throws Exception {
		setBeijingFix();
		MainActivity main = startMain();
		assertEquals("北京市西城区复兴门内大街", text(main, R.id.txt_location));
		assertEquals("北京", text(main, R.id.txt_city));
	}

	/** C1: no fix, or a fix whose address names no city, no made-up place: the texts keep their hints. */
	@Test
	public void noFixNamesNoPlace() throws Exception {
		MainActivity main = startMain();
		// Before any fix is set, both texts are empty, so only their hints show.
		assertEquals("", text(main, R.id.txt_location));
		assertEquals("", text(main, R.id.txt_city));

		setBeijingFix();
		// The same fix, but the geocoder now returns an address with an empty locality: the city
		// text must still stay empty.
		Address noCity = new Address(Locale.CHINA);
		noCity.setLocality("");
		shadowOf(Geocoding.getGeocoder(ThankApplication.instance)).setFromLocation(Arrays.asList(noCity));
		MainActivity located = startMain();
		assertEquals("", text(located, R.id.txt_city));
	}

	/** C2: the city list from cityshow.php in pinyin sections (厦门 under X), filtered by pinyin and Chinese as typed, the letter bar, the pick. */
	@Test
	public void pickCity() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.lLayout_city).performClick();
		// peek leaves the recorded start in place for the get on the next line, which takes it off
		// to check its request code.
		Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(1024, shadowOf(main).getNextStartedActivityForResult().requestCode);
		CityListActivity2 cities = Robolectric.buildActivity(CityListActivity2.class, intent).setup().get();
		final ListView list = (ListView) cities.findViewById(R.id.city_list);
		// The adapter is set only once cityshow.php has answered, so the wait checks for null
		// before counting.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
		SectionListAdapter<?> sections = (SectionListAdapter<?>) list.getAdapter();
		assertArrayEquals(new String[] { "B", "C", "G", "H", "N", "S", "X" }, sections.getSections());

		MyLetterListView letters = (MyLetterListView) cities.findViewById(R.id.cityLetterListView);
		// Taps the centre of G's slot, the test taking the bar's height as split into equal slots,
		// one per key: with 27 keys on a 540 px bar and G at index 7, y = 7.5 * 540 / 27 = 150.
		// The list should then start at G's first city, position 2.
		int g = Arrays.asList(letters.getKeys()).indexOf("G");
		touch(letters, letters.getWidth() / 2f, (g + 0.5f) * letters.getHeight() / letters.getKeys().length);
		idle();
		assertEquals(2, list.getFirstVisiblePosition());

		EditText search = (EditText) cities.findViewById(R.id.edtTxt_search);
		// Typing letter by letter narrows the list; sz leaves two cities.
		search.setText("s");
		search.setText("sz");
		waitFor(() -> list.getAdapter().getCount() == 2);
		search.setText("x");
		// An empty box shows all nine entries again.
		search.setText("");
		idle();
		assertEquals(9, list.getAdapter().getCount());
		// A whole pinyin name leaves one city, and the section index shrinks with it to X alone.
		search.setText("xiamen");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("厦门", ((SectionCityModel) sections.getItem(0)).cityname);
		assertArrayEquals(new String[] { "X" }, sections.getSections());
		search.setText("");
		idle();
		// Chinese characters filter too.
		search.setText("苏");
		waitFor(() -> list.getAdapter().getCount() == 1);

		// A click on the first row sets the activity's result and finishes it; main gets that
		// result intent through receiveResult for the same request intent.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(cities.isFinishing());
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("苏州", text(main, R.id.txt_city));
	}

	/** C2: with no city cached, a failed cityshow.php shows its message and the waiting dialog goes. */
	@Test
	public void cityListServerError() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.lLayout_city).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// With an errCode 1 reply, the city list toasts its errMsg, and the latest dialog, the
		// waiting one, is no longer showing.
		answering("{\"errCode\":\"1\",\"errMsg\":\"系统繁忙\"}", () -> {
			Robolectric.buildActivity(CityListActivity2.class, intent).setup();
			waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
	}

	/** C3: the calendar slides in; next month, check-in on the 10th, check-out on the 13th. */
	@Test
	public void pickDates() throws Exception {
		MainActivity main = startMain();
		View calendar = main.findViewById(R.id.ll_calendar);
		main.findViewById(R.id.lLayout_date_start).performClick();
		// 400 ms of looper time lets the calendar's slide animation end before its visibility is
		// read.
		pass(400);
		assertEquals(View.VISIBLE, calendar.getVisibility());
		main.findViewById(R.id.btn_next_month).performClick();
		Calendar date = Calendar.getInstance();
		date.add(Calendar.MONTH, 1);
		date.set(Calendar.DAY_OF_MONTH, 10);
		// Calendar.MONTH counts from 0, hence the + 1 in the header, which reads year, 年, month,
		// 月.
		assertEquals(date.get(Calendar.YEAR) + "年" + (date.get(Calendar.MONTH) + 1) + "月", text(main, R.id.Top_Date));
		tapDay(main, date, 10);
		pass(400);
		assertEquals(View.GONE, calendar.getVisibility());
		// Picking check-in on the 10th moves check-out to the day after, the 11th.
		assertEquals("11", text(main, R.id.txt_monthday_end));

		main.findViewById(R.id.lLayout_date_end).performClick();
		pass(400);
		tapDay(main, date, 13);
		pass(400);
		assertEquals("10", text(main, R.id.txt_monthday_start));
		assertEquals(weekday(date), text(main, R.id.txt_weekday_start));
		assertEquals("13", text(main, R.id.txt_monthday_end));
		date.set(Calendar.DAY_OF_MONTH, 13);
		assertEquals(weekday(date), text(main, R.id.txt_weekday_end));
		// Three nights: 13 - 10.
		assertEquals("共3晚", text(main, R.id.txt_interval));
	}

	/** C3: a check-out not after check-in and a check-in before today are refused with their toasts. */
	@Test
	public void refuseBadDates() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.lLayout_date_start).performClick();
		pass(400);
		main.findViewById(R.id.btn_next_month).performClick();
		Calendar date = Calendar.getInstance();
		date.add(Calendar.MONTH, 1);
		tapDay(main, date, 10);
		pass(400);

		main.findViewById(R.id.lLayout_date_end).performClick();
		pass(400);
		// A check-out on the check-in day is refused with a toast.
		tapDay(main, date, 10);
		assertEquals("离店日期必须晚于入住日期", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.lLayout_date_start).performClick();
		// From next month, two steps back reach last month, whose 1st is always before today.
		main.findViewById(R.id.btn_pre_month).performClick();
		main.findViewById(R.id.btn_pre_month).performClick();
		date.add(Calendar.MONTH, -2);
		tapDay(main, date, 1);
		assertEquals("入住日期不能早于今天", ShadowToast.getTextOfLatestToast());
		// Refused picks leave the earlier dates: the 10th, the 11th, one night.
		assertEquals("10", text(main, R.id.txt_monthday_start));
		assertEquals("11", text(main, R.id.txt_monthday_end));
		assertEquals("共1晚", text(main, R.id.txt_interval));
	}

	/** C4: hotellist.php for the picked city and the dates opens the list of that city's hotels. */
	@Test
	public void searchListsTheCitysHotels() throws Exception {
		MainActivity main = startMain();
		pickCity(main, "上海");
		NearSkyActivity list = searchFromMain(main, R.id.btn_search);
		List<String> names = names((ListView) list.findViewById(R.id.lVi_nearsky_list));
		assertEquals(2, names.size());
		assertTrue(names.containsAll(Arrays.asList("天空酒店(上海人民广场店)", "天空酒店(上海陆家嘴店)")));
		// Nothing sets a check-out before searching, so the list's checkout extra is the default,
		// tomorrow, formatted yyyy-MM-dd.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd", tomorrow).toString(),
				list.getIntent().getStringExtra("checkout"));
	}

	/** C4: a server's error reply is shown as its errMsg, and no list opens; an ok reply without a list opens an empty one. */
	@Test
	public void searchShowsServerError() throws Exception {
		MainActivity main = startMain();
		answering("{\"errCode\":\"1\",\"errMsg\":\"系统繁忙\"}", () -> {
			main.findViewById(R.id.btn_search).performClick();
			waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
			// null: no activity was started after the error.
			assertEquals(null, shadowOf(main).getNextStartedActivity());
		});
		// errCode 0 with no data.list still opens NearSkyActivity, with an empty list.
		answering("{\"errCode\":\"0\",\"errMsg\":\"查询成功\"}", () -> {
			NearSkyActivity list = searchFromMain(main, R.id.btn_search);
			assertEquals(0, names((ListView) list.findViewById(R.id.lVi_nearsky_list)).size());
		});
	}

	/** C5: nearby searches the located city, not the picked one. */
	@Test
	public void nearbyListsTheLocatedCitysHotels() throws Exception {
		setBeijingFix();
		MainActivity main = startMain();
		// Picking Shanghai changes the city text, yet the nearby button lists the two Beijing
		// hotels near the fix.
		pickCity(main, "上海");
		assertEquals("上海", text(main, R.id.txt_city));
		NearSkyActivity list = searchFromMain(main, R.id.lLayout_arround);
		List<String> names = names((ListView) list.findViewById(R.id.lVi_nearsky_list));
		assertEquals(2, names.size());
		assertTrue(names.containsAll(Arrays.asList("天空酒店(北京王府井店)", "天空酒店(北京西单店)")));
	}

	/** C6: the dial icon asks first, then opens the dialer on the number shown. */
	@Test
	public void phoneBookingCallsTheNumber() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.imgView_phone_dial).performClick();
		// The dial icon first shows an AlertDialog; only its positive button goes on.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨打该电话吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dial intent arrives wrapped in a chooser, so the test unwraps EXTRA_INTENT and
		// checks that its tel: number is the one on screen.
		Intent chooser = nextStarted(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent call = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + text(main, R.id.txt_phone_number), call.getDataString());
	}

	/** C7: on a screen 800 px tall, marketing.php's adverts scroll by themselves; a tap opens one. */
	@Test
	@Config(qualifiers = "h800dp")
	public void advertsOnTallScreens() throws Exception {
		MainActivity main = startMain();
		final ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewflow);
		// The advert strip becomes visible only after marketing.php has answered, hence the wait.
		waitFor(() -> flow.getVisibility() == View.VISIBLE);
		assertEquals("新会员首住立减50元", ((TextView) flow.getSelectedView().findViewById(R.id.txt_ad)).getText());
		// 3400 ms of looper time moves the flow on to the second advert by itself.
		pass(3400);
		assertEquals("周末入住送双人早餐", ((TextView) flow.getSelectedView().findViewById(R.id.txt_ad)).getText());
		flow.getSelectedView().performClick();
		// A tap on the shown advert starts FavorableDetailActivity with that advert's page under
		// favorableurl.
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(FavorableDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.hotelapp.example/appshow/marketing/2.html", page.getStringExtra("favorableurl"));
	}
}
