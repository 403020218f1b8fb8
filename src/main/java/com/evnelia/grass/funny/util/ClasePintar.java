/*
 * A drawing View that paints the user's finger strokes over a background picture scaled to the
 * view width, and shows a mower image that follows the finger. Strokes use either a repeating tile
 * texture or a flat off-white colour. onSizeChanged records the view size, and SizeListener
 * signals when it is known. setBackground needs that size because it scales the bitmaps to
 * viewWidth and builds the shader and paints that onDraw uses. onTouchEvent grows currentPath, and
 * on finger up it copies the path into a Stroke tagged with the current brush mode. onDraw replays
 * every stored Stroke and then the live path, while undo and clear shrink the list.
 */
package com.evnelia.grass.funny.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evnelia.grass.funny.Pintar_Activity;
import com.evnelia.grass.funny.R;

import java.util.ArrayList;

public class ClasePintar extends View {
    /**
     * Only 1 and 2 load a tile image; any other value leaves tileBitmap as it was before the call.
     */
    int backgroundId;
	Bitmap background;
	Bitmap tileBitmap;
	Bitmap mowerBitmap;
	// colorPaint is used for brush mode 5, texturePaint for all other modes
	Paint texturePaint = new Paint();
	Paint colorPaint = new Paint();
	Path currentPath = new Path();
	float touchX,touchY;
	/**
	 * mowerAngle is in degrees from the last move. The saved values hold the last rotation and
	 * offset drawn, so brush mode 5 can redraw the mower frozen where it was.
	 */
	float mowerAngle,savedAngle,savedX,savedY;
	boolean touching = false;
	/**
	 * Finished strokes in drawing order; undo removes from the end.
	 */
	ArrayList<Stroke> strokes = new ArrayList<Stroke>();
	Context context;
	BitmapShader shader;
	/**
	 * brushMode is one of 2 to 5; mode 5 paints with colorPaint and keeps the mower still.
	 */
	int viewWidth,viewHeight,screenHeight,screenWidth,brushMode;
	private SizeListener listener;
	
	public ClasePintar(Context context) {
	    super(context);
	    this.context = context;
	    
	}

	public ClasePintar(Context context,AttributeSet attribs) {
	    super(context,attribs);
	    this.context = context;
	}

	public ClasePintar(Context context,AttributeSet attribs,int defaultStyle) {
	    super(context,attribs,defaultStyle);
	    this.context = context;
	}
	/**
	 * Scales to targetWidth and keeps the source aspect ratio; targetHeight is not used. For
	 * example, a 400x300 source at targetWidth 800 gives 800x600. sourceWidth must not be zero.
	 */
	private Bitmap scaleBitmap(Bitmap original,int targetWidth,int targetHeight,int sourceWidth,int sourceHeight){
		int resultHeight = sourceHeight * targetWidth / sourceWidth;
		return Bitmap.createScaledBitmap(original, targetWidth, resultHeight, true);
	}
	
	/**
	 * Must run after onSizeChanged has given a nonzero viewWidth, since both bitmaps are scaled to
	 * it; the Integer is auto-unboxed, so a null value fails here.
	 */
	public void setBackground(Bitmap bitmap,Integer value){
		backgroundId = value;
		switch(backgroundId){
			case 1:
				tileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fondo1_capa_inferior);
				tileBitmap = scaleBitmap(tileBitmap, viewWidth, viewHeight, tileBitmap.getWidth(), tileBitmap.getHeight());
				break;
			case 2:
				tileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fondo2_capa_inferior);
				tileBitmap = scaleBitmap(tileBitmap, viewWidth, viewHeight, tileBitmap.getWidth(), tileBitmap.getHeight());
				break;
		}
		// Screen size comes from the default display, not from the view; brush widths and mower
		// size are derived from it.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
	    screenHeight = display.getHeight();
	    screenWidth = display.getWidth();
	    
	    background = bitmap;
	    background = scaleBitmap(background, viewWidth, viewHeight, background.getWidth(), background.getHeight());
	    shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	    
	    // Runs only after screenWidth is set, because every width and blur radius is computed from
	    // it.
	    setBrushMode(3);
	    brushMode = 3;
	    
		texturePaint.setStyle(Paint.Style.STROKE);
		texturePaint.setShader(shader);
		texturePaint.setFilterBitmap(true);
		
		colorPaint.setStyle(Paint.Style.STROKE);
		colorPaint.setColor(Color.parseColor("#f8f8f8"));
		
		// The mower is sized from the screen: 15% of width by 19% of height, so a 720x1280 screen
		// gives 108x243.
		mowerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lawnmower);
		mowerBitmap = Bitmap.createScaledBitmap(mowerBitmap,(int)(screenWidth*.15f) ,(int)(screenHeight*.19f), true);

	}
	
	/**
	 * Sizes are defined for a 1600 px wide display and scale linearly. Mode 3 on 720 px gives a
	 * width of 80*720/1600 = 36. Some of these divide as integers, so fractions
	 * are dropped. An unknown value leaves brushMode unchanged and sets width 0.
	 */
	public void setBrushMode(int value){
		float strokeWidth=0,blurValue=0;
		    
	    if(value == 2){
	    	strokeWidth = 50*screenWidth/1600;
	    	// Mode 2 on 720 px gives a width of 36000/1600 = 22 after integer division, but a blur
	    	// of 1.35 because of the float divisor.
	    	blurValue = 3*screenWidth/1600f;
	    	
	    	brushMode = 2;
	    }
	    if(value == 3){
	    	strokeWidth = 80*screenWidth/1600;
	    	blurValue = 4*screenWidth/1600;
	    	
	    	brushMode = 3;
	    }
	    if(value == 4){
	    	strokeWidth = 100*screenWidth/1600;
	    	blurValue = 5.5f*screenWidth/1600;
	    	
	    	brushMode = 4;
	    }
	    if(value == 5){
	    	strokeWidth = 60*screenWidth/1600;
	    	blurValue = 14*screenWidth/1600f;
	    	
	    	brushMode = 5;
	    }
	    
	    // Small screens can compute a radius below 1, for example mode 3 at 320 px gives
	    // 4*320/1600 = 0; it is raised to 1.
	    if(blurValue < 1){
	    	blurValue = 1;
	    }
	    texturePaint.setStrokeWidth(strokeWidth);
	    texturePaint.setMaskFilter(new BlurMaskFilter(blurValue, BlurMaskFilter.Blur.NORMAL));
	    
	    colorPaint.setStrokeWidth(strokeWidth);
	    colorPaint.setMaskFilter(new BlurMaskFilter(blurValue, BlurMaskFilter.Blur.NORMAL));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The loop below calls setBrushMode for each stored stroke, which overwrites brushMode and
		// the paint widths. The active mode is saved here and restored afterwards, so the live
		// path and later touches use it.
		int mode = brushMode;
		// Everything is cleared and redrawn from the stroke list on every frame.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(background, 0, 0, null);
        for (int i = 0; i < strokes.size(); i++) {
        
            setBrushMode(strokes.get(i).getBrushMode());
            if(brushMode == 5){
            	canvas.drawPath(strokes.get(i).getPath(), colorPaint);
            }
            else{
            	canvas.drawPath(strokes.get(i).getPath(), texturePaint);
            }
        }
        setBrushMode(mode);

        if(brushMode == 5){
        	canvas.drawPath(currentPath, colorPaint);
        }
        else{
        	canvas.drawPath(currentPath, texturePaint);
        }
        if(Pintar_Activity.canDraw){
        	if(touching == false){
        		// While idle, the mower sits unrotated at a quarter of its own size from the
        		// top-left corner.
        		canvas.drawBitmap(mowerBitmap, mowerBitmap.getWidth()/4, mowerBitmap.getHeight()/4, null);
            }
            
            else{
            	// In other modes the mower is centred on the finger and turned to the movement
            	// direction minus 90 degrees, and that transform is stored. Mode 5 reuses the
            	// stored transform, so the mower stays put while colour is painted.
            	if(brushMode != 5){
            		float mowerX = touchX - (mowerBitmap.getWidth()/2);
                    float mowerY = touchY - (mowerBitmap.getHeight()/2);

                    Matrix matrix = new Matrix();
            		matrix.setRotate(mowerAngle-90, mowerBitmap.getWidth()/2, mowerBitmap.getHeight()/2);
                	matrix.postTranslate(mowerX, mowerY);

                	savedAngle = mowerAngle-90;
                	savedX = mowerX;
                	savedY = mowerY;
                	
                	canvas.drawBitmap(mowerBitmap, matrix, null);
            	}
            	else{
            		Matrix matrix = new Matrix();
            		matrix.setRotate(savedAngle , mowerBitmap.getWidth()/2, mowerBitmap.getHeight()/2);
                	matrix.postTranslate(savedX,savedY);
                	canvas.drawBitmap(mowerBitmap, matrix, null);
            	}
            }
        }
        else{
        	// Reached only when Pintar_Activity.canDraw is false; the mower is not drawn then.
        	Log.e("","fff");
        }
	}
	
	// for undo
	public void undo() {
	    // Removes only the newest stroke; an empty list is left alone, with no redraw.
	    int listSize = strokes.size();	   
	    if (listSize != 0) {
	        strokes.remove(listSize - 1);
	        invalidate();
	    }
	}
	
	// for clear
	public void clear() {
		// Removing a list's own elements from itself empties it.
		strokes.removeAll(strokes);
	    invalidate();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
	    float x = event.getX();
	    float y = event.getY();
	    
	    switch (event.getAction()) {
	
	        case MotionEvent.ACTION_DOWN:
	        	touching = true;
	            // Each press starts a new subpath; the path is reset on release, so it only ever
	            // holds the stroke in progress.
	            currentPath.moveTo(x, y);
	            
	            touchX = x;
	            touchY = y;
	            if(brushMode != 5){
	            	Pintar_Activity.resumeMusic();
	            }
	            break;
	
	        case MotionEvent.ACTION_MOVE:
	            currentPath.lineTo(x, y);
	            // Angle from the previous point to the new one, cut to whole degrees. With y
	            // growing downward, moving right gives 0 and moving down gives 90, which onDraw
	            // turns into a rotation of 0 after subtracting 90.
	            mowerAngle = (int) Math.toDegrees(Math.atan2(y - touchY, x - touchX));
	            touchX = x;
	            touchY = y;
	            break;
	        case MotionEvent.ACTION_UP:
	        	
	        	Stroke stroke = new Stroke();  
	            // The path is copied because currentPath is reset two lines later; storing the
	            // same object would empty the saved stroke.
	            stroke.setPath(new Path(currentPath));
	            stroke.setBrushMode(brushMode);
	            strokes.add(stroke);
	            currentPath.reset();
	            // Each finished stroke pushes one entry onto the activity's undo stack.
	            Pintar_Activity.undoStack.add(1);
	            touching = false;
	            touchX = x;
	            touchY = y;
	            
	            if(brushMode != 5){
	            	Pintar_Activity.pauseMusic();
	        	}
	        	break; 
	    }
	    // The items layer's drawing cache is destroyed and turned off on every touch event.
	    Pintar_Activity.itemsLayer.destroyDrawingCache();
	    Pintar_Activity.itemsLayer.setDrawingCacheEnabled(false);
	    invalidate();
	    return true;
	}
	@Override
	protected void onSizeChanged(int width,int height,int oldWidth,int oldHeight){
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// The listener is told only after the size is stored, so its handler can call
		// setBackground safely.
		viewWidth = width;
		viewHeight = height;
		
		if(listener != null){
			listener.onSizeReady();
		}
	}
	public SizeListener getListener(){
		return listener;
	}
	
	public void setListener(SizeListener l){
		listener = l;
	}
	public interface SizeListener{
		public void onSizeReady();
	}
}
