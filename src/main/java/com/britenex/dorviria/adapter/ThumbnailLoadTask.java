/*
 * Waits briefly on a background thread, then on the UI thread fills an attachment row's icon and
 * caption, but only if the row view still shows the list position it was started for.
 * ThumbnailCursorAdapter starts one task per bindView call and tags the view with that position.
 * After the pause the task compares the tag, so a view recycled for another row is left to the
 * newer task. The attachment type picks the content: a decoded thumbnail from MyApp.thumbDir, file
 * details built from the last-modified time, or list text read from a task or expense record.
 */
package com.britenex.dorviria.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileUtils;
import com.britenex.share.utils.TextSymbols;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.AttachmentManager;
import com.dorviria.data.AttachmentRow;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MediaStore2;
import com.dorviria.data.MyApp;
import com.britenex.dorviria.mod.expn.ExpenseCreator;
import com.britenex.dorviria.mod.task.TaskCreator;

import java.io.File;

/**
 * Task for loading thumbnail image in adapter view.
 */
class ThumbnailLoadTask extends AsyncTask {
	/**
	 * Its context supplies the strings, date formatting and the DbAdapter instances created while
	 * showing the row.
	 */
	final ThumbnailCursorAdapter adapter;
	/**
	 * Position recorded when the row was bound; compared with the view's tag after the pause.
	 */
	final int position;
	final View itemView;
	/**
	 * Attachment fields read from the cursor row; type selects the branch, and path holds a file
	 * path or, for types 6 and 7, a numeric record id.
	 */
	final AttachmentRow thumbnailInfo;
	final ImageView thumbnailView;
	final TextView titleView;

	ThumbnailLoadTask(ThumbnailCursorAdapter adapter,
			int position, View itemView,
			AttachmentRow thumbnailInfo,
			ImageView thumbnailView, TextView titleView
	) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.itemView = itemView;
		this.thumbnailInfo = thumbnailInfo;
		this.thumbnailView = thumbnailView;
		this.titleView = titleView;
	}

    /**
     * Raw AsyncTask types: the Object array from execute(new Void[0]) is cast back to Void[] for
     * pauseBeforeLoad.
     */
    @Override
    protected Object doInBackground(Object[] parms) {
        return pauseBeforeLoad( (Void[]) parms);
    }
    /**
     * Runs on the UI thread with the null result of the pause, so the views may be changed here.
     */
    @Override
    protected void onPostExecute(Object result) {
        showThumbnail( (Void) result);
    }
    
    /**
     * Sleeps 300 ms; an interrupt only ends the pause early, and the result is null either way.
     */
    protected Void pauseBeforeLoad(Void... params) {
        // Pause in background.
        // this may allow the View being recycled.
        // then we can skip the unnecessary work below.
        try { Thread.sleep(300); } catch (InterruptedException e) {}
        return null;
	}

	/**
	 * Everything below runs on the UI thread, including file checks, bitmap decoding and db
	 * queries.
	 */
	protected void showThumbnail(Void result) {
        // Only fill the View if it still shows the same list position.
        if ( Integer.valueOf(position).equals(itemView.getTag(R.string.tag_async_list_pos)) ) {
			// Stays empty unless the image or its thumbnail is missing; it is shown as the caption
			// when no bitmap was decoded.
			String err = "";

			switch (thumbnailInfo.type) {
				case 0:
				case 1:
					// A null or empty path skips the row update, leaving whatever the recycled
					// view showed before.
					if (thumbnailInfo.path != null && thumbnailInfo.path.length() > 0) {
						File imageFile = new File(thumbnailInfo.path);
						Bitmap imageBm = null;
						if (imageFile == null || !imageFile.isFile()) {
							err = adapter.context.getString(R.string.noteedit_original_not_found);
							if (MyApp.debug) Log.e("ItemCursorAdapter1", "bindView: Original image not found");
						} else {
							// The thumbnail name joins object id and original file name, e.g.
							// object 42 with IMG_1.jpg gives 42_IMG_1.jpg inside MyApp.thumbDir.
							File thumbFile = 
								new File(MyApp.thumbDir,
									thumbnailInfo.objectId + "_" +
									imageFile.getName());
							if (thumbFile == null || !thumbFile.isFile()) {
								err = adapter.context.getString(R.string.noteedit_thumb_not_found);
								if (MyApp.debug) Log.e("ItemCursorAdapter1", "bindView: Thumb not found");
							} else {
								// decodeFile returns null for a file it cannot decode, which leads
								// to the type icon with an empty caption.
								imageBm = BitmapFactory.decodeFile(
									thumbFile.getAbsolutePath());
								if (MyApp.debug) Log.e("ItemCursorAdapter1", "bindView: Thumb local found");
							}
						}

						if (imageBm != null) {
							// Padding is cleared so the bitmap fills the view, and the caption is
							// hidden because the image stands alone.
							thumbnailView.setPadding(0, 0, 0, 0);
							thumbnailView.setImageBitmap(imageBm);
							titleView.setVisibility(View.GONE);
						} else {
							// typeIcons is indexed by the attachment type, so every handled type
							// needs an entry there.
							thumbnailView.setImageResource(AttachmentManager.typeIcons[thumbnailInfo.type]);
							titleView.setVisibility(View.VISIBLE);
							titleView.setText(err);
						}
					}
					break;

				case 2:
				case 3:
				case 4:
					File audioFile = new File(thumbnailInfo.path);
					long audioLastMod = audioFile.lastModified();
					// The caption joins the attachment text, the duration followed by " s", and
					// the file's last-change date, weekday and time with <br> breaks for
					// Html.fromHtml.
					int audioDur = MediaStore2.getDuration(thumbnailInfo.path);
					String audioDetails =
						thumbnailInfo.text + "<br>" +
						TextSymbols.linePrefix + " " +	FileUtils.formatDuration(audioDur) + " s<br>" +
						TextSymbols.linePrefix + " " +	DateUtils2.formatShortDate(MyApp.dateFormat, audioLastMod) +
							" " + DateUtils2.formatPattern(adapter.context, "E", audioLastMod) +
							", " + DateUtils2.formatTime(
                        MyApp.timeFormat, audioLastMod, "h:mm")
						;

					thumbnailView.setImageResource(AttachmentManager.typeIcons[thumbnailInfo.type]);
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(Html.fromHtml(audioDetails));
					break;

				case 5:
					File textFile = new File(thumbnailInfo.path);
					long textLastMod = textFile.lastModified();					

					thumbnailView.setImageResource(AttachmentManager.typeIcons[thumbnailInfo.type]);
					titleView.setVisibility(View.VISIBLE);
					// Keeps the text after the last slash, e.g. /notes/a.txt gives a.txt; with no
					// slash lastIndexOf returns -1, so the whole path is kept.
					String textName = thumbnailInfo.path.substring(
										thumbnailInfo.path.lastIndexOf("/") + 1);
					String textDetails =
						textName + "<br>" +
						TextSymbols.linePrefix + " " + DateUtils2.formatShortDate(MyApp.dateFormat, textLastMod) +
							" " + DateUtils2.formatPattern(adapter.context, "E", textLastMod) +
							", " + DateUtils2.formatTime(
                        MyApp.timeFormat, textLastMod, "h:mm")
						;

					titleView.setText(Html.fromHtml(textDetails));
					break;

				case 6:
					thumbnailView.setImageResource(AttachmentManager.typeIcons[thumbnailInfo.type]);
					titleView.setVisibility(View.VISIBLE);
					// path holds the task record id here; Long.parseLong throws
					// NumberFormatException if it is not a number.
					long objectId = Long.parseLong(thumbnailInfo.path);
					DbAdapter dbHelper = new DbAdapter(adapter.context);				                
					TaskCreator taskCreator = new TaskCreator(adapter.context,
						dbHelper);
					// Each row opens and closes its own DbAdapter around getListText; a null result
					// shows the not-found text.
					dbHelper.open();
					String taskTitle = taskCreator.getListText(1, objectId);
					dbHelper.close();
					if (taskTitle == null) {
						titleView.setText("Attached content not found.");
					} else {
						titleView.setText(Html.fromHtml(taskTitle));
					}
					break;

				case 7:
					thumbnailView.setImageResource(AttachmentManager.typeIcons[thumbnailInfo.type]);
					titleView.setVisibility(View.VISIBLE);
					// Same flow as the task case, but the record id is resolved through
					// ExpenseCreator with its own DbAdapter.
					long expenseObjectId = Long.parseLong(thumbnailInfo.path);
					DbAdapter dbHelper2 = new DbAdapter(adapter.context);				                
					ExpenseCreator expenseCreator = new ExpenseCreator(adapter.context,
						dbHelper2);
					dbHelper2.open();
					String expenseTitle = expenseCreator.getListText(1, expenseObjectId);
					dbHelper2.close();
					if (expenseTitle == null) {
						titleView.setText("Attached content not found.");
					} else {
						titleView.setText(Html.fromHtml(expenseTitle));
					}
					break;

				// Other types leave the recycled view's icon and caption unchanged.
				default:
					break;
			}

		} else {
			// A newer bind changed the tag, so that bind's own task will fill the view.
			if(MyApp.debug) Log.e("ItemCursorAdapter1", "async callback done, but View's been re-used. ignoring.");
		}

	}

}
