/*
 * Stand-in for the ad and offers SDK (net.youmi.android): the answer to an app status check.
 */
package net.youmi.android.appoffers;

import android.content.Context;

public interface CheckStatusNotifier {

	void onCheckStatusResponse(Context context, boolean isAppInvalid, boolean isInTestMode, boolean isDeviceInvalid);

	void onCheckStatusConnectionFailed(Context context);
}
