/*
 * Feeds PointerTracker synthetic touch events built by Host.fingers, one event per call, and
 * checks its per-finger deltas, start points and two-finger vectors. It also checks Vector2's
 * angle and normalize arithmetic. Each tracker test builds its own two-slot tracker.
 */
package com.evnelia.grass.funny.util;

import android.view.MotionEvent;

import com.evnelia.grass.funny.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class GestureMathTest {
	/**
	 * Pointer ids start at 0 here, so the first x, y pair belongs to finger 0.
	 */
	private static void event(PointerTracker tracker, int action, float... xy){
		eventFromId(tracker, action, 0, xy);
		}
	/** The pointers' ids run on from firstId. */
	private static void eventFromId(PointerTracker tracker, int action, int firstId, float... xy){
		tracker.update(Host.fingers(action, firstId, xy));
		}
	private static void assertVector(float x, float y, Vector2 v){
		assertEquals(x, v.getX(), 1e-4);
		assertEquals(y, v.getY(), 1e-4);
		}

	@Test
	public void oneFingerDeltaStartsAtTheSecondMoveAndDropsJumpsOf64(){
		PointerTracker tracker=new PointerTracker(2);
		event(tracker, MotionEvent.ACTION_DOWN, 0, 0);
		assertVector(0, 0, tracker.getDelta(0));
		event(tracker, MotionEvent.ACTION_MOVE, 10, 0);
		assertVector(0, 0, tracker.getDelta(0));
		event(tracker, MotionEvent.ACTION_MOVE, 30, 5);
		assertVector(20, 5, tracker.getDelta(0));
		// The move from 30 to 94 is a jump of 64, so the delta drops to 0 and the start point
		// reads the last kept position (30, 5).
		event(tracker, MotionEvent.ACTION_MOVE, 94, 5);
		assertVector(0, 0, tracker.getDelta(0));
		assertVector(30, 5, tracker.getStartPoint(0));
		event(tracker, MotionEvent.ACTION_UP, 94, 5);
		assertFalse(tracker.isActive(0));
		assertVector(0, 0, tracker.getDelta(0));
		}

	@Test
	public void twoFingerVectorsTrailOneEventAndASecondFingerUpClearsItsSlot(){
		PointerTracker tracker=new PointerTracker(2);
		event(tracker, MotionEvent.ACTION_DOWN, 0, 0);
		// With only finger 0 down there is no second point to form a vector, so this call is
		// expected to throw.
		assertThrows(RuntimeException.class, () -> tracker.startVector(0, 1));
		// The pointer index sits in the bits above ACTION_POINTER_INDEX_SHIFT, so this action is a
		// second finger, index 1, landing at (40, 0).
		event(tracker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 40, 0);
		assertEquals(2, tracker.countActive());
		// Until both fingers have a last point, the current vector is the start vector.
		assertVector(40, 0, tracker.currentVector(0, 1));
		event(tracker, MotionEvent.ACTION_MOVE, 0, 0, 40, 10);
		event(tracker, MotionEvent.ACTION_MOVE, 0, 0, 40, 30);
		assertVector(40, 30, tracker.startVector(0, 1));
		// After moves to y 10 and then y 30, the start vector holds the newer (40, 30) and the
		// current vector the older (40, 10).
		assertVector(40, 10, tracker.currentVector(0, 1));
		event(tracker, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 40, 30);
		assertFalse(tracker.isActive(1));
		assertEquals(1, tracker.countActive());
		}

	@Test
	public void afterTheFirstOfTwoFingersLiftsTheSecondMovesAndLiftsUnderItsOwnId(){
		PointerTracker tracker=new PointerTracker(2);
		event(tracker, MotionEvent.ACTION_DOWN, 0, 0);
		event(tracker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 40, 0);
		// No shifted index means pointer index 0, so finger 0 lifts and finger 1 stays down.
		event(tracker, MotionEvent.ACTION_POINTER_UP, 0, 0, 40, 0);
		eventFromId(tracker, MotionEvent.ACTION_MOVE, 1, 50, 0);
		eventFromId(tracker, MotionEvent.ACTION_MOVE, 1, 60, 0);
		assertFalse(tracker.isActive(0));
		assertVector(10, 0, tracker.getDelta(1));
		eventFromId(tracker, MotionEvent.ACTION_UP, 1, 60, 0);
		assertEquals(0, tracker.countActive());
		}

	@Test
	public void angleIsTargetMinusReferenceUnwrappedAndZeroNormalizesToZero(){
		assertEquals(Math.PI/2, Vector2.angleBetween(new Vector2(1, 0), new Vector2(0, 1)), 1e-6);
		// The reference lies just below the negative x axis and the target just above it, so
		// target minus reference comes to about 2π rather than a small wrapped angle.
		assertEquals(2*Math.PI, Vector2.angleBetween(new Vector2(-1, -1e-4f), new Vector2(-1, 1e-4f)), 1e-3);
		assertVector(0.6f, 0.8f, Vector2.normalize(new Vector2(3, 4)));
		assertVector(0, 0, Vector2.normalize(new Vector2()));
		assertEquals(0, Vector2.angleBetween(new Vector2(), new Vector2(1, 0)), 1e-6);
		}
}
