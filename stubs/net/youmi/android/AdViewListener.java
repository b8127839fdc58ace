/*
 * Stand-in for the ad and offers SDK (net.youmi.android): what an ad banner tells its listener.
 */
package net.youmi.android;

public interface AdViewListener {

	void onAdViewSwitchedAd(AdView adView);

	void onConnectFailed(AdView adView);
}
