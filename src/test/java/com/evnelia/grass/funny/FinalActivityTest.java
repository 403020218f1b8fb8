/*
 * Robolectric tests for Final_Activity, reached the way a user reaches it: the launcher opens a
 * lawn, a drag paints a stroke, and Save on the painting screen starts Final_Activity. The tests
 * check that the screen shows the temporary drawing and an ad dialog. They also check that it
 * saves a single GrassDraw<number>.jpg into GrassDraw/Save with one toast, saves before sharing,
 * tries again after a failed save, and sends Home and Back to the right screens.
 */
package com.evnelia.grass.funny;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.evnelia.grass.funny.Host.drag;
import static com.evnelia.grass.funny.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalActivityTest {
	Final_Activity screen;
	File saveFolder;

	@Before
	public void setUp(){
		Host.prepare();
		saveFolder=new File(Environment.getExternalStorageDirectory(), "GrassDraw/Save");
		}
	/** Paints on the lawn that the launcher opens and saves the drawing. */
	private void drawAndSave(int lawn){
		Pintar_Activity drawing=Host.start(Pintar_Activity.class, Host.fromLauncher("Lawn "+lawn)).get();
		drag(drawing.paintView, 40, 250, 80, 250, 120, 250);
		screen=Host.start(Final_Activity.class, tap(drawing, "Save")).get();
		}

	@Test
	public void showsTheDrawingAndAnAdThenSavesItOnceWithAToast(){
		drawAndSave(2);
		// For lawn 2 the painting screen writes GrassDraw/Temp/Temp2.jpg, and sameAs shows that
		// the frame's background holds that same picture.
		Bitmap drawn=BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "GrassDraw/Temp/Temp2.jpg").getPath());
		assertTrue(drawn.sameAs(((BitmapDrawable)screen.photoFrame.getBackground()).getBitmap()));
		// The latest dialog is the ad shown on arrival, and its positive button must dismiss it.
		AlertDialog ad=ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(ad.isShowing());
		// Two taps leave one file and one toast, so a second Save after a successful one writes
		// nothing.
		tap(screen, "Save");
		tap(screen, "Save");
		File[] saved=saveFolder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().matches("GrassDraw\\d+\\.jpg"));
		assertTrue(drawn.sameAs(BitmapFactory.decodeFile(saved[0].getPath())));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Image saved in /sdcard/GrassDraw/Save", ShadowToast.getTextOfLatestToast());
		}

	@Test
	public void shareWithoutASaveSavesFirstAndSendsThatFile(){
		drawAndSave(1);
		Intent chooser=tap(screen, "Share");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send=chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		File[] saved=saveFolder.listFiles();
		assertEquals(1, saved.length);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
		tap(screen, "Share");
		assertEquals(1, saveFolder.listFiles().length);
		}

	@Test
	public void aFailedSaveShowsNoToastSharesNothingAndIsTriedAgain(){
		drawAndSave(1);
		// A directory with the name the screen will save under makes the file write fail, so no
		// toast and no share intent follow.
		File blocked=new File(saveFolder, screen.fileName);
		assertTrue(blocked.mkdirs());
		tap(screen, "Save");
		assertNull(tap(screen, "Share"));
		assertEquals(0, ShadowToast.shownToastCount());
		// Once the blocking directory is gone, a new Save writes the file, so a failed save is not
		// counted as done.
		assertTrue(blocked.delete());
		tap(screen, "Save");
		assertTrue(blocked.isFile());
		}

	@Test
	public void homeOpensTheLauncherAndBackTheSameLawn(){
		drawAndSave(2);
		assertEquals(Principal_Activity.class.getName(), tap(screen, "Home").getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// Back returns to the painting screen with the same "tipo" extra, here 2.
		screen.onBackPressed();
		Intent back=shadowOf(screen).getNextStartedActivity();
		assertEquals(Pintar_Activity.class.getName(), back.getComponent().getClassName());
		assertEquals(2, back.getIntExtra("tipo", 0));
		}
}
