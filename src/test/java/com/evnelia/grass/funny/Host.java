/*
 * Test helpers that act for the device and the user under Robolectric. prepare mounts external
 * storage and gives every media source a 1000 ms duration. start builds an activity through setup
 * and then drains the main looper. tap, touch, drag and fingers send clicks and motion events. tap
 * returns the next activity the screen started, so fromLauncher can feed one screen's intent into
 * start for the next screen.
 */
package com.evnelia.grass.funny;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The host's part that a device gives, and a user's taps and drags on the screens. */
public final class Host {
	/** Mounted external storage and a media source for the sounds. */
	static void prepare(){
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The shadow player needs a MediaInfo for each data source before it can be prepared; the
		// arguments are a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent){
		ActivityController<T> controller=Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller;
		}
	/** Opens the launcher screen, taps the button with that word and returns what it starts. */
	static Intent fromLauncher(String word){
		return tap(start(Principal_Activity.class, null).get(), word);
		}
	/** Taps the shown view whose text is that word and returns the screen it starts, if any. */
	static Intent tap(Activity activity, String word){
		ArrayList<View> found=new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches case-insensitive substrings, so hidden views and partial
		// matches are dropped here, and the assertion then requires exactly one match.
		found.removeIf(v -> !v.isShown() || !((TextView)v).getText().toString().equals(word));
		assertEquals(word, 1, found.size());
		found.get(0).performClick();
		idle();
		// Returns null when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
		}
	static void touch(View view, int action, float x, float y){
		long now=SystemClock.uptimeMillis();
		// The down time and the event time are equal, and the last argument 0 is the meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
	/** An event of as many fingers as x, y pairs, whose ids run on from firstId. */
	public static MotionEvent fingers(int action, int firstId, float... xy){
		MotionEvent.PointerProperties[] ids=new MotionEvent.PointerProperties[xy.length/2];
		MotionEvent.PointerCoords[] at=new MotionEvent.PointerCoords[xy.length/2];
		for (int i=0; i < ids.length; i++){
			ids[i]=new MotionEvent.PointerProperties();
			ids[i].id=firstId+i;
			at[i]=new MotionEvent.PointerCoords();
			at[i].x=xy[2*i];
			at[i].y=xy[2*i+1];
			}
		long now=SystemClock.uptimeMillis();
		// The trailing arguments are meta and button state, x and y precision of 1, then device
		// id, edge flags, source and flags, all zero.
		return MotionEvent.obtain(now, now, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		}
	/** Puts a finger down at the first point, moves it through the others and lifts it. */
	static void drag(View view, float... xy){
		touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i=2; i < xy.length; i+=2){
			touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i+1]);
			}
		touch(view, MotionEvent.ACTION_UP, xy[xy.length-2], xy[xy.length-1]);
		}
	static Bitmap draw(View view){
		Bitmap picture=Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// The bitmap takes the view's current size, so the view must already be laid out with a
		// width and height above zero.
		view.draw(new Canvas(picture));
		return picture;
		}
	static void idle(){
		// Runs every task due now on the main looper without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
		}
}
