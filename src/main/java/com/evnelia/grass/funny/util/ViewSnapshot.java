package com.evnelia.grass.funny.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class ViewSnapshot {
	Context context;
	View view;
	Bitmap bitmap;
	
	public ViewSnapshot(Context context,View view){
		this.context = context;
		this.view = view;
	}
	
	public Bitmap capture(){
		view.setDrawingCacheEnabled(true);
		int mWidth = 0;
		int mHeight = 0;
		// UNSPECIFIED specs let the view take its desired size, so the zeros set no limit.
		view.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.UNSPECIFIED));
		// A view not yet laid out has no size to cache, so it is laid out at the measured size.
		if (view.getWidth() == 0) view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache(true);
	    bitmap = Bitmap.createBitmap(view.getDrawingCache());
	    return bitmap;
	}
}
