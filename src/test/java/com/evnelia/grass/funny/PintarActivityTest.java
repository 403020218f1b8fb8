/*
 * Robolectric tests for the painting screen, opened from the launcher with lawn 1 or 2. They read
 * the canvas by drawing paintView into a bitmap and compare pixels with the expected colours
 * within a small tolerance. Several checks use static state on Pintar_Activity (the mower player,
 * the items layer and list, the undo stack, canDraw). That state outlives a screen, so setUp
 * clears the player, and one test seeds the undo stack before opening.
 */
package com.evnelia.grass.funny;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.evnelia.grass.funny.util.ZoomableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static com.evnelia.grass.funny.Host.drag;
import static com.evnelia.grass.funny.Host.draw;
import static com.evnelia.grass.funny.Host.tap;
import static com.evnelia.grass.funny.Host.touch;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PintarActivityTest {
	/**
	 * Expected colours for the upper and lower layers of lawns 1 and 2 and for the mower sprite;
	 * they are only ever compared through near.
	 */
	static final int UPPER1=0xffd8c477, LOWER1=0xff3fa535, UPPER2=0xff8b5a2b, LOWER2=0xff1e6b2a, MOWER=0xff37474f;
	ActivityController<Pintar_Activity> controller;
	Pintar_Activity screen;

	@Before
	public void setUp(){
		Host.prepare();
		// A new process starts with no player.
		Pintar_Activity.mowerSound=null;
		}
	private void open(int lawn){
		controller=Host.start(Pintar_Activity.class, Host.fromLauncher("Lawn "+lawn));
		screen=controller.get();
		}
	private int pixel(int x, int y){
		return draw(screen.paintView).getPixel(x, y);
		}
	private static boolean near(int expected, int actual){
		// Accepts a pixel with alpha above 240 whose summed red, green and blue differences stay
		// under 24, which absorbs texture and scaling noise; a colour off by 10 in each channel
		// sums to 30 and fails.
		return Color.alpha(actual) > 240 && Math.abs(Color.red(expected)-Color.red(actual))+Math.abs(Color.green(expected)-Color.green(actual))
				+Math.abs(Color.blue(expected)-Color.blue(actual)) < 24;
		}
	private static void assertNear(int expected, int actual){
		assertTrue(String.format("%08x is not near %08x", actual, expected), near(expected, actual));
		}
	/** How many pixels of row y within 40 of x show the colour. */
	private int paintedRun(int x, int y, int colour){
		Bitmap canvas=draw(screen.paintView);
		int run=0;
		// Counts 80 pixels, from x-40 to x+39, so the count grows with brush width as long as the
		// stroke is narrower than that window.
		for (int i=x-40; i < x+40; i++){
			if (near(colour, canvas.getPixel(i, y))) run++;
			}
		return run;
		}
	private ZoomableImageView placeItem(String word){
		tap(screen, "Items");
		tap(screen, word);
		// The newest item is the layer's last child; the layer already holds one other child,
		// which is why its count runs one above the item count.
		return (ZoomableImageView)Pintar_Activity.itemsLayer.getChildAt(Pintar_Activity.itemsLayer.getChildCount()-1);
		}
	/** Places the item, passes the instructions and confirms it. */
	private ZoomableImageView fixItem(String word){
		ZoomableImageView item=placeItem(word);
		// The first OK closes the instructions panel and the second confirms the placed item.
		tap(screen, "OK");
		tap(screen, "OK");
		return item;
		}

	@Test
	public void lawnOpensWithItsLayersMowerAtTopLeftAndPanelsHidden(){
		open(2);
		assertEquals(2, screen.paintType);
		Bitmap upper=((BitmapDrawable)screen.backgroundLayer.getBackground()).getBitmap();
		assertNear(UPPER2, upper.getPixel(1, 1));
		assertNear(UPPER2, pixel(screen.paintView.getWidth()-5, 5));
		DisplayMetrics display=screen.getResources().getDisplayMetrics();
		// The mower starts at the top left; this samples three quarters of the way across a box of
		// 15% of the display width and 19% of its height, e.g. for a width of 480, 480*15/100 = 72
		// and 72*3/4 = 54.
		assertNear(MOWER, pixel(display.widthPixels*15/100*3/4, display.heightPixels*19/100*3/4));
		assertEquals(View.INVISIBLE, screen.brushPanel.getVisibility());
		assertEquals(View.INVISIBLE, screen.objectsPanel.getVisibility());
		assertEquals(View.INVISIBLE, screen.instructionsPanel.getVisibility());
		drag(screen.paintView, 40, 250, 80, 250, 120, 250);
		// A stroke on lawn 2 uncovers its lower layer.
		assertNear(LOWER2, pixel(60, 250));
		}

	@Test
	public void dragPaintsTheBrushTextureWhileTheMowerTurnsFollowsAndSounds(){
		open(1);
		View canvas=screen.paintView;
		touch(canvas, MotionEvent.ACTION_DOWN, 40, 250);
		assertEquals(State.STARTED, shadowOf(Pintar_Activity.mowerSound).getState());
		assertTrue(Pintar_Activity.mowerSound.isLooping());
		for (int x=60; x <= 200; x+=20) touch(canvas, MotionEvent.ACTION_MOVE, x, 250);
		// The sprite is taller than wide; heading right turns it across the stroke's end.
		assertNear(MOWER, pixel(200+canvas.getWidth()*15/100/2+5, 250));
		touch(canvas, MotionEvent.ACTION_UP, 200, 250);
		// Lifting the finger pauses the player rather than stopping it, and one stroke adds one
		// undo entry.
		assertEquals(State.PAUSED, shadowOf(Pintar_Activity.mowerSound).getState());
		assertNear(LOWER1, pixel(100, 250));
		assertNear(UPPER1, pixel(100, 200));
		assertEquals(1, Pintar_Activity.undoStack.size());
		}

	@Test
	public void brushesSetTheirWidthsOrPlainLightColourAndClosePanel(){
		open(1);
		tap(screen, "Brush");
		assertEquals(View.VISIBLE, screen.brushPanel.getVisibility());
		tap(screen, "Brush");
		assertEquals(View.INVISIBLE, screen.brushPanel.getVisibility());
		int[] widths=new int[3];
		String[] words={"Thin", "Medium", "Wide"};
		for (int i=0; i < 3; i++){
			tap(screen, "Brush");
			tap(screen, words[i]);
			assertEquals(View.INVISIBLE, screen.brushPanel.getVisibility());
			// Each brush draws a vertical stroke in its own column, 90 pixels apart, so the
			// 80-pixel windows measured at y=150 (20–99, 110–189, 200–279) do not overlap.
			drag(screen.paintView, 60+i*90, 100, 60+i*90, 150, 60+i*90, 200);
			widths[i]=paintedRun(60+i*90, 150, LOWER1);
			}
		assertTrue(widths[0]+" "+widths[1]+" "+widths[2], widths[0] < widths[1] && widths[1] < widths[2]);
		// A frame drawn while a textured stroke is down sets where the mower then stays.
		touch(screen.paintView, MotionEvent.ACTION_DOWN, 240, 200);
		draw(screen.paintView);
		touch(screen.paintView, MotionEvent.ACTION_UP, 240, 200);
		tap(screen, "Brush");
		tap(screen, "Light");
		// The Light brush paints a plain colour instead of the texture; the mower does not follow
		// this stroke, and the sound is paused after it.
		touch(screen.paintView, MotionEvent.ACTION_DOWN, 20, 300);
		touch(screen.paintView, MotionEvent.ACTION_MOVE, 100, 300);
		// The mower stays where the last textured stroke left it.
		assertNear(MOWER, pixel(240, 200));
		assertFalse(near(MOWER, pixel(100, 300)));
		touch(screen.paintView, MotionEvent.ACTION_UP, 100, 300);
		assertEquals(State.PAUSED, shadowOf(Pintar_Activity.mowerSound).getState());
		assertNear(0xfff8f8f8, pixel(40, 300));
		}

	@Test
	public void eachOfTheTwelveItemsIsPlacedOverTheDrawing(){
		open(1);
		String[] words={"Gnome", "Butterfly", "Leaves", "Frog", "Ball", "Daisy", "Ladybird", "Weeds", "Tree", "Bush", "Mushrooms", "Stone"};
		for (int i=0; i < words.length; i++){
			tap(screen, "Items");
			assertEquals(View.VISIBLE, screen.objectsPanel.getVisibility());
			tap(screen, words[i]);
			assertEquals(View.INVISIBLE, screen.objectsPanel.getVisibility());
			// Each item adds one child to the items layer, which starts with one, and one entry to
			// the items list.
			assertEquals(i+2, Pintar_Activity.itemsLayer.getChildCount());
			assertEquals(i+1, Pintar_Activity.items.size());
			tap(screen, "OK");
			tap(screen, "OK");
			}
		tap(screen, "Items");
		// A second Items tap closes the panel again.
		tap(screen, "Items");
		assertEquals(View.INVISIBLE, screen.objectsPanel.getVisibility());
		}

	/** The bounds of what the item draws, as a device's first draw shows it. */
	private static Rect drawnBox(View item){
		Bitmap picture=draw(item);
		// The box grows over pixels that are more than half opaque; it starts inverted, so a fully
		// transparent picture gives an empty box.
		Rect box=new Rect(picture.getWidth(), picture.getHeight(), 0, 0);
		for (int y=0; y < picture.getHeight(); y++){
			for (int x=0; x < picture.getWidth(); x++){
				if (Color.alpha(picture.getPixel(x, y)) > 128) box.union(x, y);
				}
			}
		return box;
		}
	private static void twoFingers(View view, int action, float x0, float y0, float x1, float y1){
		view.dispatchTouchEvent(Host.fingers(action, 0, x0, y0, x1, y1));
		}

	@Test
	public void oneFingerDragsAnItemAndTwoFingersScaleAndTurnIt(){
		open(1);
		ZoomableImageView item=placeItem("Gnome");
		int x=item.getWidth()/2, y=item.getHeight()/2;
		Rect box=drawnBox(item);
		assertEquals(x, box.centerX(), 2);
		assertEquals(y, box.centerY(), 2);
		// A new item is drawn centred in its view at about 48 by 32 pixels.
		assertEquals(48, box.width(), 2);
		assertEquals(32, box.height(), 2);
		// The first move only sets where the finger is; each later one moves the item with it.
		drag(item, x, y, x+5, y+3, x+25, y+13, x+45, y+23);
		box=drawnBox(item);
		assertEquals(x+40, box.centerX(), 2);
		assertEquals(y+20, box.centerY(), 2);
		// The second finger turns a quarter round the first and moves half as far again from it.
		touch(item, MotionEvent.ACTION_DOWN, x, y);
		// The second pointer goes down at index 1, 40 pixels to the right of the first.
		twoFingers(item, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x+40, y);
		for (int step=0; step <= 10; step++){
			// Over ten steps the angle goes from 0 to a quarter turn and the distance from 40 to
			// 60, so the item is scaled by 1.5 and turned 90 degrees: 48 by 32 becomes 72 by 48,
			// drawn 48 wide and 72 high.
			double angle=Math.PI/2*step/10, radius=40+2*step;
			twoFingers(item, MotionEvent.ACTION_MOVE, x, y, x+(float)(radius*Math.cos(angle)), y+(float)(radius*Math.sin(angle)));
			}
		box=drawnBox(item);
		assertEquals(48, box.width(), 3);
		assertEquals(72, box.height(), 3);
		assertEquals(x+40, box.centerX(), 2);
		}

	@Test
	public void instructionsShowBeforePlacingUntilTheTickIsStored(){
		open(1);
		placeItem("Frog");
		assertEquals(View.VISIBLE, screen.instructionsPanel.getVisibility());
		assertEquals(View.INVISIBLE, screen.showImage.getVisibility());
		assertEquals(View.GONE, screen.secondaryInterfacePanel.getVisibility());
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(screen);
		// Each tap of "Do not show again" flips the stored "mostrar" flag, starting from true, and
		// shows or hides the tick to match; getBoolean is given the opposite default, so an absent
		// key fails the check.
		for (boolean stored : new boolean[]{true, false, true}){
			tap(screen, "Do not show again");
			assertEquals(stored, prefs.getBoolean("mostrar", !stored));
			assertEquals(stored ? View.VISIBLE : View.INVISIBLE, screen.showImage.getVisibility());
			}
		tap(screen, "OK");
		assertEquals(View.INVISIBLE, screen.instructionsPanel.getVisibility());
		assertEquals(View.VISIBLE, screen.secondaryInterfacePanel.getVisibility());
		tap(screen, "OK");
		// With the flag stored as true, the next placement skips the instructions and goes
		// straight to the secondary panel.
		placeItem("Ball");
		assertEquals(View.INVISIBLE, screen.instructionsPanel.getVisibility());
		assertEquals(View.VISIBLE, screen.secondaryInterfacePanel.getVisibility());
		}

	@Test
	public void confirmFixesTheItemAndCancelRemovesIt(){
		open(1);
		ZoomableImageView kept=fixItem("Tree");
		// A confirmed item is disabled, so later drags leave its drawn box unchanged, and the undo
		// stack holds a single entry of 2 for it.
		assertFalse(kept.isEnabled());
		assertEquals(View.VISIBLE, screen.interfacePanel.getVisibility());
		assertEquals(View.GONE, screen.secondaryInterfacePanel.getVisibility());
		assertEquals(Arrays.asList(2), Pintar_Activity.undoStack);
		Rect box=drawnBox(kept);
		drag(kept, 100, 100, 110, 110, 120, 120, 130, 130);
		assertEquals(box, drawnBox(kept));
		placeItem("Bush");
		tap(screen, "OK");
		// Cancel after the instructions OK removes the item just placed and leaves the items list
		// and the undo stack as they were.
		tap(screen, "Cancel");
		assertEquals(2, Pintar_Activity.itemsLayer.getChildCount());
		assertEquals(kept, Pintar_Activity.itemsLayer.getChildAt(1));
		assertEquals(1, Pintar_Activity.items.size());
		assertEquals(Arrays.asList(2), Pintar_Activity.undoStack);
		assertEquals(View.VISIBLE, screen.interfacePanel.getVisibility());
		}

	@Test
	public void undoTakesBackTheNewestStrokeOrItemFirst(){
		// An earlier drawing's entry does not reach this one.
		Pintar_Activity.undoStack.add(2);
		open(1);
		tap(screen, "Undo");
		assertEquals(1, Pintar_Activity.itemsLayer.getChildCount());
		drag(screen.paintView, 40, 250, 80, 250, 120, 250);
		fixItem("Stone");
		// Undo pops the newest entry first: the item goes, then the stroke, and the stack ends
		// empty.
		tap(screen, "Undo");
		assertEquals(1, Pintar_Activity.itemsLayer.getChildCount());
		assertNear(LOWER1, pixel(60, 250));
		tap(screen, "Undo");
		assertNear(UPPER1, pixel(60, 250));
		assertTrue(Pintar_Activity.undoStack.isEmpty());
		}

	@Test
	public void eraseRainsThenHidesItemsAndClearsTheCanvasThenEnds(){
		open(1);
		drag(screen.paintView, 40, 250, 80, 250, 120, 250);
		ZoomableImageView item=fixItem("Daisy");
		// Frames would otherwise move the clock along with the rotation.
		ShadowChoreographer.setPaused(true);
		tap(screen, "Erase");
		assertEquals(View.VISIBLE, screen.animImage.getVisibility());
		assertTrue(screen.animation.isRunning());
		assertEquals(State.STARTED, shadowOf(screen.rainSound).getState());
		// The items vanish and the canvas clears only once 3500 ms have passed; the test checks
		// one millisecond before and at that point.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3499));
		assertEquals(View.VISIBLE, item.getVisibility());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(View.GONE, item.getVisibility());
		assertTrue(Pintar_Activity.items.isEmpty());
		assertNear(UPPER1, pixel(60, 250));
		assertEquals(View.VISIBLE, screen.animImage.getVisibility());
		// Another 500 ms hides the rain image and stops the animation.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.INVISIBLE, screen.animImage.getVisibility());
		assertFalse(screen.animation.isRunning());
		}

	@Test
	public void closeAndEachPanelButtonHideTheOtherPanels(){
		open(1);
		tap(screen, "Brush");
		tap(screen, "Items");
		// Opening one panel hides the other, and Close hides whichever panel is open.
		assertEquals(View.INVISIBLE, screen.brushPanel.getVisibility());
		assertEquals(View.VISIBLE, screen.objectsPanel.getVisibility());
		tap(screen, "Close");
		assertEquals(View.INVISIBLE, screen.objectsPanel.getVisibility());
		tap(screen, "Brush");
		tap(screen, "Close");
		assertEquals(View.INVISIBLE, screen.brushPanel.getVisibility());
		assertEquals(View.INVISIBLE, screen.instructionsPanel.getVisibility());
		}

	@Test
	public void saveWritesTheCanvasWithItsItemsAndOpensTheFinalScreen(){
		open(2);
		drag(screen.paintView, 40, 250, 80, 250, 120, 250);
		fixItem("Gnome");
		Intent next=tap(screen, "Save");
		// The picture for lawn 2 is read back from GrassDraw/Temp/Temp2.jpg and has exactly the
		// items layer's size.
		Bitmap saved=BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "GrassDraw/Temp/Temp2.jpg").getPath());
		assertEquals(Pintar_Activity.itemsLayer.getWidth(), saved.getWidth());
		assertEquals(Pintar_Activity.itemsLayer.getHeight(), saved.getHeight());
		// The stroke shows where the mower stood: the picture is taken without it.
		assertNear(LOWER2, saved.getPixel(100, 250));
		// The centre pixel is expected to show the confirmed item, since new items are placed
		// centred.
		assertNear(0xffe53935, saved.getPixel(saved.getWidth()/2, saved.getHeight()/2));
		assertEquals(Final_Activity.class.getName(), next.getComponent().getClassName());
		// Save passes the same "tipo" on, finishes this screen and leaves canDraw true.
		assertEquals(2, next.getIntExtra("tipo", 0));
		assertTrue(screen.isFinishing());
		assertTrue(Pintar_Activity.canDraw);
		}

	@Test
	public void backOpensTheLauncherScreen(){
		open(2);
		screen.onBackPressed();
		assertEquals(Principal_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		}

	@Test
	public void playersLiveFromResumeToPauseAndNoneIsMadeWithSoundOff(){
		open(1);
		MediaPlayer mower=Pintar_Activity.mowerSound;
		assertNotNull(mower);
		assertNotNull(screen.rainSound);
		// Pausing releases both players and nulls their fields; the released mower player ends in
		// the END state.
		controller.pause();
		assertNull(Pintar_Activity.mowerSound);
		assertNull(screen.rainSound);
		assertEquals(State.END, shadowOf(mower).getState());
		Activity launcher=Host.start(Principal_Activity.class, null).get();
		// With sound turned off no player is made, and painting and erase still work without one.
		tap(launcher, "Sound: on");
		controller=Host.start(Pintar_Activity.class, tap(launcher, "Lawn 1"));
		screen=controller.get();
		assertNull(Pintar_Activity.mowerSound);
		assertNull(screen.rainSound);
		drag(screen.paintView, 40, 250, 80, 250, 120, 250);
		tap(screen, "Erase");
		// 4000 ms covers the 3500 ms erase delay, so the canvas shows the upper layer again.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertNear(UPPER1, pixel(60, 250));
		controller.pause();
		}
}
