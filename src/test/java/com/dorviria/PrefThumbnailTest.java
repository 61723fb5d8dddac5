/*
 * Checks that the thumbnail rebuild screen, reached through ListTop's menu and the settings list,
 * empties the thumbnail folder and makes a thumbnail only for image attachments whose file exists.
 * The test first seeds files and database rows, then builds each activity from the intent the one
 * before it started, and polls the status text until the background rebuild reports its count.
 */
package com.dorviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenex.dorviria.mod.backup.BackupTest;
import com.britenex.share.utils.FileOps;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/**
 * Rebuilding the thumbnails of the image attachments from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefThumbnailTest {

	@Test
	public void rebuildMakesOneThumbnailPerImage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FileOps.deleteFiles(MyApp.demoRootDir, null);
		new File(MyApp.thumbDir).mkdirs();
		// A thumbnail that matches no attachment; the rebuild has to remove it.
		File stale = new File(MyApp.thumbDir, "9_old.png");
		stale.createNewFile();
		File image = new File(MyApp.photoDir, "roof.png");
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", image);
		DbAdapter db = new DbAdapter(app).open();
		long entryId = db.insertEvent("Roof", "", "", 0, -1, -1, 1000, "1000~2000~0", "0~0~0", "N", 0, 0);
		db.insertItem(entryId, 0, "roof", image.getPath(), 1);
		// This attachment's file is never written, so the expected count is 1, not 2.
		db.insertItem(entryId, 0, "gone", MyApp.photoDir + "/gone.png", 1);
		db.close();

		ListTop top = Robolectric.buildActivity(ListTop.class).setup().get();
		top.onOptionsItemSelected(new RoboMenuItem(5));
		MyPref pref = Robolectric.buildActivity(MyPref.class, shadowOf(top).getNextStartedActivity()).setup().get();
		BackupTest.clickPref(pref, "Rebuild thumbnails");
		PrefThumbnail screen = Robolectric.buildActivity(PrefThumbnail.class, shadowOf(pref).getNextStartedActivity()).setup().get();
		TextView status = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// Polls up to 200 times at 50 ms, about 10 s, and idles the main looper each time so a
		// status update posted from the rebuild reaches the TextView.
		for (int i = 0; i < 200 && !status.getText().toString().startsWith("Thumbnails rebuilt"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Thumbnails rebuilt: 1", status.getText().toString());
		assertFalse(stale.exists());
		// Thumbnails are named after the entry id, an underscore and the image's file name; for
		// entry id 1 that would be 1_roof.png.
		File thumb = new File(MyApp.thumbDir, entryId + "_roof.png");
		assertTrue(thumb.isFile());
		assertEquals(1, new File(MyApp.thumbDir).list().length);
	}
}
