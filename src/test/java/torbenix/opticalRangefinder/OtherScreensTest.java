/*
 * Starts the warning, help, about and app status screens directly and checks what each shows and
 * how its buttons and back key close it. The mode helper writes the "mode" preference before a
 * screen starts, and the warning and help screens show different text for each value. start runs
 * the full setup, and nextScreen reads the intent that a screen last started. The status screen
 * runs against the offers stub, whose check reports a failed connection, so the screen opens on
 * the failure tip.
 */
package torbenix.opticalRangefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The warning, help, about and status screens, started as the main screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/**
	 * Commits synchronously so the value is stored before the next screen is started.
	 */
	private static void mode(String mode) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("mode", mode).commit();
	}

	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sends only an up event, with no down before it; the help screen's buttons act on it.
	 */
	private static void release(View v) {
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A single back-down event is enough to finish each of these screens.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	private static String nextScreen(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void warningFollowsModeAndLeads() {
		mode("distance");
		WarningActivity warning = start(WarningActivity.class);
		assertEquals("请先输入参考高度！", text(warning, R.id.warningNameTextViewId));
		// The help button starts the help screen and finishes the warning in the same step.
		warning.findViewById(R.id.helpButtonId).performClick();
		assertEquals(HelpActivity.class.getName(), nextScreen(warning));
		assertTrue(warning.isFinishing());

		mode("height");
		warning = start(WarningActivity.class);
		assertEquals("请先输入参考距离！", text(warning, R.id.warningNameTextViewId));
		warning.findViewById(R.id.returnButtonId).performClick();
		assertTrue(warning.isFinishing());
		back(start(WarningActivity.class));
	}

	@Test
	public void helpShowsTheModesPage() {
		mode("height");
		HelpActivity help = start(HelpActivity.class);
		assertEquals("测高模式帮助", text(help, R.id.helpNameTextViewId));
		ImageView image = (ImageView) help.findViewById(R.id.helpImageViewId);
		assertEquals(R.drawable.help_height, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Selecting a page swaps the title and image, turns the chosen button's text orange
		// (0xffff7f00) and turns the other button's text black.
		release(help.findViewById(R.id.distanceButtonId));
		assertEquals("测距模式帮助", text(help, R.id.helpNameTextViewId));
		assertEquals(R.drawable.help_distance, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(0xffff7f00, ((Button) help.findViewById(R.id.distanceButtonId)).getCurrentTextColor());
		assertEquals(0xff000000, ((Button) help.findViewById(R.id.heightButtonId)).getCurrentTextColor());
		release(help.findViewById(R.id.heightButtonId));
		assertEquals("测高模式帮助", text(help, R.id.helpNameTextViewId));
		release(help.findViewById(R.id.returnButtonId));
		assertTrue(help.isFinishing());
		back(start(HelpActivity.class));
	}

	@Test
	public void aboutShowsVersionAndOpensTheSite() {
		AboutActivity about = start(AboutActivity.class);
		assertEquals("Version：1.0", text(about, R.id.aboutVersionNameTextViewId));
		// The more button starts a VIEW intent for the site and finishes the about screen.
		about.findViewById(R.id.aboutMoreButtonId).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.opticalapps.example", site.getDataString());
		assertTrue(about.isFinishing());
		about = start(AboutActivity.class);
		about.findViewById(R.id.aboutReturnButtonId).performClick();
		assertTrue(about.isFinishing());
		back(start(AboutActivity.class));
	}

	@Test
	public void statusScreenShowsTheCheckResult() {
		AppStatusActivity status = start(AppStatusActivity.class);
		assertEquals("检查App及当前设备状态失败，请检查网络配置并重新调用检查接口", text(status, R.id.tv_tip));
		assertEquals(View.GONE, status.findViewById(R.id.readAppStatus).getVisibility());
		assertEquals(View.VISIBLE, status.findViewById(R.id.okButton).getVisibility());
		// A response passed in by hand replaces the tip with the success text, one line per flag,
		// in the order app, test mode, device.
		status.onCheckStatusResponse(status, true, false, true);
		assertTrue(text(status, R.id.tv_tip).startsWith("检查App及当前设备状态成功\n=>>App状态:[异常]\n=>>是否为测试模式:[正常模式]\n=>>当前设备状态:[异常]\n"));
		status.findViewById(R.id.okButton).performClick();
		assertTrue(status.isFinishing());
	}
}
