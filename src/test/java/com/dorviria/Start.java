/*
 * Renders ListTop at a fixed 360 x 640 dp xhdpi screen with native graphics, prints the texts of
 * its visible views in tree order and saves the drawn window as a PNG.
 */
package com.dorviria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenex.stubs.calendar.CalendarStubProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the launcher screen ListTop in Robolectric, prints the texts it shows and saves
 * a picture of it to target/start.png (the build folder, -Dbuild.dir). Run it with:
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		// The calendar stub is registered before the activity is built, so the provider is in
		// place when ListTop starts.
		Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		View decor = top.getWindow().getDecorView();
		print(decor);
		// After setup() the decor view has been laid out, so the bitmap takes the configured
		// screen size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The folder comes from the build.dir system property, with target as the fallback.
		File png = new File(System.getProperty("build.dir", "target"), "start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// Invisible and gone views are skipped together with all their children, so only what is
		// shown gets printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
