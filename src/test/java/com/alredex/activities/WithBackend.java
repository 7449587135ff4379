package com.alredex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.alredex.R;
import com.alredex.utils.HttpUtil;
import com.alredex.utils.MyAppParams;
import com.sun.net.httpserver.HttpServer;

import ecar.EcarServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** Each test gets the backend stand-in from stubs/, freshly seeded, on a free port of 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WithBackend.RealTabActivity.class, WithBackend.RealTabHost.class, WithBackend.RealTabSpec.class})
public abstract class WithBackend {
	// Robolectric's own shadows of these keep tabs apart from the screen; these let Android's code run.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}


	static final String USER = "13800000001", PASSWORD = "123456", STORE = "1001";
	HttpServer server;
	/** where the stand-in prints the reset codes it would text */
	final ByteArrayOutputStream phone = new ByteArrayOutputStream();

	@Before
	public void startBackend() throws Exception {
		server = EcarServer.start(0, new PrintStream(phone, true, "UTF-8"));
		System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	interface Step {
		void run() throws Exception;
	}

	/** Takes the step with the backend out of reach, then waits for the toast; no progress dialog stays open. */
	void whenOffline(String toast, Step step) throws Exception {
		String online = System.getProperty(HttpUtil.SERVER_PROPERTY);
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
		}
		int toasts = ShadowToast.shownToastCount();
		step.run();
		waitFor(() -> ShadowToast.shownToastCount() > toasts && toast.equals(ShadowToast.getTextOfLatestToast()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog == null || !dialog.isShowing());
		System.setProperty(HttpUtil.SERVER_PROPERTY, online);
	}

	@After
	public void stopBackend() {
		System.clearProperty(HttpUtil.SERVER_PROPERTY);
		server.stop(0);
	}

	/** Runs the main looper, where the screens' background requests answer, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
		}
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that {@code from} asked for, after checking that it is {@code screen}. */
	static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static MyAppParams app() {
		return (MyAppParams) RuntimeEnvironment.getApplication();
	}

	/** Logs the seeded account in from the launcher screen. */
	static MainActivity logIn() throws InterruptedException {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_username, USER);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_submit);
		MainActivity main = next(login, MainActivity.class);
		assertNotNull(main);
		return main;
	}

	/** Asks the backend directly, as the app would: {@code call("income.do?method=...", key, value, ...)}. */
	static JSONObject call(String call, String... keysAndValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(HttpUtil.postRequest("http://backend/ecar/" + call, params));
	}
}
