/*
 * Stand-in for the InMobi ad SDK's banner view, which no registry here serves. Ad services are
 * not rebuilt: this is a plain grey view that fills the ad slot and shows no ad.
 */
package com.inmobi.androidsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class IMAdView extends View
{
	/**
	 * adSize and appId are ignored here, whereas the real InMobi view uses them to request and
	 * size a banner ad.
	 */
	public IMAdView(Activity activity, int adSize, String appId)
	{
		super(activity);
		setBackgroundColor(Color.GRAY);
	}
}
