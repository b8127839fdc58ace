/*
 * Drives the main rangefinder screen in Robolectric the way a user would. Each test starts the
 * activity through the helpers below, then types into its input boxes, drags or taps the cursor
 * line, presses buttons and keys, and checks views, the "userInfo" preferences and which screens
 * were started. The touch and type helpers idle the main looper after dispatching, so work the
 * activity posts has run before any assertion. The controller field holds the running activity,
 * and restart builds a new one so state read back from preferences can be checked.
 */
package torbenix.opticalRangefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.time.Instant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen, started as the launcher starts it and driven through its listeners. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Set by start and replaced on each restart; it stays null in a test that never starts the
	 * screen, which the cleanup checks for.
	 */
	private ActivityController<OpticalRangefinderActivity> controller;

	/**
	 * Runs after each test and sets ThreadIsRunning to false on whichever activity was started
	 * last, so the flag does not stay set past the test.
	 */
	@After
	public void stopDelayThread() {
		if (controller != null) {
			controller.get().ThreadIsRunning = false;
		}
	}

	/**
	 * setup takes the activity through create, start, resume and visible; the extra idle then runs
	 * whatever those steps posted to the main looper before the caller reads views.
	 */
	private OpticalRangefinderActivity start() {
		controller = Robolectric.buildActivity(OpticalRangefinderActivity.class).setup();
		idle();
		return controller.get();
	}

	/**
	 * Takes the current activity through pause, stop and destroy before building a fresh one, so
	 * only what it stored in preferences carries over; qualifiers set beforehand apply to the new
	 * activity.
	 */
	private OpticalRangefinderActivity restart() {
		controller.pause().stop().destroy();
		return start();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private View view(int id) {
		return controller.get().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * The cursor line sits in an AbsoluteLayout, so its y layout parameter is its top in pixels; a
	 * first start gives 320.
	 */
	private int lineTop() {
		return ((AbsoluteLayout.LayoutParams) view(R.id.moveLineImageId).getLayoutParams()).y;
	}

	/**
	 * Returns the resource id that the ImageView's current drawable was created from, which lets
	 * tests tell colour-scheme and pressed/released images apart.
	 */
	private static int drawableOf(View imageView) {
		return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds an event at x 0 and the given y, with zero down and event times; the line drag only
	 * uses y, and recycle returns the pooled event.
	 */
	private static void touch(View v, int action, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, 0, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	private static void press(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 0);
		touch(v, MotionEvent.ACTION_UP, 0);
	}

	/**
	 * Down at y 0, then move and up at dy, so the line is asked to move dy pixels from where it
	 * is: drag(-100) from top 320 gives 220.
	 */
	private void drag(int dy) {
		View line = view(R.id.moveLineImageId);
		touch(line, MotionEvent.ACTION_DOWN, 0);
		touch(line, MotionEvent.ACTION_MOVE, dy);
		touch(line, MotionEvent.ACTION_UP, dy);
	}

	/**
	 * Appends one character at a time so the box's text listeners see each keystroke, as with
	 * typing, and can rewrite the text between keys.
	 */
	private void type(int id, String keys) {
		for (char key : keys.toCharArray()) {
			((EditText) view(id)).append(String.valueOf(key));
		}
		idle();
	}

	private void key(int keyCode) {
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void startPicksTheLayoutForTheScreen() {
		start();
		// On the starting qualifiers the preview surface and ad banner share a parent; the taller
		// w480dp-h854dp layout below separates them.
		assertSame(view(R.id.sv).getParent(), view(R.id.adViewLayout).getParent());
		assertEquals("distance", prefs().getString("mode", ""));
		assertEquals("您当前为测距模式", text(R.id.nowModeTextViewId));
		assertEquals(320, prefs().getInt("lastTop", 0));
		assertEquals(320, lineTop());

		RuntimeEnvironment.setQualifiers("w480dp-h854dp");
		restart();
		assertFalse(view(R.id.sv).getParent() == view(R.id.adViewLayout).getParent());

		// Qualifiers stay set for the rest of the test, so each restart uses the last one set.
		RuntimeEnvironment.setQualifiers("w320dp-h480dp");
		restart();
		assertEquals("您的分辨率为：320*480", text(R.id.pxTextView));
	}

	@Test
	public void distanceFollowsHeightAndCursor() {
		start();
		type(R.id.inputHeightEditTextId, "10");
		drag(-100);
		assertEquals(220, lineTop());
		// With the line at top 220, the expected value is 10 / ((540 − 270) × 0.0015) = 10 / 0.405
		// ≈ 24.691, formatted to three decimals.
		assertEquals(String.format("%.3f", 10f / ((540 - 270) * 0.0015f)), text(R.id.getDistanceTextViewId));
		drag(1000);
		// A drag far past the bottom stops at top 490, where the distance shows as infinity.
		assertEquals(490, lineTop());
		assertEquals("∞", text(R.id.getDistanceTextViewId));
	}

	@Test
	public void heightFollowsDistanceAndCursor() {
		start();
		press(view(R.id.heightButtonId));
		assertEquals("您当前为测高模式", text(R.id.nowModeTextViewId));
		assertEquals(View.VISIBLE, view(R.id.inputDistanceRel).getVisibility());
		type(R.id.inputDistanceEditTextId, "100");
		// At the starting top of 320 the expected height is 100 × 0.0015 × (540 − 370) = 100 ×
		// 0.255 = 25.5, shown as 25.500.
		assertEquals(String.format("%.3f", 100f * 0.0015f * (540 - 370)), text(R.id.getHeightTextViewId));
	}

	@Test
	public void inputBoxesKeepOnlyANumber() {
		start();
		int[] boxes = {R.id.inputHeightEditTextId, R.id.inputDistanceEditTextId};
		String[] keys = {"height", "distance"};
		for (int i = 0; i < 2; i++) {
			EditText box = (EditText) view(boxes[i]);
			type(boxes[i], ".");
			// A lone point gains a leading zero, and a second leading zero also becomes "0."; a
			// zero before a digit is dropped, and after "5" only the first point and digit of
			// ".5.a-" are kept, giving 5.5.
			assertEquals("0.", box.getText().toString());
			box.setText("");
			type(boxes[i], "00");
			assertEquals("0.", box.getText().toString());
			box.setText("");
			type(boxes[i], "05");
			assertEquals("5", box.getText().toString());
			type(boxes[i], ".5.a-");
			assertEquals("5.5", box.getText().toString());
			// Each accepted value is also stored under that box's preference key.
			assertEquals("5.5", prefs().getString(keys[i], ""));
		}
		// Still in distance mode with the line at 320: 5.5 / ((540 − 370) × 0.0015) = 5.5 / 0.255
		// ≈ 21.569.
		assertEquals(String.format("%.3f", 5.5f / ((540 - 370) * 0.0015f)), text(R.id.getDistanceTextViewId));
	}

	@Test
	public void switchingModeCarriesTheResult() {
		start();
		press(view(R.id.heightButtonId));
		assertEquals("", text(R.id.inputDistanceEditTextId));
		press(view(R.id.distanceButtonId));
		type(R.id.inputHeightEditTextId, "10");
		String distance = text(R.id.getDistanceTextViewId);
		press(view(R.id.heightButtonId));
		// Switching to height mode copies the shown distance into the distance box, and the height
		// computed back from it at the same cursor returns to 10.000; switching back copies that
		// height into the height box.
		assertEquals(distance, text(R.id.inputDistanceEditTextId));
		assertEquals("10.000", text(R.id.getHeightTextViewId));
		press(view(R.id.distanceButtonId));
		assertEquals("10.000", text(R.id.inputHeightEditTextId));
	}

	@Test
	public void cursorMovesByButtonsAndDragWithinItsRange() throws Exception {
		start();
		type(R.id.inputHeightEditTextId, "10");
		// Each button click moves the line one pixel: from 320 up to 319, then two clicks down
		// reach 321, which is also stored as lastTop.
		view(R.id.upImageButtonId).performClick();
		assertEquals(319, lineTop());
		view(R.id.downImageButtonId).performClick();
		view(R.id.downImageButtonId).performClick();
		assertEquals(321, prefs().getInt("lastTop", 0));
		drag(-1000);
		// A long drag up stops at 70 and a click up there stays at 70; a long drag down plus a
		// click down stays at 490, so buttons and drags share the range 70 to 490.
		assertEquals(70, prefs().getInt("lastTop", 0));
		view(R.id.upImageButtonId).performClick();
		assertEquals(70, lineTop());
		drag(1000);
		view(R.id.downImageButtonId).performClick();
		assertEquals(490, prefs().getInt("lastTop", 0));

		View buttons = view(R.id.moveButtonRel);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		// The move buttons hide after a real-time delay, so the test sleeps in 100 ms steps and
		// idles the looper to let the hide run, giving up after 20 s and then checking that at
		// least 6 s passed.
		Instant shown = Instant.now();
		while (buttons.getVisibility() == View.VISIBLE && Duration.between(shown, Instant.now()).getSeconds() < 20) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(View.INVISIBLE, buttons.getVisibility());
		assertTrue(Duration.between(shown, Instant.now()).getSeconds() >= 6);
	}

	@Test
	public void tapOnTheLineKeepsItsPosition() {
		start();
		type(R.id.inputHeightEditTextId, "10");
		// A press with no move leaves the line in place, so the next down click goes from 320 to
		// 321.
		press(view(R.id.moveLineImageId));
		view(R.id.downImageButtonId).performClick();
		assertEquals(321, lineTop());
		assertEquals(321, prefs().getInt("lastTop", 0));
	}

	@Test
	public void dragWithoutReferenceValueWarnsOnce() {
		OpticalRangefinderActivity activity = start();
		drag(-100);
		// Dragging with no height entered starts the warning screen once: the next queued start is
		// the warning, the one after is null, and the line stays at 320.
		assertEquals(WarningActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(320, lineTop());
	}

	@Test
	public void colourButtonCyclesTheSchemes() {
		start();
		int[][] schemes = {
				{R.drawable.menu_change_black, R.drawable.biaochi480x640black, R.drawable.moveline480x100black, 0xff000000},
				{R.drawable.menu_change_blue, R.drawable.biaochi480x640blue, R.drawable.moveline480x100blue, 0xff0000ff},
				{R.drawable.menu_change_green, R.drawable.biaochi480x640green, R.drawable.moveline480x100green, 0xff00ff00},
				{R.drawable.menu_change_red, R.drawable.biaochi480x640red, R.drawable.moveline480x100red, 0xffff0000},
				{R.drawable.menu_change_white, R.drawable.biaochi480x640white, R.drawable.moveline480x100white, 0xffffffff}};
		// Each press advances one scheme, starting with black; the menu icon, scale image and line
		// image change together, and the distance text takes the scheme's ARGB colour.
		for (int[] scheme : schemes) {
			press(view(R.id.colorButtonId));
			assertEquals(scheme[0], drawableOf(view(R.id.colorImageId)));
			assertEquals(scheme[1], drawableOf(view(R.id.biaoChiImageViewId)));
			assertEquals(scheme[2], drawableOf(view(R.id.moveLineImageId)));
			assertEquals(scheme[3], ((TextView) view(R.id.getDistanceTextViewId)).getCurrentTextColor());
		}
	}

	@Test
	public void modeLabelOpensStatusScreenOnFifteenthTap() {
		OpticalRangefinderActivity activity = start();
		// Fourteen taps on the mode label start nothing; the fifteenth opens the status screen,
		// and the application's status then reads 0.
		for (int tap = 1; tap < 15; tap++) {
			view(R.id.nowModeTextViewId).performClick();
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		view(R.id.nowModeTextViewId).performClick();
		assertEquals(AppStatusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, ((HelloApplication) activity.getApplication()).getAppStatus());
	}

	@Test
	public void starOpensOffersAndEmailSwapsImage() {
		start();
		View star = view(R.id.starImageId);
		// The star shows its on image while held and its off image after release; release also
		// opens the offers wall, whose stub only shows a toast. The email icon swaps images the
		// same way.
		touch(star, MotionEvent.ACTION_DOWN, 0);
		assertEquals(R.drawable.btn_star_on, drawableOf(star));
		touch(star, MotionEvent.ACTION_UP, 0);
		assertEquals(R.drawable.btn_star_off, drawableOf(star));
		assertEquals("积分墙不可用", ShadowToast.getTextOfLatestToast());
		View email = view(R.id.emailImageId);
		touch(email, MotionEvent.ACTION_DOWN, 0);
		assertEquals(R.drawable.btn_email_on, drawableOf(email));
		touch(email, MotionEvent.ACTION_UP, 0);
		assertEquals(R.drawable.btn_email_off, drawableOf(email));
	}

	@Test
	public void adBannerKeepsTheCursorBelowIt() {
		// Seeding lastTop 30 and a height of 10 before start shows the top limit while the banner
		// is up: the line opens at 70, and a click up stays there.
		prefs().edit().putInt("lastTop", 30).putString("height", "10").commit();
		OpticalRangefinderActivity activity = start();
		assertEquals(70, lineTop());
		view(R.id.upImageButtonId).performClick();
		assertEquals(70, prefs().getInt("lastTop", 0));
		// After the banner reports a failed connection the limit is lifted, so a long drag up
		// reaches 0.
		activity.new TheClassImplementsFromAdViewListener().onConnectFailed(null);
		drag(-1000);
		assertEquals(0, prefs().getInt("lastTop", 0));

		// On the taller layout the stored top of 30 is used as it is.
		RuntimeEnvironment.setQualifiers("w480dp-h854dp");
		prefs().edit().putInt("lastTop", 30).commit();
		restart();
		assertEquals(30, lineTop());
	}

	@Test
	public void secondBackInARowFinishes() {
		OpticalRangefinderActivity activity = start();
		// The first back only shows a toast; another key or a click in between makes the next back
		// count as a first one again, so only two backs in a row finish the activity.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次退出光学测距仪", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(activity.isFinishing());
		view(R.id.upImageButtonId).performClick();
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraPreviewsWhileTheSurfaceLives() {
		OpticalRangefinderActivity activity = start();
		SurfaceView surface = (SurfaceView) view(R.id.sv);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Once the surface is created and sized, the camera previews rotated 90 degrees at a size
		// it lists as supported; resizing the surface to 240 by 320 gives a preview width of 320,
		// and destroying the surface releases the camera.
		holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 480, 800);
		Camera camera = ReflectionHelpers.getField(activity, "cam");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertTrue(camera.getParameters().getSupportedPreviewSizes().contains(camera.getParameters().getPreviewSize()));
		holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 240, 320);
		assertEquals(320, camera.getParameters().getPreviewSize().width);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		assertTrue(shadowOf(camera).isReleased());

		// Height 1985 followed by fifteen taps on the distance text leaves the next start with no
		// surface callbacks; height 1988 followed by one tap brings them back after a restart.
		type(R.id.inputHeightEditTextId, "1985");
		for (int tap = 0; tap < 15; tap++) {
			view(R.id.getDistanceTextViewId).performClick();
		}
		restart();
		assertTrue(shadowOf((SurfaceView) view(R.id.sv)).getFakeSurfaceHolder().getCallbacks().isEmpty());
		((EditText) view(R.id.inputHeightEditTextId)).setText("1988");
		view(R.id.getDistanceTextViewId).performClick();
		restart();
		assertFalse(shadowOf((SurfaceView) view(R.id.sv)).getFakeSurfaceHolder().getCallbacks().isEmpty());
	}

	@Test
	public void restartKeepsInputModeColourAndCursor() {
		start();
		type(R.id.inputHeightEditTextId, "12");
		// All of these survive the restart: height 12, the distance 5 set in height mode, height
		// mode itself, black after one colour press, and the line at 320 − 20 = 300.
		drag(-20);
		press(view(R.id.colorButtonId));
		press(view(R.id.heightButtonId));
		((EditText) view(R.id.inputDistanceEditTextId)).setText("5");
		restart();
		assertEquals("12", text(R.id.inputHeightEditTextId));
		assertEquals("5", text(R.id.inputDistanceEditTextId));
		assertEquals("您当前为测高模式", text(R.id.nowModeTextViewId));
		assertEquals(R.drawable.menu_change_black, drawableOf(view(R.id.colorImageId)));
		assertEquals(300, lineTop());
	}
}
