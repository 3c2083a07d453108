// Stand-in for JPush's JPushInterface: no push service; keeps whether push is stopped (in SharedPreferences, as the app's setting would survive a restart).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static final String PREFS_NAME = "jpush_stand_in";
	private static final String KEY_STOPPED = "push_stopped";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void resumePush(Context context) {
		setStopped(context, false);
	}

	public static void stopPush(Context context) {
		setStopped(context, true);
	}

	/** Whether stopPush was called after the last resumePush. */
	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
	}

	private static void setStopped(Context context, boolean stopped) {
		Log.i(TAG, stopped ? "stopPush" : "resumePush");
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, stopped).commit();
	}
}
