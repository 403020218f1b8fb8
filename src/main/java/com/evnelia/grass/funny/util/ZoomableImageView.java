/*
 * A View that draws one bitmap panned, scaled and rotated by touch: one finger drags it, and two
 * fingers pinch to scale and twist to rotate. Each touch event goes to a two-slot PointerTracker,
 * and onTouch turns its output into changes to translation, scale and rotation. onDraw rebuilds
 * the matrix from those three values every frame. On the first draw the image is centred in the
 * view.
 */
package com.evnelia.grass.funny.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ZoomableImageView extends View implements View.OnTouchListener
{
    private Bitmap image;
    private final int imageWidth, imageHeight;

    private Matrix matrix = new Matrix();

    private Vector2 translation = new Vector2();
    private float scale = 1;
    private float rotation = 0;

    private PointerTracker pointers = new PointerTracker(2);
    private boolean centered = false;

    /**
     * Matrix rotation takes degrees, while rotation is kept in radians.
     */
    private static float toDegrees( float rad ) { return (float)(rad * 180.0 / Math.PI); }

    public ZoomableImageView( Context c, Bitmap image )
    {
        super(c);
        this.image = image;
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();

        setMeasuredDimension(imageWidth, imageHeight); // only needs to be done here, since size of image never changes
        setOnTouchListener(this);

    }

    @Override protected void onDraw( Canvas canvas )
    {
        super.onDraw(canvas);

        if( !centered )
        {
            // center the image on the first draw, once the view size is known
            translation.set( getWidth()/2, getHeight()/2 );
            centered = true;
        }

        Paint paint = new Paint();

        matrix.reset();
        // The order matters: the image centre is moved to the origin, then rotated and scaled
        // about it, then placed at translation.
        matrix.postTranslate( -imageWidth/2f, -imageHeight/2f );
        matrix.postRotate( toDegrees( rotation ) );
        // Scale is halved, so at scale 1 an 800x600 bitmap is drawn at 400x300.
        matrix.postScale( scale/2, scale/2 );
        matrix.postTranslate( translation.getX(), translation.getY() );
        canvas.drawBitmap( image, matrix, paint );
    }

    private Vector2 startPoint1 = null, startPoint2 = null;
    private Vector2 lastPoint1 = null, lastPoint2 = null;

    @Override public boolean onTouch( View v, MotionEvent event )
    {
        // These are cleared on each event and refilled for the current number of active pointers.
        startPoint1 = startPoint2 = lastPoint1 = lastPoint2 = null;

        // Anything the tracker throws, such as a null vector in a two-pointer query or a pointer
        // id above 1, is swallowed; the event is still consumed.
        try
        {
            pointers.update(event);

            if( pointers.countActive()==1 )
            {
                startPoint1 = pointers.getStartPoint(0);
                lastPoint1 = pointers.getLastPoint(0);
                // A pan adds the move since the last event of pointer slot 0.
                translation.add(pointers.getDelta(0));

            }
            else if( pointers.countActive()==2 )
            {
                startPoint1 = pointers.getStartPoint(0);
                lastPoint1 = pointers.getLastPoint(0);
                startPoint2 = pointers.getStartPoint(1);
                lastPoint2 = pointers.getLastPoint(1);

                Vector2 startVec = pointers.startVector( 0, 1 );
                Vector2 currentVec = pointers.currentVector( 0, 1 );
                float startLen = startVec.length();
                float currentLen = currentVec.length();
                // The ratio is the new finger distance over the previous one: fingers 200 px apart
                // moving to 220 multiply scale by 1.1. A zero previous distance is skipped.
                if( currentLen != 0 ) scale *= startLen / currentLen;

                // angleBetween returns the previous angle minus the new one, so subtracting it
                // adds the turn made since the last event.
                rotation -= Vector2.angleBetween( startVec, currentVec );
            }
            invalidate(); // force redraw
        }
        catch( Throwable t ) { }

        return true;
    }

    @Override protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        int desiredWidth, desiredHeight;
        desiredWidth = imageWidth;
        desiredHeight = imageHeight;

        int width, height;
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int wsize = MeasureSpec.getSize(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        int hsize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the image size (an 800 px image under
        // AT_MOST 480 gives 480), and UNSPECIFIED uses the image size.
        if (wmode == MeasureSpec.EXACTLY) width = wsize;
        else if (wmode == MeasureSpec.AT_MOST) width = Math.min(desiredWidth,wsize);
        else width = desiredWidth;

        if (hmode == MeasureSpec.EXACTLY) height = hsize;
        else if (hmode == MeasureSpec.AT_MOST) height = Math.min(desiredHeight,hsize);
        else height = desiredHeight;

        setMeasuredDimension(width, height);
    }
}
