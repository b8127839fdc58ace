/*
 * Displays the result of an app and device status check. onStart asks the offers manager to check
 * status, passing this activity as the notifier, and one of the two callbacks later replaces the
 * tip text, hides the readAppStatus view and makes the OK button visible. The OK listener is set
 * before any result arrives, and tapping OK finishes the activity.
 */
package torbenix.opticalRangefinder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.youmi.android.appoffers.CheckStatusNotifier;
import net.youmi.android.appoffers.YoumiOffersManager;

public class AppStatusActivity extends Activity implements
		CheckStatusNotifier {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏蔽标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appstatus);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 检查APP及当前设备状态
		YoumiOffersManager.checkStatus(this, this);
		findViewById(R.id.okButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void onCheckStatusResponse(Context context, boolean isAppInvalid,
			boolean isInTestMode, boolean isDeviceInvalid) {
		// Exceptions thrown while updating the views are caught and dropped, which leaves the
		// screen as it was.
		try {
			((TextView) findViewById(R.id.tv_tip))
					.setText(new StringBuilder(256)
							.append("检查App及当前设备状态成功")
							.append("\n=>>App状态:")
							.append(isAppInvalid ? "[异常]" : "[正常]")
							.append("\n=>>是否为测试模式:")
							.append(isInTestMode ? "[测试模式]" : "[正常模式]")
							.append("\n=>>当前设备状态:")
							.append(isDeviceInvalid ? "[异常]" : "[正常]")
							.append("\n")
							.append("只有三个状态都为正常时，才可以获得收入。但无论状态是否异常，用户完成积分墙模式下的Offer后都可以获得积分。")
							.append("\n\n")
							.append("如果您使用的是积分墙模式并且希望所有设备都可以获得积分，可以不调用该检查接口或不处理检查结果。")
							.append("\n")
							.append("如果您使用的是积分墙模式并且希望在保证有收入的情况下用户才能够获得相应的积分，那么您应该在使用积分墙前，先调用此接口进行状态判断，如果状态都为正常时才启用积分墙。")
							.append("\n\n")
							.append("如果App状态不正常或为\"测试模式\"，请确认是否已经上传应用到有米主站并通过审核，上传应用前，请先忽略该状态检查接口，正常调用积分墙，以配合审核人员进行审核。")
							.append("\n\n")
							.append("在调用状态检查接口前，请务必先进行初始化。该接口成功调用一次即可，不需要多次调用。")
							.toString());

			findViewById(R.id.readAppStatus).setVisibility(View.GONE);

			findViewById(R.id.okButton).setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	@Override
	public void onCheckStatusConnectionFailed(Context context) {
		try {
			((TextView) findViewById(R.id.tv_tip))
					.setText("检查App及当前设备状态失败，请检查网络配置并重新调用检查接口");

			findViewById(R.id.readAppStatus).setVisibility(View.GONE);

			findViewById(R.id.okButton).setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

}
