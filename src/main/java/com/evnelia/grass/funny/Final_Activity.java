/*
 * Shows the finished drawing that the painting screen wrote to GrassDraw/Temp/Temp2.jpg, then lets
 * the user save a copy under GrassDraw/Save, share that copy or leave. onCreate loads the
 * temporary image as the frame background and fixes one timestamped file name for the whole visit,
 * so doSave and doShare point at the same file. The saved flag makes either button write the copy
 * at most once, and sharing goes on only after a write has succeeded. Back returns to the painting
 * screen with the same "tipo" this screen was opened with.
 */
package com.evnelia.grass.funny;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Final_Activity extends Anuncios{
	
	Bitmap photo;
	FrameLayout photoFrame;
	LinearLayout bannerSlot;
	
	String fileName;
	boolean saved=false;
	/**
	 * Background type from the "tipo" extra (default 1), kept only to hand back to Pintar_Activity
	 * on back press.
	 */
	int paintType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.final_layout);
		
		photoFrame=(FrameLayout)findViewById(R.id.f_foto);
		bannerSlot=(LinearLayout)findViewById(R.id.hueco_banner);
		
		paintType=getIntent().getIntExtra("tipo", 1);
		
		loadPhoto();		
		generateFileName();	
		showBanner(bannerSlot);
		showInterstitial(this);
		}
	private void generateFileName() {
		// Milliseconds since the epoch keep names distinct between visits; since this runs once in
		// onCreate, repeated saves in one visit reuse the same name.
		fileName="GrassDraw"+System.currentTimeMillis()+".jpg";		
	}
	private void loadPhoto() {
		// Reads the image that Pintar_Activity.saveDrawing writes just before it starts this
		// activity.
		photo=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/GrassDraw/Temp/Temp2.jpg");
		//para android < 3.0 hay que escalar la foto a la mitad
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		// Halves both sides, so a 960x540 capture is shown as 480x270.
		photo=Bitmap.createScaledBitmap(photo, photo.getWidth()/2, photo.getHeight()/2, true);		
		}			
		BitmapDrawable photoBack=new BitmapDrawable(getResources(), photo);
		photoFrame.setBackgroundDrawable(photoBack);	
		}
	private void savePhoto() {		
		// When storage is not mounted nothing is written and saved stays false, so doShare then
		// returns without sharing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){	
			File path=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/GrassDraw/Save/");
			// Creates GrassDraw/Save on first use; if the folder still does not exist, opening the
			// stream below throws FileNotFoundException.
			path.mkdirs();
			File file=new File(path,fileName);				
			FileOutputStream fileOutState;
			try {
				fileOutState = new FileOutputStream(file);
				photo.compress(Bitmap.CompressFormat.PNG, 100, fileOutState);
				fileOutState.close();
				} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Returning here skips the toast and leaves saved false, so the next tap tries
				// again.
				return;
				} 
				  catch (IOException e) {					
					e.printStackTrace();
					return;
					}
			Toast.makeText(this, "Image saved in /sdcard/GrassDraw/Save", Toast.LENGTH_SHORT).show();
			// Set only once the file is written; otherwise saved stays false and the next tap tries
			// to save again.
			saved=true;
			} 
		}	
	public void doSave(View view){
		if (!saved){
			savePhoto();
			}			
		}
	public void doShare(View view){
		if (!saved){
			savePhoto();
			}	
		// A failed save leaves no file to share.
		if (!saved){
			return;
			}
		Intent shareIntent=new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpg");		
		// Rebuilds the same path savePhoto wrote to, from the shared fileName.
		Uri fileUri=Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/GrassDraw/Save/"+fileName));
		shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "Share"));
		}
	public void doHome(View view){
		Intent i=new Intent(this,Principal_Activity.class);
		overridePendingTransition(0,0);
		startActivity(i);
		finish();
		}
	@Override
	public void onBackPressed() {
		// Passes paintType back so the painting screen reloads the same background.
		Intent i=new Intent(this,Pintar_Activity.class);
		i.putExtra("tipo", paintType);
		startActivity(i);
		overridePendingTransition(0,0);
		finish();				
		}
	@Override
	protected void onStart() {
		super.onStart();
		// Get an Analytics tracker to report app starts & uncaught exceptions etc.
		EasyTracker.getInstance(this).activityStart(this);
		}	
	@Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        EasyTracker.getInstance(this).activityStop(this);
    	}
}
