/*
 * Robolectric tests for the gallery screen, which lists the files in GrassDraw/Save as a grid of
 * ContenedorImagenes tiles. Helpers write small one-colour pictures, open the gallery from the
 * launcher and draw the grid once so the tiles are laid out. A tile can be tapped near its
 * bottom-left corner or near its top-right corner, where the delete icon sits. Dialog helpers act
 * on the latest AlertDialog, picking a menu entry or pressing a button, and then drain the main
 * looper.
 */
package com.evnelia.grass.funny;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.evnelia.grass.funny.util.ContenedorImagenes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.evnelia.grass.funny.Host.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaleriaActivityTest {
	File saveFolder;
	Galeria_Activity screen;
	GridView grid;

	@Before
	public void setUp(){
		Host.prepare();
		saveFolder=new File(Environment.getExternalStorageDirectory(), "GrassDraw/Save");
		}
	/**
	 * Writes a 40 by 30 bitmap as PNG data whatever the file name says; BitmapFactory detects the
	 * format from the bytes, so the tile still decodes.
	 */
	private File picture(String name, int colour) throws IOException{
		saveFolder.mkdirs();
		Bitmap picture=Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		File file=new File(saveFolder, name);
		try (FileOutputStream out=new FileOutputStream(file)){
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		return file;
		}
	private void open(){
		screen=Host.start(Galeria_Activity.class, Host.fromLauncher("Gallery")).get();
		grid=(GridView)screen.findViewById(R.id.gvGaleria);
		// A device draws the tiles, which places their delete icons.
		Host.draw(grid);
		}
	private ContenedorImagenes tile(int position){
		return (ContenedorImagenes)grid.getChildAt(position);
		}
	private void tapTile(int position, boolean onIcon){
		ContenedorImagenes tile=tile(position);
		// The delete icon is hit at two pixels in from the top-right corner, and the picture
		// itself at two pixels in from the bottom-left corner.
		float x=onIcon ? tile.getWidth()-2 : 2, y=onIcon ? 2 : tile.getHeight()-2;
		touch(tile, MotionEvent.ACTION_DOWN, x, y);
		touch(tile, MotionEvent.ACTION_UP, x, y);
		Host.idle();
		}
	private AlertDialog dialog(){
		return ShadowAlertDialog.getLatestAlertDialog();
		}
	/** Picks an entry of the context menu that is showing. */
	private void choose(int entry){
		shadowOf(dialog()).clickOnItem(entry);
		Host.idle();
		}
	private void answer(int button){
		dialog().getButton(button).performClick();
		Host.idle();
		}

	@Test
	public void gridShowsEachSavedPictureAndBackOpensTheLauncher() throws Exception{
		picture("GrassDraw1.jpg", Color.RED);
		// A subfolder inside the save folder makes no tile, so only the one file is counted.
		new File(saveFolder, "folder").mkdirs();
		open();
		assertEquals(1, grid.getAdapter().getCount());
		ContenedorImagenes tile=tile(0);
		// Tiles are 100/70 as tall as they are wide, and the width is divided first in integers: a
		// tile 140 wide must be 140/70*100 = 200 high.
		assertEquals(tile.getWidth()/70*100, tile.getHeight());
		// The loader decodes off the main thread and hands the thumbnail over after a short batch.
		for (int i=0; i < 500 && tile.getDrawable()==null; i++){
			Thread.sleep(10);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			}
		assertEquals(Color.RED, ((BitmapDrawable)tile.getDrawable()).getBitmap().getPixel(1, 1));
		screen.onBackPressed();
		assertEquals(Principal_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}

	@Test
	public void aTapOffersViewShareAndDeleteWhichAsksFirst() throws Exception{
		picture("GrassDraw1.jpg", Color.RED);
		open();
		File file=(File)grid.getAdapter().getItem(0);
		tapTile(0, false);
		// Menu entries run view, share, delete; view starts ACTION_VIEW on the file's Uri.
		choose(0);
		Intent view=shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		tapTile(0, false);
		choose(1);
		// Share goes through a chooser whose inner intent carries the file as EXTRA_STREAM.
		Intent send=shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		tapTile(0, false);
		choose(2);
		// Delete asks first: the negative button keeps both the file and the tile, and the
		// positive one removes both.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(file.exists());
		assertEquals(1, grid.getAdapter().getCount());
		tapTile(0, false);
		choose(2);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertEquals(0, grid.getAdapter().getCount());
		}

	@Test
	public void theDeleteIconDeletesItsOwnTileAndAMissingFolderGivesAnEmptyGrid() throws Exception{
		// Opening before the save folder exists gives an empty grid rather than a failure.
		open();
		assertEquals(0, grid.getAdapter().getCount());
		picture("GrassDraw1.jpg", Color.RED);
		picture("GrassDraw2.jpg", Color.BLUE);
		open();
		File first=(File)grid.getAdapter().getItem(0), second=(File)grid.getAdapter().getItem(1);
		// The icon on the second tile deletes only its own file, and the first file stays at
		// position 0.
		tapTile(1, true);
		assertEquals("Do you want remove this file?", shadowOf(dialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(second.exists());
		assertTrue(first.exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(first, grid.getAdapter().getItem(0));
		}
}
