/*
 * Captures a ZoomableImageView that was never attached or laid out, and expects the snapshot to
 * match the size of its 30 by 20 bitmap.
 */
package com.evnelia.grass.funny.util;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewSnapshotTest {
	@Test
	public void aViewNotYetLaidOutIsCapturedAtItsMeasuredSize(){
		ZoomableImageView item=new ZoomableImageView(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		Bitmap shot=new ViewSnapshot(RuntimeEnvironment.getApplication(), item).capture();
		assertEquals(30, shot.getWidth());
		assertEquals(20, shot.getHeight());
		}
}
