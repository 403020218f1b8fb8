/*
 * Robolectric tests for the launcher's buttons and for what all four screens share: a banner and
 * analytics reports. The first test follows each button's intent and the stored sound flag. The
 * second starts each screen with no intent, checks the banner slot and reads the EasyTracker log
 * for start and stop lines.
 */
package com.evnelia.grass.funny;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.evnelia.grass.funny.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {
	@Before
	public void setUp(){
		Host.prepare();
		}

	@Test
	public void buttonsOpenEachLawnAndTheGalleryAndTheSwitchStoresSound(){
		// fromLauncher starts a new launcher each time, so every button is tapped on its own
		// instance.
		Intent lawn=Host.fromLauncher("Lawn 1");
		assertEquals(Pintar_Activity.class.getName(), lawn.getComponent().getClassName());
		assertEquals(1, lawn.getIntExtra("tipo", 0));
		lawn=Host.fromLauncher("Lawn 2");
		assertEquals(Pintar_Activity.class.getName(), lawn.getComponent().getClassName());
		assertEquals(2, lawn.getIntExtra("tipo", 0));
		assertEquals(Galeria_Activity.class.getName(), Host.fromLauncher("Gallery").getComponent().getClassName());
		Activity launcher=Host.start(Principal_Activity.class, null).get();
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(launcher);
		// The label shows the current state, so tapping "Sound: on" stores false and the label
		// then reads "Sound: off".
		tap(launcher, "Sound: on");
		assertFalse(prefs.getBoolean("sound", true));
		tap(launcher, "Sound: off");
		assertTrue(prefs.getBoolean("sound", false));
		}

	@Test
	public void everyScreenShowsABannerAndReportsItsStartAndStop(){
		for (Class<? extends Activity> screen : List.of(Principal_Activity.class, Pintar_Activity.class, Galeria_Activity.class, Final_Activity.class)){
			// A null intent is enough for every screen to get through setup; the first child of
			// the banner slot is the banner view, whose text is "Ad".
			ActivityController<? extends Activity> controller=Host.start(screen, null);
			LinearLayout slot=(LinearLayout)controller.get().findViewById(R.id.hueco_banner);
			assertEquals("Ad", ((TextView)slot.getChildAt(0)).getText().toString());
			controller.pause().stop();
			List<String> hits=new ArrayList<String>();
			// Each EasyTracker call is expected to log a line under the "EasyTracker" tag that
			// names the call and the activity's simple class name.
			for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("EasyTracker")) hits.add(hit.msg);
			assertTrue(hits.toString(), hits.contains("activityStart "+screen.getSimpleName()));
			assertTrue(hits.toString(), hits.contains("activityStop "+screen.getSimpleName()));
			}
		}
}
