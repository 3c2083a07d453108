/*
 * Robolectric tests that walk the member flows through the real screens: login, registration,
 * password recovery, profile editing, points, favourites and logout. Helpers create state directly
 * over HTTP with call and newMember, so a test can start from an existing member without building
 * it through the screens. Each activity is built from the intent its caller recorded, and backTo
 * replays the return to the caller, delivering any result before resume as Android does.
 * Asynchronous work is awaited with waitFor on a visible effect, such as a toast, a finishing
 * screen or a card number in DataCache.
 */
package com.obbetor.sky.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.obbetor.sky.android.ui.CommentDetailActivity;
import com.obbetor.sky.android.ui.FindPwdActivity;
import com.obbetor.sky.android.ui.MainActivity;
import com.obbetor.sky.android.ui.MemberLoginActivity;
import com.obbetor.sky.android.ui.NearSkyActivity;
import com.obbetor.sky.android.ui.RegisterActivity;
import com.obbetor.sky.android.utils.DataCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member jobs E1-E7 through the screens, against the backend stand-in. */
public class MemberTest extends AppTestCase {

	static final String PASSWORD = "abcd1234";
	/** The toast of a code request's reply. */
	private static final String SENT = "验证码已发送，请注意查收";
	/**
	 * newMember pre-increments this, so the first member gets 13900000001. Because the field is
	 * static and shared by every test in the JVM, later numbers never repeat within a run.
	 */
	private static long sMobile = 13900000000L;

	// ---------------------------------------------------------------- helpers (OrderTest uses them too)

	/** Calls the stand-in directly, to make what another job would have made. */
	static JSONObject call(String endpoint, String... params) throws Exception {
		// Params alternate name and value. Values are URL-encoded as UTF-8 and names are appended
		// as given. An odd count makes params[i + 1] throw ArrayIndexOutOfBoundsException.
		StringBuilder query = new StringBuilder("channal=appshow");
		for (int i = 0; i < params.length; i += 2) {
			query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("http://api.hotelapp.example/appshow/" + endpoint + "?"
				+ query).openConnection();
		// The whole reply body is read as UTF-8 and parsed as one JSON object. HttpURLConnection
		// throws IOException here on an error status, and try-with-resources closes the stream.
		try (InputStream in = conn.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A member newly registered with the stand-in (password PASSWORD): {mobile, cardno}. */
	static String[] newMember() throws Exception {
		String mobile = String.valueOf(++sMobile);
		// The first regsms.php call only requests a code. The second sends the code sServer holds
		// for that mobile together with the password, which registers the member. Logging in then
		// yields the card number that endpoints such as addhotel.php need.
		call("regsms.php", "mobile", mobile);
		call("regsms.php", "mobile", mobile, "sms", sServer.smsCode(mobile), "password", PASSWORD);
		return new String[] { mobile, call("login.php", "username", mobile, "password", PASSWORD).getString("cardno") };
	}

	/** The main window started with the member's stored credentials, after its auto-login. */
	static ActivityController<MainActivity> startLoggedIn(String mobile, String password) throws Exception {
		// Credentials are written with commit, which is synchronous, before the activity is built,
		// so MainActivity finds them at startup. The wait ends when the card number lands in
		// DataCache, which is taken to mean the login has completed.
		ThankApplication.instance.mPreference.edit().putString("username_key", mobile)
				.putString("password_key", password).commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> DataCache.getValue("cardno") != null);
		return main;
	}

	/** The caller coming back to the front when the screen it opened closes, the result handed on. */
	static void backTo(ActivityController<? extends Activity> caller, Intent request, Activity closed) {
		// Restarts the stopped caller, then hands it the closed screen's result code and intent
		// before resuming, matching Android's order of onActivityResult before onResume. With a
		// null request no result is delivered, which suits screens started without one.
		caller.restart();
		if (request != null) {
			shadowOf(caller.get()).receiveResult(request, shadowOf(closed).getResultCode(),
					shadowOf(closed).getResultIntent());
		}
		caller.resume();
	}

	static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// Fails fast if the recorded intent targets a different screen from the one the test
		// expects to open.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A list's row as the list shows it. */
	static View row(ListView list, int position) {
		// A ListView creates no child views until it is measured and laid out, so a fixed 480 by
		// 1600 pixel size is forced first. The child index is relative to the first visible
		// position, and a row outside the laid-out area gives null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void clickDialog(int which) {
		// Fails unless the latest AlertDialog is still showing. It then idles the main looper so
		// that work the button posts runs before the caller continues.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The login screen as the user center's login prompt opens it. */
	static MemberLoginActivity loginScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imgView_usercenter).performClick();
		// The user center asks for login first. Accepting starts the login screen for a result,
		// and this screen is built from the recorded intent.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		return open(MemberLoginActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).get();
	}

	static void login(MemberLoginActivity login, String username, String password) throws Exception {
		type(login, R.id.username, username);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_button).performClick();
		// A successful login closes the screen, so this wait never ends on a failed one.
		waitFor(login::isFinishing);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// ---------------------------------------------------------------- tests

	/** E1: the user center asks for login; a good login stores it and returns to the user center. */
	@Test
	public void loginReturnsToWhoAsked() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.imgView_usercenter).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		IntentForResult asked = shadowOf(main.get()).getNextStartedActivityForResult();
		// The main window goes to the background while the login screen is in front, so that
		// backTo can later restart it.
		main.pause().stop();
		MemberLoginActivity login = open(MemberLoginActivity.class, asked.intent).get();

		type(login, R.id.username, "13800138000");
		type(login, R.id.password, "000000");
		login.findViewById(R.id.login_button).performClick();
		// A wrong password gives an error toast and keeps the screen open. Only the correct one
		// finishes it with RESULT_OK and stores both credentials.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		type(login, R.id.password, "123456");
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("13800138000", ThankApplication.instance.mPreference.getString("username_key", ""));
		assertEquals("123456", ThankApplication.instance.mPreference.getString("password_key", ""));

		backTo(main, asked.intent, login);
		// Once the result is back, the user center tab is selected and shows the logged-in phone
		// number.
		assertTrue(main.get().findViewById(R.id.imgView_usercenter).isSelected());
		waitFor(() -> "13800138000".equals(text(main.get(), R.id.txt_yourphone)));
	}

	/** E1's rule: the login button takes a 1-11 character username and a password. */
	@Test
	public void loginButtonNeedsNameAndPassword() throws Exception {
		MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class,
				new Intent().putExtra("tag_personalcent", "notLogin")).setup().get();
		Button button = (Button) login.findViewById(R.id.login_button);
		// Trace: empty fields leave it disabled, and so does a username without a password. Adding
		// a password enables it. A 12-character username disables it and 11 characters re-enable
		// it. A whitespace-only password disables it again.
		assertFalse(button.isEnabled());
		type(login, R.id.username, "1");
		assertFalse(button.isEnabled());
		type(login, R.id.password, "x");
		assertTrue(button.isEnabled());
		type(login, R.id.username, "138001380001");
		assertFalse(button.isEnabled());
		type(login, R.id.username, "13800138000");
		assertTrue(button.isEnabled());
		type(login, R.id.password, "  ");
		assertFalse(button.isEnabled());
	}

	/** E1: a login with "remember password" unticked keeps no password, and the next login screen shows the box unticked. */
	@Test
	public void unrememberedPasswordIsNotKept() throws Exception {
		Intent intent = new Intent().putExtra("tag_personalcent", "notLogin");
		MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class, intent).setup().get();
		((CheckBox) login.findViewById(R.id.imgView_rember_pwd)).setChecked(false);
		// With the box unticked the password is stored as an empty string. A fresh login screen
		// then starts with the box unticked and the password field empty.
		login(login, "13800138000", "123456");
		assertEquals("", ThankApplication.instance.mPreference.getString("password_key", ""));
		MemberLoginActivity again = Robolectric.buildActivity(MemberLoginActivity.class, intent).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.imgView_rember_pwd)).isChecked());
		assertEquals("", text(again, R.id.password));
	}

	/** E2: register from the login screen (11-digit phone, code, countdown); the new member then logs in. */
	@Test
	public void registerThenLogIn() throws Exception {
		MemberLoginActivity login = loginScreen();
		login.findViewById(R.id.imgView_regest).performClick();
		RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).get();
		Button getCode = (Button) register.findViewById(R.id.btn_get_identify_code);
		String mobile = "13700000001";
		// A ten-digit phone keeps the code button disabled, and the eleven-digit one enables it.
		// After the click the button stays disabled and its text counts down, so 59 appears one
		// step after the send, together with the sent toast.
		type(register, R.id.et_phone, "1370000000");
		assertFalse(getCode.isEnabled());
		type(register, R.id.et_phone, mobile);
		getCode.performClick();
		assertFalse(getCode.isEnabled());
		waitFor(() -> "59".equals(getCode.getText().toString()) && SENT.equals(toast()));
		// The code comes from sServer for that phone. Register closes on success, and the same
		// login screen that opened it is then used to log in as the new member.
		type(register, R.id.et_identify_code, sServer.smsCode(mobile));
		type(register, R.id.password, "pw1234");
		register.findViewById(R.id.btn_register).performClick();
		waitFor(register::isFinishing);
		assertEquals("注册成功", toast());

		login(login, mobile, "pw1234");
		assertEquals("登录成功!", toast());
	}

	/** E3: find password: a code for the phone; a wrong code shows errMsg and stays, the right one closes. */
	@Test
	public void findPasswordByCode() throws Exception {
		String mobile = newMember()[0];
		MemberLoginActivity login = loginScreen();
		login.findViewById(R.id.txt_forget_pwd).performClick();
		FindPwdActivity find = open(FindPwdActivity.class, shadowOf(login).getNextStartedActivity()).get();
		// Dropping the first digit leaves ten digits, which keeps the code button disabled.
		type(find, R.id.phone, mobile.substring(1));
		assertFalse(find.findViewById(R.id.getcode_button).isEnabled());
		type(find, R.id.phone, mobile);
		find.findViewById(R.id.getcode_button).performClick();
		waitFor(() -> SENT.equals(toast()));
		// Appending a digit makes the code wrong, so the screen shows the error toast and stays
		// open. The correct code closes it with the new-password toast.
		type(find, R.id.code, sServer.smsCode(mobile) + "0");
		find.findViewById(R.id.findpwd_button).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(find.isFinishing());
		type(find, R.id.code, sServer.smsCode(mobile));
		find.findViewById(R.id.findpwd_button).performClick();
		waitFor(find::isFinishing);
		assertEquals("新密码已通过短信发送到您的手机", toast());
	}

	/** E4: the user center shows userinfo.php; a good edit reaches edituserinfo.php and shows on reload. */
	@Test
	public void memberDataShowsAndSaves() throws Exception {
		String[] member = newMember();
		MainActivity main = startLoggedIn(member[0], PASSWORD).get();
		main.findViewById(R.id.imgView_usercenter).performClick();
		waitFor(() -> member[0].equals(text(main, R.id.txt_yourphone)));
		type(main, R.id.txt_yourname, "李雷");
		type(main, R.id.txt_yourid, "110101199001011234");
		main.findViewById(R.id.btn_orderpay).performClick();
		waitFor(() -> "修改成功".equals(toast()));

		// A second MainActivity logs in again and loads the member data afresh, so the saved name
		// and id must come back from the server.
		MainActivity again = startLoggedIn(member[0], PASSWORD).get();
		again.findViewById(R.id.imgView_usercenter).performClick();
		waitFor(() -> "李雷".equals(text(again, R.id.txt_yourname)));
		assertEquals("110101199001011234", text(again, R.id.txt_yourid));
	}

	/** E4's checks: each bad field is refused on the spot with its toast; a good form is sent. */
	@Test
	public void memberDataChecks() throws Exception {
		String[] member = newMember();
		MainActivity main = startLoggedIn(member[0], PASSWORD).get();
		main.findViewById(R.id.imgView_usercenter).performClick();
		waitFor(() -> member[0].equals(text(main, R.id.txt_yourphone)));
		String length = "密码的位数必须在4-18位之间", differ = "密码不匹配！";
		// Trace of the rows: 3 and 19 characters fall outside 4-18 and give the length toast.
		// Different passwords, or only one of the two filled, give the mismatch toast. A 16-digit
		// id and a 10-digit phone give their own toasts. The last row, with an 18-character
		// password and a 15-digit id, raises no toast on the click and is sent.
		String[][] forms = { // password, confirm, id, phone, toast
				{ "abc", "abc", "", member[0], length },
				{ "abcdefghij123456789", "abcdefghij123456789", "", member[0], length },
				{ "abcd", "abce", "", member[0], differ },
				{ "abcd", "", "", member[0], differ },
				{ "", "abcd", "", member[0], differ },
				{ "", "", "1101011990010112", member[0], "身份证号码位数不正确" },
				{ "", "", "", member[0].substring(1), "电话号码位数不正确" },
				{ "abcdefghij12345678", "abcdefghij12345678", "110101900101123", member[0], null } };
		for (String[] form : forms) {
			// Clearing toasts before each click means a null expected value checks that the click
			// showed none. The row's fields make up the failure message.
			ShadowToast.reset();
			type(main, R.id.txt_yourchangepwd, form[0]);
			type(main, R.id.txt_yoursurepwd, form[1]);
			type(main, R.id.txt_yourid, form[2]);
			type(main, R.id.txt_yourphone, form[3]);
			main.findViewById(R.id.btn_orderpay).performClick();
			assertEquals(form[0] + "/" + form[1] + "/" + form[2], form[4], toast());
		}
		// Only the valid last form is sent, so the success toast must come from it.
		waitFor(() -> "修改成功".equals(toast()));
	}

	/** E5: points show jifeninfo.php's total and list; "exchange" searches hotels and opens the list. */
	@Test
	public void pointsAndExchange() throws Exception {
		MainActivity main = startLoggedIn("13800138000", "123456").get();
		main.findViewById(R.id.imgView_usercenter).performClick();
		main.findViewById(R.id.txt_integral).performClick();
		// The total reads 1084. Row 0 names the first hotel and row 1 shows 348 valid points.
		waitFor(() -> "1084".equals(text(main, R.id.txt_personalcenter_integral)));
		ListView list = (ListView) main.findViewById(R.id.lVi_personalcenter_integral_list);
		assertTrue(list.isShown());
		assertEquals("天空酒店(北京王府井店)", text(row(list, 0), R.id.txt_personalcenter_integral));
		assertEquals("348", text(row(list, 1), R.id.txt_personalcenter_validintegral));

		main.findViewById(R.id.pay).performClick();
		// The exchange search runs asynchronously, so the test waits until a started activity is
		// recorded before taking it. Its response extra must contain a hotel from the search
		// result.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(NearSkyActivity.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getStringExtra("response").contains("天空酒店(苏州观前街店)"));
	}

	/** E6: favourites list storehotel.php; a row opens the hotel, reviews open its comments, delete asks then goes. */
	@Test
	public void favourites() throws Exception {
		String[] member = newMember();
		// Two favourites, hotels 1001 and 2001, are added over HTTP for the new member, so the
		// list starts with two rows.
		call("addhotel.php", "cardno", member[1], "id", "1001");
		call("addhotel.php", "cardno", member[1], "id", "2001");
		MainActivity main = startLoggedIn(member[0], PASSWORD).get();
		main.findViewById(R.id.imgView_usercenter).performClick();
		main.findViewById(R.id.txt_collectlist).performClick();
		ListView list = (ListView) main.findViewById(R.id.lVi_personalcenter_collectlist_list);
		waitFor(() -> list.getCount() == 2);
		View first = row(list, 0);
		assertEquals("天空酒店(北京王府井店)", text(first, R.id.txt_shopname));

		first.performClick();
		assertEquals("1001", shadowOf(main).getNextStartedActivity().getStringExtra("hotelid"));
		// The review button opens the comments screen for the row's hotel, which then loads two
		// reviews.
		first.findViewById(R.id.but_comment).performClick();
		CommentDetailActivity comments = open(CommentDetailActivity.class, shadowOf(main).getNextStartedActivity()).get();
		assertEquals("天空酒店(北京王府井店)", text(comments, R.id.textname));
		ListView reviews = (ListView) comments.findViewById(R.id.com_list);
		waitFor(() -> reviews.getCount() == 2);

		// Delete asks for confirmation first. Accepting removes 1001 and leaves one row, showing
		// hotel 2001's name.
		first.findViewById(R.id.but_delet).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list.getCount() == 1);
		assertEquals("删除成功", toast());
		assertEquals("天空酒店(上海人民广场店)", text(row(list, 0), R.id.txt_shopname));
	}

	/** E7: logout clears the login and opens the login screen; the next member's login shows their data. */
	@Test
	public void logoutThenAnotherMember() throws Exception {
		String[] other = newMember();
		ActivityController<MainActivity> main = startLoggedIn("13800138000", "123456");
		MainActivity window = main.get();
		window.findViewById(R.id.imgView_usercenter).performClick();
		waitFor(() -> "13800138000".equals(text(window, R.id.txt_yourphone)));
		window.findViewById(R.id.txt_logout).performClick();
		// Logout leaves the username stored as an empty string. Read with a null default, a
		// removed key would give null instead.
		assertEquals("", ThankApplication.instance.mPreference.getString("username_key", null));
		main.pause().stop();
		// The login screen comes from the logout's started intent, not from a request for a
		// result, so backTo later passes no request.
		MemberLoginActivity login = open(MemberLoginActivity.class, shadowOf(window).getNextStartedActivity()).get();
		assertEquals("", text(login, R.id.username));

		login(login, other[0], PASSWORD);
		backTo(main, null, login);
		// The same main window must now show the second member's phone.
		waitFor(() -> other[0].equals(text(window, R.id.txt_yourphone)));
	}
}
