package com.alredex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alredex.utils.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import ecar.EcarServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/*
 * Starts the app the way Android's launcher does, under Robolectric (the app's host here), with the
 * backend stand-in from stubs/ on a free port of 127.0.0.1: resolves the launcher activity from the
 * manifest, starts it, saves its screen as target/start.png and prints where.
 * Run: mvn -q test-compile exec:exec@start
 */
public class Start {
	public static void main(String[] args) throws Exception {
		// Port 0 lets the system choose a free port; the actual port is read back from the server
		// address.
		HttpServer server = EcarServer.start(0, System.out);
		System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		server.stop(0);
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Native graphics mode makes drawing produce real pixels, so the saved PNG shows the screen as
	 * rendered.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Launcher {
		@Test
		public void launch() throws Exception {
			Context context = RuntimeEnvironment.getApplication();
			// The package manager gives the manifest's launcher intent, and its component names
			// the activity class to start.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume until it is visible, as
			// the launcher would.
			Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
			// Idling the main looper first runs any work the screen posted during start-up, so the
			// capture shows it.
			shadowOf(Looper.getMainLooper()).idle();
			View screen = activity.getWindow().getDecorView();
			// Width and height come from the laid-out decor view; a zero size would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(launcher.getSimpleName() + " started; its screen: " + png.getAbsolutePath());
		}
	}
}
