/*
 * Launches the app the way a launcher would, against the local API server and with a GPS fix
 * already known. It then waits for background requests to settle, prints the visible texts and
 * saves a screenshot. The server and the location are set before launch, so the first activity
 * finds both. settle alternates between idling the main looper and polling AsyncTask's shared pool
 * until the pool has stayed empty for ten passes. printTexts walks the view tree depth-first and
 * skips any subtree that is not visible.
 */
package com.evdafen.mlyz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The start command (README, "Start"): runs the app as a user's launcher would, on the stub server,
 * with a GPS fix in Shijiazhuang; prints the texts on the screen and writes target/screens/home.png.
 * Not a test of the suite: surefire's default includes do not pick up its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Waits.startServer();
		Context context = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.0428);
		fix.setLongitude(114.5149);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// every audio file plays for a minute
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// The second argument is the preparation delay, so prepare completes immediately.
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});

		// The class name comes from the manifest's launcher entry, so the run follows whichever
		// activity is marked there.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		settle();

		System.out.println("== " + activity.getClass().getSimpleName());
		Intent started;
		// Activities the launcher starts are only recorded, not created. Draining them lists their
		// names, while the screen and screenshot stay on the launcher itself.
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("(started over it: " + started.getComponent().getShortClassName() + ")");
		}
		printTexts(activity.getWindow().getDecorView());

		View decor = activity.getWindow().getDecorView();
		// The decor's size comes from the layout pass done by setup. A zero width or height would
		// make createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screens/home.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== wrote " + png.getAbsolutePath());
	}

	/** Idles the main looper until the requests are done and nothing moved for half a second (30 s max). */
	private static void settle() throws InterruptedException {
		// The cast gives access to the active count and the queue, which the plain Executor type
		// does not expose.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		// Ten quiet passes of about 50 ms each make half a second. Any busy pass resets the count
		// to 0, and the 30 s deadline ends the loop even if the pool never goes quiet.
		while (quiet < 10 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(50);
		}
		// One last idle runs any callbacks posted by the task that finished last.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void printTexts(View view) {
		// Returning here skips a hidden view together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				System.out.println(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
