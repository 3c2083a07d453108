package com.obbetor.sky.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obbetor.sky.backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test class against its own backend stand-in, reached through the JVM's proxy setting, set
 * before the application starts; each test then starts the app afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** The app's process-wide singletons, which a real process would lose between runs. */
	private static final String[][] SINGLETONS = {
			{ "com.java.net.imagecache.ImageDbCacheManager", "mInstance" },
			{ "com.java.net.imagecache.ImageCacheManager", "mCacheManager" },
			{ "com.obbetor.sky.android.business.CityTableCheck", "mInstance" },
			{ "com.obbetor.sky.android.business.HotelMapTableCheck", "mInstance" },
			{ "com.obbetor.sky.android.map.MapEngine", "mMapManager" },
			{ "com.obbetor.sky.android.db.SkyDbHelper", "mSkyDbHelper" },
			{ "com.obbetor.sky.android.db.HotelMapTableManager", "mTableManager" },
			{ "com.obbetor.sky.android.db.CityTableManager", "mTableManager" },
			{ "com.obbetor.sky.android.db.CityTableManager2", "mTableManager" } };

	protected static BackendServer sServer;

	@BeforeClass
	public static void startServer() throws Exception {
		sServer = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}

	/** A step of a test, run while another server answers. */
	protected interface Step {
		void run() throws Exception;
	}

	/** Runs the step with every request of the app answered by this reply, then points the app back at the stand-in. */
	protected static void answering(String reply, Step step) throws Exception {
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		try {
			System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
			step.run();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
			other.stop(0);
		}
	}

	@After
	public void endProcess() throws Exception {
		idle();
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		Field cache = Class.forName("com.obbetor.sky.android.utils.DataCache").getDeclaredField("mCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Lets the replies already on their way arrive: half a second, and then as long as the app's threads work. */
	protected static void idle() throws Exception {
		for (int i = 0; i < 25 || i < 500 && appAtWork(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a thread runs the app's code (a request, a database job, a picture), a countdown's sleep aside. */
	private static boolean appAtWork() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() != Thread.State.TIMED_WAITING) {
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().startsWith("com.obbetor.sky.android.") || frame.getClassName().startsWith("com.java.")) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
