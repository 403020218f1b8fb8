/*
 * Base activity for the screens: showBanner appends the view from AdStandIn.banner to a slot the
 * subclass passes in, at full width and wrapped height, and showInterstitial hands an activity to
 * AdStandIn.interstitial.
 */
package com.evnelia.grass.funny;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evnelia.grass.funny.ads.AdStandIn;

/**
 * Base of every screen: puts a banner into the slot a screen gives and shows interstitials, both
 * from the ad stand-in in stubs/.
 */
public class Anuncios extends Activity{
	public void showBanner(LinearLayout bannerSlot){
		bannerSlot.addView(AdStandIn.banner(this), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	public void showInterstitial(Activity activity){
		AdStandIn.interstitial(activity);
		}
}
