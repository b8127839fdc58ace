/*
 * Stand-in for the ad and offers SDK (net.youmi.android): no offers server and no offers wall
 * are here, so a status check fails to connect and the wall only says that it is missing.
 */
package net.youmi.android.appoffers;

import android.content.Context;
import android.widget.Toast;

public class YoumiOffersManager {

	/** No offers server is reached, so nothing of the app's id is kept. */
	public static void init(Context context, String appId, String appSecret) {
	}

	public static void checkStatus(Context context, CheckStatusNotifier notifier) {
		notifier.onCheckStatusConnectionFailed(context);
	}

	public static void showOffers(Context context, int type) {
		Toast.makeText(context, "积分墙不可用", Toast.LENGTH_SHORT).show();
	}
}
