/*
 * Stand-in for the ad and offers SDK (net.youmi.android): a plain placeholder banner that shows
 * the word 广告 and, once it is on screen, tells its listener that it shows an ad.
 */
package net.youmi.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdViewListener adViewListener;

	public AdView(Context context) {
		super(context);
		setText("广告");
		setTextColor(0xffffffff);
		setBackgroundColor(0xff2f5faf);
		setGravity(Gravity.CENTER);
		setHeight(50);
	}

	public void setAdViewListener(AdViewListener adViewListener) {
		this.adViewListener = adViewListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adViewListener != null) {
			adViewListener.onAdViewSwitchedAd(this);
		}
	}
}
