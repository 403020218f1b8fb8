package com.evnelia.grass.funny.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for an ad network, which can't be had here: a banner that reads "Ad" and an
 * interstitial that shows "Ad" until it is dismissed. Nothing is loaded or sent.
 */
public class AdStandIn {
	public static View banner(Context context){
		TextView banner=new TextView(context);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		return banner;
	}
	public static void interstitial(Activity activity){
		new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton("Close", null).show();
	}
}
