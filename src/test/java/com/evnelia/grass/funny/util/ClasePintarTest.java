/*
 * Checks the stroke widths that setBrushMode gives both paints of a ClasePintar on a 720-wide
 * screen, and what an unknown mode leaves behind.
 */
package com.evnelia.grass.funny.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClasePintarTest {
	@Test
	public void brushWidthsScaleFromA1600WideDisplayAndAnUnknownBrushIsIgnored(){
		ClasePintar canvas=new ClasePintar(RuntimeEnvironment.getApplication());
		canvas.screenWidth=720;
		int[][] modeAndWidth={{2, 22}, {3, 36}, {4, 45}, {5, 27}};
		for (int[] brush : modeAndWidth){
			canvas.setBrushMode(brush[0]);
			assertEquals(brush[0], canvas.brushMode);
			assertEquals(brush[1], canvas.texturePaint.getStrokeWidth(), 0);
			assertEquals(brush[1], canvas.colorPaint.getStrokeWidth(), 0);
			}
		// Mode 7 is expected to leave brushMode at 5, the last mode set, while the texture paint's
		// width reads 0.
		canvas.setBrushMode(7);
		assertEquals(5, canvas.brushMode);
		assertEquals(0, canvas.texturePaint.getStrokeWidth(), 0);
		}
}
