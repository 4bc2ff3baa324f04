/*
 * Reads the launch intent from the app's own package manager, loads the activity class it names,
 * and builds that activity with the same intent. The activity is then rendered to a bitmap by
 * PhotoViewerTest.Screen and written as a PNG.
 */
package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity as Android starts it and saves a screenshot
 * of the whole screen. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen
{
	@Test
	public void start() throws Exception
	{
		Application context = RuntimeEnvironment.getApplication();
		// Returns null when the manifest declares no launcher activity, and the next line then
		// fails with a NullPointerException.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible in order, so the screen is
		// fully laid out before the shot.
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

		Bitmap shot = PhotoViewerTest.Screen(activity);
		// The path is relative to the working directory, and the target folder must already exist
		// or the stream fails.
		File file = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
