/*
 * An ImageView used as a gallery thumbnail: it is 100/70 as tall as it is wide and draws a delete
 * icon in its top-right corner. On finger up, a touch inside the icon's bounds passes the item's
 * position, read from the view tag, to the Galeria_Activity and shows the delete dialog. A touch
 * anywhere else opens the view's context menu. The context must be a Galeria_Activity and the tag
 * an Integer position, as GalleryAdapter sets them.
 */
package com.evnelia.grass.funny.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evnelia.grass.funny.Galeria_Activity;
import com.evnelia.grass.funny.R;

public class ContenedorImagenes extends ImageView{
	private Context context;
	private Rect deleteButtonBounds;
	
	public ContenedorImagenes(Context context) {
		super(context);
		this.context = context;
	}

	public ContenedorImagenes(Context context,AttributeSet attr) {
		super(context,attr);
		this.context = context;
	}

	public ContenedorImagenes(Context context,AttributeSet attr, int defStyle) {
		super(context,attr,defStyle);
		this.context = context;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The integer division runs first, so heights come in whole hundreds: 350 wide gives 5*100
		// = 500, while 100 wide gives 100 rather than 142.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()/70 * 100);
	}
	
	@Override
	 protected void onDraw(Canvas canvas) {
	  	super.onDraw(canvas);
	  	Paint mPaint = new Paint();
	  	
	  	Bitmap closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
		// The icon is decoded and scaled on every draw, to 24% of the width and 20% of the height.
		closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int)(getWidth() *0.24), (int)(getHeight()*0.2), false);
		canvas.drawBitmap(closeBitmap,getWidth() - closeBitmap.getWidth(),0, mPaint);
		// The hit area is only known after the first draw, and onTouchEvent reads it.
		deleteButtonBounds = new Rect(getWidth() - closeBitmap.getWidth(),0,getWidth(),closeBitmap.getHeight());
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
	    float x = event.getX();
	    float y = event.getY();
	    
	    switch (event.getAction()) {
	        
	        // Returning true for the press is what lets the view receive the matching release,
	        // where the work is done.
	        case MotionEvent.ACTION_DOWN:
	            break;
	        case MotionEvent.ACTION_UP:
	        	if(deleteButtonBounds.contains((int)x, (int)y)){
	        		((Galeria_Activity)context).setSelectedIndex((int)getTag());
	        		((Galeria_Activity)context).showDeleteDialog();
	        	}
	        	else{
	        		((Galeria_Activity)context).openContextMenu(this);
	        	}
	        	break; 
	    }
	    return true;
	}

	public void setContext(Context context) {
		this.context = context;
		
	}
}
