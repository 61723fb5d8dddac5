package com.britenex.share.mod.pref;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Screen that rebuilds the thumbnails on a worker thread as it opens, then shows how many were
 * made. Subclasses do the rebuild in regenerateThumbnails and count into regeneratedCount.
 */
public abstract class PrefThumbnailBase extends Activity
{
	public int regeneratedCount = 0;
	protected TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		statusText = new TextView(this);
		statusText.setPadding(24, 24, 24, 24);
		statusText.setText("Rebuilding thumbnails...");
		setContentView(statusText);

		new Thread(new Runnable() {
			public void run()
			{
				regenerateThumbnails();
				runOnUiThread(new Runnable() {
					public void run()
					{
						statusText.setText("Thumbnails rebuilt: " + regeneratedCount);
					}
				});
			}
		}, "PrefThumbnail").start();
	}

	public abstract void regenerateThumbnails();
}
