/*
 * Tracks up to maxPointers touch pointers, using each pointer id as an array slot, and keeps two
 * points per slot. update must get each MotionEvent before the queries are used. startPoints ends
 * up holding the newest accepted position and lastPoints the one before it, so getDelta is the
 * move since the last event. A slot is active while its start point is set, and it is cleared when
 * that pointer lifts. Pointer ids must stay below maxPointers, since they index the arrays
 * directly.
 */
package com.evnelia.grass.funny.util;

import android.view.MotionEvent;

public class PointerTracker
{
    private final int maxPointers;
    private final Vector2[] startPoints, lastPoints;

    public PointerTracker( int howManyPointers )
    {
        this.maxPointers = howManyPointers;
        startPoints = new Vector2[maxPointers];
        lastPoints = new Vector2[maxPointers];
    }

    public boolean isActive( int id )
    {
        // An id at or above maxPointers throws instead of returning false.
        return startPoints[id] != null;
    }

    public int countActive()
    {
        // Counts the occupied slots, not the pointers in the current event.
        int count = 0;
        for( Vector2 point : startPoints ) if( point != null ) count++;
        return count;
    }

    public Vector2 getDelta( int id )
    {
        // Newest minus previous position. It is zero for an inactive id, and zero when there is no
        // previous point yet.
        return isActive(id)
                ? Vector2.subtract( startPoints[id], lastPoints[id]!=null?lastPoints[id]:startPoints[id] )
                : new Vector2();
    }

    private static Vector2 subtractChecked( Vector2 v1, Vector2 v2 )
    {
        // returns v2 - v1; both points must be present
        if( v1 == null || v2 == null ) throw new RuntimeException( "can't do this on nulls" );
        return Vector2.subtract( v2,v1 );
    }

    public Vector2 getStartPoint( int id ) { return startPoints[id]!=null ? startPoints[id] : new Vector2(); }
    public Vector2 getLastPoint( int id ) { return lastPoints[id]!=null ? lastPoints[id] : new Vector2(); }

    /**
     * Vector from pointer one to pointer two at their newest accepted positions; it throws if
     * either slot is empty.
     */
    public Vector2 startVector( int one, int two ) { return subtractChecked( startPoints[one], startPoints[two] ); }
    public Vector2 currentVector( int one, int two )
    {
        // Uses the previous positions when both exist, otherwise the newest ones, so on the first
        // move the two vectors are equal.
        return( lastPoints[one] != null && lastPoints[two] != null )
                ? subtractChecked( lastPoints[one], lastPoints[two] )
                :subtractChecked( startPoints[one], startPoints[two] );
    }

    public void update( MotionEvent event )
    {
        // The mask strips the pointer index so ACTION_POINTER_UP is recognised for any finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if( action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP )
        {
            // The shifted action gives the pointer index; its pointer id is the array slot.
            int clearMe = event.getPointerId( event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT );
            startPoints[clearMe] = lastPoints[clearMe] = null;
        }
        else
        {
            for( int i=0; i<maxPointers; i++ )
            {
                if( i<event.getPointerCount() )
                {
                    int id = event.getPointerId(i);
                    Vector2 point = new Vector2( event.getX(i), event.getY(i) );

                    // The first event for a pointer only records its position; lastPoints stays
                    // empty until the next event.
                    if( startPoints[id] == null ) { startPoints[id] = point; }
                    else
                    {
                    	// Later events move the old newest point into lastPoints. The first time,
                    	// lastPoints copies the incoming point instead, so that event's delta is
                    	// zero.
                    	if(lastPoints[id] != null){
                    		lastPoints[id].set( startPoints[id] );
                    	}
                    	else{
                    		lastPoints[id] = new Vector2(point);
                    	}
                        
                        // A point 64 px or more from the stored one is not taken: (100,100) to
                        // (130,140) is 50 away and is accepted, but (100,200) is 100 away and is
                        // ignored.
                        if( Vector2.subtract(startPoints[id],point).length() < 64 ) startPoints[id].set(point);
                    }
                }
                else if( event.findPointerIndex(i) < 0 )
                {
                    // Slots at or beyond the pointer count are cleared unless their id is still down.
                    startPoints[i] = lastPoints[i] = null;
                }
            }
        }
    }
}
