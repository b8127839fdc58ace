package torbenix.opticalRangefinder;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app as Android does (HelloApplication, then the launcher activity on a 480x800
 * screen), plays the device's part for the camera preview surface, and draws the window to
 * target/screen.png. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		OpticalRangefinderActivity activity = Robolectric.buildActivity(OpticalRangefinderActivity.class).setup().get();

		// The device creates and sizes the preview surface.
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.sv);
		// Each registered callback is called by hand, as a device would call it on creating the
		// surface.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBX_8888, surface.getWidth(), surface.getHeight());
		shadowOf(android.os.Looper.getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		// Drawing gives real pixels only under the NATIVE graphics mode set on the class. A window
		// not yet laid out has size 0, and createBitmap throws on that.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}
}
