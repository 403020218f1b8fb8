/*
 * Finds the launcher activity named in the packaged manifest and starts it through Host once
 * Host.prepare has run. It then draws that activity's window decor view into a bitmap and saves
 * the bitmap as a PNG.
 */
package com.evnelia.grass.funny;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here (`mvn test -Dtest=Start`): opens the manifest's
 * launcher screen and draws its window into target/start.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Host.prepare();
		Context context=RuntimeEnvironment.getApplication();
		// This is null when the manifest declares no launcher activity, and the next line then
		// throws.
		Intent launch=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher=Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Bitmap window=Host.draw(Host.start(launcher, launch).get().getWindow().getDecorView());
		try (FileOutputStream out=new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument 100 is ignored.
			window.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
}
