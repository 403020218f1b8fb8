/*
 * Launcher screen that starts the painting screen with a "tipo" extra of 1 or 2, or starts the
 * gallery, and finishes itself on each jump. It also flips the "sound" boolean in the default
 * shared preferences. The sound button's label is rebuilt from that preference after every flip,
 * and an absent key reads as on. Analytics start and stop are reported in onStart and onStop.
 */
package com.evnelia.grass.funny;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Launcher screen: opens lawn 1 or 2 in Pintar_Activity, opens the gallery, and turns the "sound"
 * preference that Pintar_Activity reads on and off.
 */
public class Principal_Activity extends Anuncios{
	
	SharedPreferences prefs;
	Button soundButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.principal_layout);
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		soundButton=(Button)findViewById(R.id.b_sonido);
		showSound();
		showBanner((LinearLayout)findViewById(R.id.hueco_banner));
		}
	/**
	 * Starts the next screen with no transition animation and finishes this one, so this screen is
	 * removed from the back stack.
	 */
	private void open(Intent i){
		startActivity(i);
		overridePendingTransition(0,0);
		finish();
		}
	private void openLawn(int paintType){
		Intent i=new Intent(this,Pintar_Activity.class);
		i.putExtra("tipo", paintType);
		open(i);
		}
	public void doFondo1(View v){
		openLawn(1);
		}
	public void doFondo2(View v){
		openLawn(2);
		}
	public void doGaleria(View v){
		open(new Intent(this,Galeria_Activity.class));
		}
	public void doSonido(View v){
		// Reads with a default of true and writes the negation, so the first tap on fresh
		// preferences stores false.
		prefs.edit().putBoolean("sound", !prefs.getBoolean("sound", true)).commit();
		showSound();
		}
	private void showSound(){
		soundButton.setText(prefs.getBoolean("sound", true) ? "Sound: on" : "Sound: off");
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
