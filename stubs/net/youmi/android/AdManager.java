/*
 * Stand-in for the ad and offers SDK (net.youmi.android), which no registry serves: no ad
 * service is reached, only the members that the app calls are here.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {

	/** The stand-in serves no ads from a server, so nothing of the app's id is kept. */
	public static void init(Context context, String appId, String appSecret, int requestInterval, boolean isTestMode) {
	}
}
