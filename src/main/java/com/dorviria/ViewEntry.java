/*
 * Shows one time-tracking entry and lets the user attach media, files, task lists and expense
 * lists to it. The entry view covers its header date, time and mileage lines, summary rows, link
 * button and an attachment gallery. It can also create a new entry, either straight from a shared
 * ACTION_SEND item or from the first attachment picked when no entry id was given. onCreate reads
 * the intent and builds every store on one DbAdapter, which it opens last. onResume then either
 * launches a picker (mItemId is -1) or reloads the entry, its thumbnails and its attachments.
 * Picker results come back through onActivityResult to handlePickResult, which fills mAttachment,
 * copies files into local folders when needed and inserts the row. Dialogs are managed through
 * showDialog ids, and the shared mAttachment field tells the context menu and the dialogs which
 * attachment to act on. Missing thumbnails are built on worker threads that read mMissingThumbs
 * and stop once mPaused is set.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.mod.adapter.GridIconAdapter;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.TimePickerDialog;
import com.britenex.share.mod.file.ListFilePickr;
import com.britenex.share.mod.recorder.SoundRecorder;
import com.britenex.share.mod.send.EntryShareSender;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileOps;
import com.britenex.share.utils.FileUtils;
import com.britenex.timepunchdemz.R;
import com.britenex.dorviria.adapter.ThumbnailCursorAdapter;
import com.dorviria.data.AttachmentManager;
import com.dorviria.data.AttachmentRow;
import com.dorviria.data.ClientOper;
import com.dorviria.data.ContactList;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MediaStore2;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;
import com.dorviria.data.ProjectOps;
import com.britenex.dorviria.mod.alarm.AlarmReminder;
import com.britenex.dorviria.mod.expn.ExpenseCreator;
import com.britenex.dorviria.mod.task.TaskCreator;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ViewEntry extends AppCompatActivity {

	/**
	 * Id of the entry on screen. -1 means no entry exists yet, so onResume launches a picker
	 * instead of loading. handleSharedIntent, handlePickResult and the EditEntry result all
	 * replace it with a real row id.
	 */
	long mItemId = -1L;
	/**
	 * Every store below shares this adapter. It is opened at the end of onCreate and closed in
	 * onDestroy, so each query made from onResume onward relies on that order.
	 */
	DbAdapter mDb;
	EntryManager mItemStore;
	AttachmentManager mAttachmentStore;
	/**
	 * The attachment that the context menu actions and dialogs 13, 14 and 15 act on.
	 * handlePickResult replaces it with a fresh row each time a pick result arrives.
	 */
	AttachmentRow mAttachment;

	Entry mEntry;
	/**
	 * mItemCursor backs the gallery and is reopened by reloadAttachments. The task and expense
	 * cursors back dialogs 31 and 33. onDestroy closes whichever of them is open.
	 */
	Cursor mItemCursor, mTaskCursor, mExpenseCursor;

	private ProjectOps mProjectStore;
	private ClientOper mClientStore;

	/** Extras */
	private long[] mNoteIds;
	/**
	 * Position of mItemId inside mNoteIds. The prev and next buttons step through that array, and
	 * moveToNote keeps this index between 0 and length - 1.
	 */
	private int mNoteIndex;
	/**
	 * Picker type code handed to launchAttachPicker when there is no entry yet. It is reset to 0
	 * after a shared item has been imported.
	 */
	private int mQuickCreate;
	private long mPjtId;
	private long mClnId;
	/**
	 * mExtraTagId defaults to -1, meaning no tag. A value of 0 or more tags a newly created entry.
	 * mExtraTime is used as the creation time only when it is greater than 0.
	 */
	private long mExtraTagId, mExtraTime;

	/**
	 * Image paths whose thumbnail file is missing. preprocessThumbs or context action 44 fill it,
	 * and generateMissingThumbs consumes it on a worker thread.
	 */
	private List<String> mMissingThumbs;

	/** States */
	private boolean mHasMultiple;
	/**
	 * Set in onPause and cleared in onResume. The thumbnail loop checks it before each file so
	 * that work stops once the activity leaves the foreground.
	 */
	boolean mPaused;
	/**
	 * Gallery position that reloadAttachments restores. moveToNote sets it to -1 so that a
	 * different entry opens unscrolled. handlePickResult points it at the newest row.
	 */
	int mCursorPosition;

	/**
	 * Link targets for dialog 50. updateSummaryRows rebuilds it from the project location, the
	 * client contacts and the entry location.
	 */
	ContactList mLinks;

	/** State Preferences */
	private SharedPreferences mPrefs;
	/**
	 * Used to persist the camera output path before the camera starts. The activity can be
	 * recreated while the camera runs, and handlePickResult then reads the path back from
	 * preferences.
	 */
	private SharedPreferences.Editor mPrefsEditor;

	private LayoutInflater mInflater;
	private Display mDisplay;

	/**
	 * The two sort orders index TaskCreator.SORT_ORDERS and ExpenseCreator.SORT_ORDERS, so stored
	 * values must stay within those arrays. loadPreferences refreshes them on every resume.
	 */
	private int mExpnSortOrder;
	private int mTodoSortOrder;
	boolean mRemMultiEnabled;
	/**
	 * Key passed to DateUtils2.roundTime when seeding the time picker. It defaults to "0".
	 */
	private String mRoundingKey;

	/** States: pickers */
	private long mPhotoTime;
	/**
	 * mPhotoTime names the camera file and labels the photo. mVoiceTime and mVoiceFilePath are
	 * used only for the built-in recorder fallback.
	 */
	private long mVoiceTime;
	private String mPhotoFilePath;
	private String mVoiceFilePath;
	/**
	 * Path read by handlePickResult for types 5, 6 and 7. For type 5 it comes from the file picker
	 * result extra "mExtrageneralFile".
	 */
	String mGeneralFilePath;

	/** States: Dialogs */
	DatePickerDialog mDatePicker;
	/**
	 * Both pickers are created lazily on first show and then reused, so their listeners are bound
	 * only once. dismissDialogs closes them on configuration change.
	 */
	TimePickerDialog mTimePicker;

	/** States: dialogs, lists */
	int mListType;

	private static int sPendingCount = 0;
	private static String sPendingLabel = "";

	/** Preview Dialog */
	boolean mPreviewReady;
	/**
	 * mPreviewReady becomes true only when updateAttachmentPreview found real content, either an
	 * existing file or list text. The three preview views are bound in createPreviewDialog, so
	 * dialog 13 must exist before updateAttachmentPreview runs, and onPrepareDialog guarantees
	 * that.
	 */
	ImageView mPreviewThumb;
	TextView mPreviewTitle;
	TextView mPreviewContent;

	/** Time and mileage details */
	private TextView mTvTitleTime;
	private TextView mTvTimeContent0, mTvTimeContent, mTvTimeTotal;
	private TextView mTvTitleMile;
	private TextView mTvMileContent, mTvMileTotal;

	private ImageView mPunchButton, mWebLinkButton;
	private TableLayout mStatTable;

	/** Content: attachments */
	private ImageView mAddButton;
	private Gallery mGallery;
	private TextView mBodyText;

	/** Action bar header and navigators */
	private TextView mDayView, mDateView, mTimeView;
	private ImageView mPrevButton, mNextButton;

	Toolbar mToolbar;

	/**
	 * Handler bound to this activity through EntryRefreshHandler, giving code on other threads a
	 * way to post work back to the UI thread.
	 */
	final Handler mHandler = new EntryRefreshHandler(this);

	/**
	 * Removes the managed dialogs by id so that the next showDialog rebuilds them, for example for
	 * the new layout after a configuration change. The date and time pickers are shown through the
	 * FragmentManager rather than showDialog, so they are dismissed separately.
	 */
	private void dismissDialogs() {
		removeDialog(0);
		removeDialog(11);
		removeDialog(12);
		removeDialog(15);
		removeDialog(13);
		removeDialog(14);
		removeDialog(31);
		removeDialog(33);
		removeDialog(35);
		removeDialog(35);

		if (mDatePicker != null)
			mDatePicker.dismiss();
		if (mTimePicker != null)
			mTimePicker.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MyApp.debug)
			Log.e("ViewEntry", "onCreate");

		/** -- Check for sent intent - start -- */
		Intent sharedIntent = getIntent();
		String action = sharedIntent.getAction();
		// A shared item is imported at once and its new row id becomes mItemId. Otherwise the
		// launch extras decide what to show. Absent long extras read as 0, except mExtraTagId,
		// which reads as -1.
		if (action != null && action.equals(Intent.ACTION_SEND)) {
			handleSharedIntent(sharedIntent);
		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mNoteIds = extras.getLongArray("mExtraNoteIdArray");
				mNoteIndex = extras.getInt("mExtraNotePosition");
				mItemId = extras.getLong("mExtraId");
				mQuickCreate = extras.getInt("mQuickCreate");
				mPjtId = extras.getLong("mExtraPjtId");
				mClnId = extras.getLong("mExtraClnId");
				mExtraTagId = extras.getLong("mExtraTagId", -1L);
				mExtraTime = extras.getLong("mExtraTime");
			}
		}
		/** -- #end sendIntent check -- */

		if (mNoteIds == null || mNoteIds.length <= 1 || mNoteIndex < 0 || mNoteIndex > mNoteIds.length - 1) {
			mHasMultiple = false;
		} else {
			mHasMultiple = true;
		}

		if (MyApp.debug)
			Log.e("ViewEntry", "Extras: Id." + mItemId + ", Type: " + mQuickCreate);

		// The inflater and display are cached for addDetailRow and for the portrait or landscape
		// choice in updateHeaderDate.
		mInflater = LayoutInflater.from(this);
		mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		/** Data */
		mDb = new DbAdapter(this);
		mItemStore = new EntryManager(this, mDb);
		mAttachmentStore = new AttachmentManager(this, mDb);
		mProjectStore = new ProjectOps(this, mDb);
		mClientStore = new ClientOper(this, mDb);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mPrefsEditor = mPrefs.edit();

		/** States, Local data cache */
		mEntry = new Entry();
		mLinks = new ContactList();

		// initViews assigns the button and gallery fields, so it must run before the listeners are
		// attached on the following lines.
		initViews();
		mWebLinkButton.setOnClickListener(new EntryLinksButtonListener(this));
		mAddButton.setOnClickListener(new ViewEntryAddAttachmentListener(this));
		mPunchButton.setOnClickListener(new ViewEntryPunchClickListener(this));
		mGallery.setOnItemClickListener(new ViewEntryItemClickListener(this));
		mGallery.setOnCreateContextMenuListener(new ViewEntryContextMenuListener(this));

		/** -- Restore current note id if there are note ids array. -- */
		if (mHasMultiple) {
			// When stepping is possible, the array entry wins over the mExtraId extra.
			mItemId = mNoteIds[mNoteIndex];
		}

		/** -- Open connection to the database. -- */
		mDb.open();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApp.debug)
			Log.e("ViewEntry", "onResume-start");
		mPaused = false;

		// Preferences are read again on every resume so that changes made elsewhere take effect
		// when the user returns.
		loadPreferences();

		// Without an entry, nothing is loaded: the picker for mQuickCreate opens, and the entry is
		// created in handlePickResult once a result arrives. Otherwise thumbnails are checked
		// first, then the entry, the gallery and the navigation buttons are refreshed.
		if (mItemId == -1) {
			launchAttachPicker(mQuickCreate);
		} else {
			preprocessThumbs();
			loadItem();
			reloadAttachments();
			updateNavButtons();
		}
	}

	@Override
	protected void onPause() {
		if (MyApp.debug)
			Log.e("ViewEntry", "onPause");

		mPaused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (MyApp.debug)
			Log.e("ViewEntry", "onDestroy");

		// Closes every cursor this activity opened itself before closing the shared adapter they
		// came from.
		if (mItemCursor != null) {
			mItemCursor.close();
		}
		if (mTaskCursor != null) {
			mTaskCursor.close();
		}
		if (mExpenseCursor != null) {
			mExpenseCursor.close();
		}

		mDb.close();
		super.onDestroy();
	}

	public void loadPreferences() {
		mTodoSortOrder = mPrefs.getInt("todo_sort_order", 0);
		mExpnSortOrder = mPrefs.getInt("expn_sort_order", 0);
		mRemMultiEnabled = mPrefs.getBoolean("key_rem_multi_enabled", true);
		mRoundingKey = mPrefs.getString("key_time_rounding", "0");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (MyApp.debug)
			Log.e("ViewEntry", "onSaveInstanceState");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (MyApp.debug)
			Log.e("ViewEntry", "onRestoreInstanceState");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (MyApp.debug)
			Log.e("ViewEntry", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// The header formats depend on orientation, so they are recomputed. Dialogs are dropped so
		// they are rebuilt for the new layout.
		updateHeaderDate();
		dismissDialogs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Menu item ids 1 (edit) and 0 (delete) are the values onOptionsItemSelected switches on.
		menu.add(0, 1, 1, R.string.share_edit).setIcon(R.drawable.ic_md_edit_l)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(0, 0, 1, R.string.share_delete).setIcon(
				R.drawable.ic_md_delete_l).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent = new Intent();
		switch (item.getItemId()) {
		case 0: {
			// Dialog 0 asks to confirm deleting the whole entry, and its OK button goes to
			// ViewEntryDeleteFinishListener.
			showDialog(0);
			break;
		}
		case 1: {
			// Opens the editor for the current entry. The following onResume reloads it, which
			// picks up any edits.
			Navigator.startEditEntry(this, mItemId);
			break;
		}

		}
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		EntryShareSender shareSender;

		// The context menu ids act on mAttachment: 40 opens the file, 41 shows the detail preview,
		// 42 deletes, 43 shares, and 44 rebuilds the thumbnail.
		final int menuId = item.getItemId();

		switch (menuId) {
		case 40: {
			MediaStore2.openMedia(this, mAttachment.path, mAttachment.type);
			break;
		}
		case 41: {
			showDialog(13);
			break;
		}
		case 42: {
			// Types 0, 1, 3 and 4 get the plain confirm dialog 15. Every other type gets dialog
			// 12, which offers deleting only the link or deleting everything.
			if (mAttachment.type == 0
					|| mAttachment.type == 1
					|| mAttachment.type == 3
					|| mAttachment.type == 4) {
				showDialog(15);
			} else {
				showDialog(12);
			}
			break;
		}
		case 43: {
			shareSender = new EntryShareSender(this);
			// Types 0 and 1 go through sendFiles with a one-item list. Every other type is sent as
			// a single File.
			if (mAttachment.type == 0
					|| mAttachment.type == 1) {

				List<String> sendPaths = new ArrayList<String>();
				sendPaths.add(mAttachment.path);

				shareSender.sendFiles("", "", sendPaths);

			} else {
				File filePath = new File(mAttachment.path);
				shareSender.sendFile("", "", filePath);
			}
			break;
		}
		case 44: {
			File actFile = new File(mAttachment.path);
			File thumbFile = new File(MyApp.thumbDir, mItemId + "_"
					+ actFile.getName());
			boolean isSuccess = FileOps.deleteFile(thumbFile);

			// The gallery is reloaded before regenerating so that it stops showing the deleted
			// thumbnail.
			reloadAttachments();

			if (MyApp.debug)
				Log.e("ViewEntry", "re-generating thumb: " + mAttachment.path
						+ ", " + thumbFile.isFile() + ", " + isSuccess);

			// Regeneration runs only when the source file still exists and the old thumbnail is
			// really gone.
			if (actFile.isFile() && !thumbFile.isFile()) {
				// Generate the thumbnail on a background thread
				mMissingThumbs = new ArrayList<String>();
				mMissingThumbs.add(mAttachment.path);
				Thread thread = new ViewEntryRegenThumbThread(ViewEntry.this);
				thread.start();
			}

			break;
		}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (MyApp.debug)
			Log.e("ViewEntry", "onActivityResult-start: requestCode:"
					+ requestCode + ", resultCode: " + resultCode);

		// A cancelled or failed result while no entry exists ends the activity, because nothing
		// was created and there is no entry to show. With an existing entry the view simply stays.
		if (resultCode != RESULT_OK) {
			if (mItemId == -1) {
				finish();
			}
		} else {
			switch (requestCode) {
			case 0: { // Camera
				// The camera returns no data URI. handlePickResult finds the photo through
				// mPhotoFilePath or the saved preference instead.
				handlePickResult(null, requestCode);
				break;
			}
			case 1: // Image
			case 2: // Video
			case 3: // Voice
			case 4: { // Audio
				// Gallery and media pickers must return an intent with a non-empty data URI. Each
				// missing piece gets its own error toast, and the method returns without
				// importing.
				if (intent == null) {
					Toast.makeText(this, "Error 200\nIntent not received",
							Toast.LENGTH_LONG).show();
					return;
				}

				Uri resultUri = intent.getData();
				if (resultUri == null) {
					Toast.makeText(this, "Error 201\nContent uri not received",
							Toast.LENGTH_LONG).show();
					return;
				}
				String resultType = resultUri.toString();
				if (resultType == null || resultType.length() == 0) {
					Toast.makeText(this, "Error 202\nContent uri not received",
							Toast.LENGTH_LONG).show();
					return;
				}
				handlePickResult(resultUri, requestCode);
				break;
			}
			case 5: { // Pick file

				// The path arrives in the "mExtrageneralFile" extra. handlePickResult then checks
				// that the file exists before attaching it.
				Bundle extras = intent.getExtras();
				if (extras != null) {
					mGeneralFilePath = extras
							.getString("mExtrageneralFile");
				} else {
					Toast.makeText(this, "Error 204\nIntent,extra not received",
							Toast.LENGTH_LONG).show();
				}

				handlePickResult(null, requestCode);
				break;
			}
			case 10:
			// These results come from EditEntry, which was started with id -1. The id it returns
			// becomes mItemId, so the onResume that follows loads the new entry instead of
			// reopening a picker.
			case 11: {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					mItemId = extras.getLong("mExtraId");
				} else {
					Toast.makeText(this, "Error 203\nIntent,extra not received",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
			default: {
				break;
			}
			}
			if (MyApp.debug)
				Log.e("ViewEntry", "onActivityResult-end");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (MyApp.debug)
			Log.e("ViewEntry", "onCreateDialog");

		// Dialog ids map one-to-one to the builder methods below. Any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case 0: {
			dialog = createDeleteDialog();
			break;
		}
		case 11: {
			dialog = createAttachmentDialog();
			break;
		}
		case 12: {
			dialog = createDeleteItemDialog();
			break;
		}
		case 13: {
			dialog = createPreviewDialog();
			break;
		}
		case 14: {
			dialog = createMissingFileDialog();
			break;
		}
		case 15: {
			dialog = createDeleteConfirmDialog();
			break;
		}
		case 31: {
			dialog = createTaskListDialog();
			break;
		}
		case 33: {
			dialog = createExpenseListDialog();
			break;
		}
		case 35: {
			dialog = createNewListDialog();
			break;
		}
		case 50: {
			dialog = createLinksDialog();
			break;
		}
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (MyApp.debug)
			Log.e("ViewEntry", "onPrepareDialog");

		String fileNotExist;

		switch (id) {
		case 13: {
			// Dialog 13 is created once and cached, so its content is refreshed on every show to
			// describe the current mAttachment.
			updateAttachmentPreview();
			break;
		}
		case 14: {
			// The message is rebuilt each time so that it names the path of the attachment now
			// selected, not the one from the first show.
			fileNotExist = "File: "
					+ mAttachment.path
					+ "\n\n"
					+ getString(R.string.noteedit_no_attachment);

			((AlertDialog) dialog).setTitle(R.string.noteedit_file_not_found);
			((AlertDialog) dialog).setMessage(fileNotExist);

			break;
		}
		case 50: {
			// Rebuilds the labels of mLinks before dialog 50 is shown.
			mLinks.buildLabels();
			break;
		}

		}
	}

	public void showDatePicker() {
		if (mDatePicker == null) {

			// The initial date given here is only a placeholder, because setDate below overwrites
			// it before every show.
			mDatePicker = DatePickerDialog.newInstance(
					new ViewEntryDateTimeListener(ViewEntry.this), 1999, 2, 28,
					true);
			mDatePicker.setOptions(true, false, true);
		}

		Calendar c = Calendar.getInstance();
		// The picker opens on the entry's creation date. Calendar.MONTH is zero-based and is
		// passed through unchanged.
		c.setTimeInMillis(mEntry.createdAt);
		mDatePicker.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		mDatePicker.show(this.getFragmentManager(), "mDatePickerDialog");
	}

	public void showTimePicker() {
		if (mTimePicker == null) {

			// The picker uses 24-hour mode when MyApp.timeFormat is 1. Its initial 11:59 is
			// replaced by setTime before each show.
			mTimePicker = TimePickerDialog.newInstance(
					new ViewEntryScheduleListener(ViewEntry.this), 11, 59,
					MyApp.timeFormat == 1, true);

			mTimePicker.setOptions(true, false, true);
		}

		Calendar c = Calendar.getInstance();
		// The picker opens on the current time rounded by mRoundingKey, not on a time stored in
		// the entry.
		c.setTimeInMillis(DateUtils2.roundTime(System.currentTimeMillis(), mRoundingKey));
		mTimePicker.setTime(c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE));

		mTimePicker.show(this.getFragmentManager(), "mTimePickerDialog");
	}

	public AlertDialog createLinksDialog() {
		// Each label of mLinks becomes one row, and the tapped index goes to
		// EntryLinkActionListener.
		return new AlertDialog.Builder(this)
				.setTitle("Links")
				.setItems(mLinks.labels,
						new EntryLinkActionListener(ViewEntry.this))
				.setPositiveButton(R.string.share_close, null).create();
	}

	/**
	 * Builds an HTML summary of mAttachment for the preview dialog, choosing fields by type, then
	 * sets the type icon, the title and the rendered HTML. mPreviewReady ends true only when real
	 * content was found.
	 */
	public void updateAttachmentPreview() {
		String tempText01 = "";
		String noneText = getString(R.string.noteedit_no_attachment);
		StringBuffer sbText = new StringBuffer();
		String objTitle;

		mPreviewReady = false;
		// Integer.toHexString yields "bbbbbb", so every label is wrapped as <font
		// color='#bbbbbb'>Label: </font> ahead of its value.
		int intColorLabel = 0xbbbbbb;

		/** Label : Item title */
		final String tagLabel1 = "<font color='#" + Integer.toHexString(intColorLabel) + "'>";
		final String tagLabel2 = ": </font>";

		objTitle = mAttachment.text;
		// Types 0 and 1 show image dimensions, 2 to 4 show playback duration, and 5 shows size and
		// time with the file name as title. Types 6 and 7 treat path as a list id and show that
		// list's text.
		switch (mAttachment.type) {
		case 0:
		case 1: {

			if (mAttachment.path != null && mAttachment.path.length() > 0) {

				// The root path is stripped only for display. replaceAll treats storageRoot as a
				// regular expression, so characters such as '.' match any character.
				tempText01 = mAttachment.path.replaceAll(MyApp.storageRoot, "");
				File afile = new File(mAttachment.path);

				if (afile.isFile()) {

					// The full bitmap is decoded only to read its width and height, then recycled
					// straight away. A failed decode shows "Not available" instead of dimensions.
					Bitmap bmp = BitmapFactory.decodeFile(mAttachment.path);

					String imageSize;
					if (bmp != null) {
						imageSize = bmp.getWidth() + " x " + bmp.getHeight();
					} else {
						imageSize = "Not available";
					}
					if (bmp != null) {
						bmp.recycle();
					}

					String dateStr = DateUtils2.formatDateTime(this,
							afile.lastModified(), MyApp.dateFormat,
							MyApp.timeFormat, "E", "h:mm", true,
							false, true);

					String sizeStr = FileUtils.formatSize((float) afile.length());
					String label1 = getString(R.string.share_image_size);
					String label2 = getString(R.string.share_size);
					String label3 = getString(R.string.share_time);
					String label4 = getString(R.string.share_file);

					sbText.append(tagLabel1).append(label1).append(tagLabel2).append(imageSize);
					sbText.append("<br>").append(tagLabel1).append(label2).append(tagLabel2).append(sizeStr);
					sbText.append("<br>").append(tagLabel1).append(label3).append(tagLabel2).append(dateStr);
					sbText.append("<br>").append(tagLabel1).append(label4).append(tagLabel2).append("<br>").append(tempText01);

					mPreviewReady = true;

				} else {

					String label1 = getString(R.string.share_file);
					sbText.append(tagLabel1).append(label1).append(tagLabel2).append("<br>").append(tempText01);
					sbText.append("<br>").append("<br>").append(noneText);
				}
			} else {

				sbText.append(getString(R.string.share_file)).append(": ");
				sbText.append(mAttachment.path);

				sbText.append("<br>").append("<br>").append(noneText);
			}
			break;
		}
		case 2:
		case 3:
		case 4: {

			if (mAttachment.path != null && mAttachment.path.length() > 0) {
				tempText01 = mAttachment.path.replaceAll(MyApp.storageRoot, "");

				File afile = new File(mAttachment.path);
				if (afile.isFile()) {

					// MediaStore2 supplies the duration, and FileUtils.formatDuration formats it
					// for display.
					int duration = MediaStore2.getDuration(mAttachment.path);
					String dateStr = DateUtils2.formatDateTime(this, afile.lastModified(), MyApp.dateFormat, MyApp.timeFormat, "E", "h:mm", true, false, true);
					String durationStr = FileUtils.formatDuration(duration);
					String sizeStr = FileUtils.formatSize((float) afile.length());

					String label1 = getString(R.string.share_size);
					String label2 = getString(R.string.noteedit_duration);
					String label3 = getString(R.string.share_time);
					String label4 = getString(R.string.share_file);

					sbText.append(tagLabel1).append(label1).append(tagLabel2).append(sizeStr);
					sbText.append("<br>").append(tagLabel1).append(label2).append(tagLabel2).append(durationStr);
					sbText.append("<br>").append(tagLabel1).append(label3).append(tagLabel2).append(dateStr);
					sbText.append("<br>").append(tagLabel1).append(label4).append(tagLabel2).append("<br>").append(tempText01);

					mPreviewReady = true;

				} else {

					String label1 = getString(R.string.share_file);
					sbText.append(tagLabel1).append(label1).append(tagLabel2).append("<br>").append(tempText01);
					sbText.append("<br>").append("<br>").append(noneText);
				}
			} else {

				sbText.append(getString(R.string.share_file)).append(": ");
				sbText.append(mAttachment.path);

				sbText.append("<br>").append("<br>").append(noneText);
			}
			break;
		}
		case 5: {

			if (mAttachment.path != null && mAttachment.path.length() > 0) {
				tempText01 = mAttachment.path.replaceAll(MyApp.storageRoot, "");
				File afile = new File(mAttachment.path);

				if (afile.isFile()) {
					// The title becomes the part after the last '/'. For example, /a/b/report.pdf
					// gives report.pdf, and a path without '/' stays whole because lastIndexOf
					// returns -1, plus 1 gives 0.
					objTitle = mAttachment.path.substring(mAttachment.path.lastIndexOf("/") + 1);

					String dateStr = DateUtils2.formatDateTime(this, afile.lastModified(), MyApp.dateFormat, MyApp.timeFormat, "E", "h:mm", true, false, true);
					String sizeStr = FileUtils.formatSize((float) afile.length());
					String label1 = getString(R.string.share_size);
					String label2 = getString(R.string.share_time);
					String label3 = getString(R.string.share_file);

					sbText.append(tagLabel1).append(label1).append(tagLabel2).append(sizeStr);
					sbText.append("<br>").append(tagLabel1).append(label2).append(tagLabel2).append(dateStr);
					sbText.append("<br>").append(tagLabel1).append(label3).append(tagLabel2).append("<br>").append(tempText01);

					mPreviewReady = true;

				} else {

					String label1 = getString(R.string.share_file);
					sbText.append(tagLabel1).append(label1).append(tagLabel2).append("<br>").append(tempText01);
					sbText.append("<br>").append("<br>").append(noneText);
				}
			} else {

				sbText.append(getString(R.string.share_file)).append(": ");
				sbText.append(mAttachment.path);

				sbText.append("<br>").append("<br>").append(noneText);
			}
			break;
		}
		case 6: {

			objTitle = getString(R.string.share_tasks);

			if (mAttachment.path != null && mAttachment.path.length() > 0) {
				// path must hold a decimal id here. Anything else makes Long.parseLong throw a
				// NumberFormatException.
				long id = Long.parseLong(mAttachment.path);
				TaskCreator router = new TaskCreator(this, mDb);
				// A null result means the list text could not be produced, which falls back to the
				// "no attachment" wording.
				tempText01 = router.getListText(0, id);

				if (tempText01 != null) {
					sbText.append(tempText01);
					mPreviewReady = true;
				} else {
					sbText.append(getString(R.string.noteedit_todo_list)).append("<br>").append("<br>")
							.append(noneText);
				}
			} else {
				sbText.append(getString(R.string.noteedit_todo_list)).append("<br>").append("<br>")
						.append(noneText);
			}
			break;
		}
		case 7: {
			objTitle = getString(R.string.share_expenses);

			if (mAttachment.path != null && mAttachment.path.length() > 0) {
				long id = Long.parseLong(mAttachment.path);
				ExpenseCreator router = new ExpenseCreator(this, mDb);
				tempText01 = router.getListText(0, id);

				if (tempText01 != null) {
					sbText.append(tempText01);
					mPreviewReady = true;
				} else {
					sbText.append(getString(R.string.share_m_expn_title)).append("<br>").append("<br>")
							.append(noneText);
				}
			} else {
				sbText.append(getString(R.string.share_m_expn_title)).append("<br>").append("<br>")
						.append(noneText);
			}
			break;
		}
		}

		// typeIcons is indexed by attachment type, so type must lie within that array.
		mPreviewThumb.setImageResource(AttachmentManager.typeIcons[mAttachment.type]);
		mPreviewTitle.setText(objTitle);
		// Html.fromHtml turns the font and br tags built above into styled text.
		mPreviewContent.setText(Html.fromHtml(sbText.toString()));
	}

	/**
	 * Creates a new entry from an ACTION_SEND intent. The subject becomes the title and the text
	 * becomes the content. A shared image is attached when its file can be resolved outside the
	 * app's data directory. It runs from onCreate before mDb exists, so it opens and closes an
	 * adapter of its own.
	 */
	public void handleSharedIntent(Intent intent) {
		if (MyApp.debug)
			Log.e("ViewEntry", "Action: " + intent.getAction() + ""
					+ "\ngetDataString: " + intent.getDataString() + ""
					+ "\ngetScheme: " + intent.getScheme() + ""
					+ "\ngetType: " + intent.getType() + "\n");

		DbAdapter db = new DbAdapter(this);
		EntryManager itemStore = new EntryManager(this, db);

		String tempString = intent.getStringExtra(Intent.EXTRA_SUBJECT);
		String title = tempString == null || tempString.length() <= 0 ? "" : tempString;

		CharSequence tempText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
		String noteContent = tempText != null && tempText.length() > 0 ? "" + tempText : "";

		/** Import item. */
		db.open();
		// createEntry returns the new row id, and only a value above 0 counts as success.
		long rowId = itemStore.createEntry(title, noteContent, 0);

		if (rowId > 0) {

			if (intent.hasExtra(Intent.EXTRA_STREAM)) {

				String fullMime = intent.getType();
				String temp01;
				if (fullMime != null) {
					// Keeps the major MIME type. For example, "image/jpeg" gives "image". A null
					// type gives "", which skips the image import.
					temp01 = fullMime.substring(0, fullMime.indexOf("/"));
				} else {
					temp01 = "";
				}

				Uri extraStream = (Uri) intent
						.getParcelableExtra(Intent.EXTRA_STREAM);
				String extraStreamPath = extraStream.toString();

				if (MyApp.debug)
					Log.e("ViewEntry", "Type: " + fullMime + ", Stream: "
							+ extraStream);

				String name = "";
				String absPath = "";
				int importType = 0;
				// Only images are imported. A content: URI is looked up through the content
				// resolver, and a file: URI is resolved to a canonical file.
				if (temp01.equals("image") && extraStreamPath.contains("content:")) {

					String[] columns = { MediaStore.Images.Media._ID,
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.SIZE,
							MediaStore.Images.Media.MIME_TYPE,
							MediaStore.Images.Media.TITLE,
							MediaStore.Images.Media.DATE_ADDED,
							MediaStore.Images.Media.DISPLAY_NAME };

					// The query passes no projection. The columns array above only names the
					// columns to look up in the returned cursor.
					Cursor c = getContentResolver().query(extraStream, null,
							null, null, null);
					if (c != null && c.moveToFirst()) {

						final String[] names = c.getColumnNames();
						if (MyApp.debug) {
							for (int i = 0; i < c.getColumnCount(); i++) {
								Log.e("ViewEntry", "Column " + i + ": " + names[i]);
							}
						}

						// The attachment name prefers TITLE, then DISPLAY_NAME, and is otherwise
						// empty, in which case the file name is used when the row is inserted.
						if (c.getColumnIndex(columns[4]) >= 0 && !c.isNull(c.getColumnIndex(columns[4]))) {
							name = c.getString(c.getColumnIndex(columns[4]));
						} else if (c.getColumnIndex(columns[6]) >= 0 && !c.isNull(c.getColumnIndex(columns[6]))) {
							name = c.getString(c.getColumnIndex(columns[6]));
						} else {
							name = "";
						}

						if (c.getColumnIndex(columns[1]) >= 0 && !c.isNull(c.getColumnIndex(columns[1]))) {
							absPath = c.getString(c.getColumnIndex(columns[1]));
							File dataFile = new File(absPath);
							// The DATA column must point to an existing file outside the app's
							// data directory. Anything else leaves importType at 0, so no
							// attachment is added.
							if (dataFile.isFile() && !isInsideDataDir(dataFile)) {
								importType = 1;
							} else {
								Toast.makeText(this,
										"Error 400\nCannot import image!",
										Toast.LENGTH_LONG).show();
								importType = 0;
							}
						} else {
							importType = 0;
							absPath = "";
						}
					} else {
						Toast.makeText(this, "Error 401\nCannot import image!",
								Toast.LENGTH_LONG).show();
					}
					if (c != null) {
						c.close();
					}

				} else if (temp01.equals("image") && extraStreamPath.contains("file:")) {

					try {
						// The canonical form resolves ".." segments and links before the
						// data-directory check, so a path cannot slip past that check through an
						// indirect spelling.
						File extFile = new File(new URI(extraStreamPath)).getCanonicalFile();
						if (extFile.isFile() && !isInsideDataDir(extFile)) {
							absPath = extFile.getAbsolutePath();
							importType = 1;
						} else {
							Toast.makeText(this,
									"Error 403\nCannot import image!",
									Toast.LENGTH_LONG).show();
						}
						name = "";
					} catch (Exception e) {
						Toast.makeText(this, "Error 404\nCannot import image!",
								Toast.LENGTH_LONG).show();
						name = "";
						absPath = "";
					}
				} else {
					name = "";
					absPath = "";
				}

				// importType 1 means the image passed every check and absPath holds its file.
				if (importType != 0) {

					File providedFile = new File(absPath);
					// The parent path plus a separator is matched against /TimePunchDemo/photo/. A
					// file directly in that folder, such as parent /sd/TimePunchDemo/photo,
					// therefore matches and is referenced in place. Any other file is copied into
					// the photo folder first.
					if (!(providedFile.getParent() + File.separator).contains("/TimePunchDemo/photo/")) {

						/** Copy the image into the local photo folder */
						String copyName = MediaStore2.importMedia(providedFile.getAbsolutePath(), 1, rowId);
						if (copyName != null) {
							// The row stores the copy's path under the entry. The label falls back
							// to the file name when no provider name was found.
							db.insertItem(rowId, 0, name.length() == 0 ? providedFile.getName() : name, copyName, 1);
						} else {
							Toast.makeText(this,
									"Error 404\nFailed to bring image into local folder",
									Toast.LENGTH_LONG).show();
						}
					} else {
						db.insertItem(rowId, 0, name.length() == 0 ? providedFile.getName() : name, absPath, 1);
					}
				}
			}
		} else {
			Toast.makeText(this, "Error 403\nCreation failed", Toast.LENGTH_LONG).show();
			// The method continues after finish(), so the adapter is still closed below and
			// mItemId receives the failed row id.
			finish();
		}

		db.close();
		// Setting mItemId makes the following onResume load the imported entry instead of
		// launching a picker, and clearing mQuickCreate drops any picker type.
		mItemId = rowId;
		mQuickCreate = 0;
	}

	/**
	 * Compares canonical paths. With dataDir /data/data/app, the path /data/data/app/files/x
	 * counts as inside, while /data/data/app2/x does not because of the separator. An IOException
	 * counts as inside, so the caller rejects the file.
	 */
	private boolean isInsideDataDir(File file) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Inflates a two-column row into the table. The label is grey plain text, and the value is
	 * parsed as HTML.
	 */
	public void addDetailRow(TableLayout tl, String label, String value) {
		View view = mInflater.inflate(R.layout.shr_tablerow2x, null);
		TextView tv1 = (TextView) view.findViewById(R.id.shr_tv_01);
		TextView tv2 = (TextView) view.findViewById(R.id.shr_tv_02);

		tv1.setTextColor(Color.GRAY);
		tv1.setText(label);
		tv2.setText(Html.fromHtml(value));

		tl.addView(view);
	}

	public void loadItem() {
		String[] columns = DbAdapter.EVENT_COLUMNS;
		// Loads the entry row into mEntry. When the id is not found, the toast appears, any
		// notification for this id is cancelled, and the activity finishes.
		Cursor c = mDb.queryEventById(columns, mItemId);
		if (c.moveToFirst()) {
			mEntry.loadFrom(c);
			c.close();
		} else {
			c.close();
			Toast.makeText(this, "Cannot find requested Item", Toast.LENGTH_LONG).show();
			new AlarmReminder(this).cancelNotification(mItemId, 2);
			finish();
		}
		// The header, time, mileage and summary sections all read mEntry, so they must run after
		// loadFrom.
		mBodyText.setText(mEntry.title);
		updateHeaderDate();
		updateTimeSection();
		updateMileageSection();
		updateSummaryRows();
	}

	public void updateNavButtons() {
		// The buttons show only where a step is possible. For example, with 3 ids, index 0 hides
		// prev, index 2 hides next, and index 1 shows both. INVISIBLE keeps the space so the
		// header layout does not shift.
		if (mNoteIds != null && mNoteIds.length > 1) {
			if (mNoteIndex == 0) {
				mPrevButton.setVisibility(View.INVISIBLE);
			} else {
				mPrevButton.setVisibility(View.VISIBLE);
			}

			if (mNoteIndex == mNoteIds.length - 1) {
				mNextButton.setVisibility(View.INVISIBLE);
			} else {
				mNextButton.setVisibility(View.VISIBLE);
			}

		} else {
			mPrevButton.setVisibility(View.INVISIBLE);
			mNextButton.setVisibility(View.INVISIBLE);
		}
	}

	public void launchAttachPicker(int type) {

		if (MyApp.debug)
			Log.e("ViewEntry", "launchPickrPre");

		Intent intent = new Intent();

		// Each type code doubles as the request code, so onActivityResult and handlePickResult
		// switch on the same numbers.
		switch (type) {

		case 0: {
			mPhotoTime = System.currentTimeMillis();

			// The photo file is named two-digit year, month and day, an underscore, then hour (kk,
			// 1 to 24), minute and second, plus .jpg.
			String name = DateFormat.format("yyMMdd_kkmmss", mPhotoTime).toString()
					+ ".jpg";

			mPhotoFilePath = MyApp.photoDir + File.separator + name;

			// The path is committed before the camera launches so that handlePickResult can
			// recover it if the activity is recreated in between.
			mPrefsEditor.putString("key_attachment_photo_file_path", mPhotoFilePath);
			mPrefsEditor.commit();

			Uri photoUri = Uri.fromFile(new File(mPhotoFilePath));

			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, type);

			break;
		}
		case 1: {
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, type);

			break;
		}
		case 2: {

			intent.setAction(Intent.ACTION_PICK);
			intent.setType("video/*");
			startActivityForResult(intent, type);

			break;
		}
		case 3: {

			try {
				// When no app handles the sound-recording action, startActivityForResult throws.
				// The catch then starts the built-in SoundRecorder with an explicit target file
				// under voiceDir.
				intent.setAction("android.provider.MediaStore.RECORD_SOUND");
				startActivityForResult(intent, type);

			} catch (Exception e) {

				// Fall back to the built-in recorder
				mVoiceTime = DateUtils2.normalizeTime(System.currentTimeMillis());
				String name = DateFormat.format("yyMMdd_kkmmss", mVoiceTime).toString() + ".3gpp";
				mVoiceFilePath = MyApp.voiceDir + File.separator + name;

				intent.setClass(this, SoundRecorder.class);
				intent.putExtra("mExtraVoiceFile", mVoiceFilePath);
				startActivityForResult(intent, type);
			}

			break;
		}
		case 4: {

			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, type);
			break;
		}
		case 5: {

			intent.setClass(this, ListFilePickr.class);
			startActivityForResult(intent, type);

			break;
		}
		case 6: {
			TaskCreator taskCreator = new TaskCreator(this, mDb);
			// The old cursor is closed before it is replaced. removeDialog forces dialog 31 to be
			// rebuilt, because the builder binds whatever cursor exists when the dialog is
			// created.
			if (mTaskCursor != null)
				mTaskCursor.close();
			mTaskCursor = taskCreator.queryLists(DbAdapter.SHORT_ENTRY_COLUMNS,
					TaskCreator.SORT_ORDERS[mTodoSortOrder]);
			removeDialog(31);
			showDialog(31);
			break;
		}
		case 7: {
			ExpenseCreator expnCreator = new ExpenseCreator(this, mDb);
			if (mExpenseCursor != null)
				mExpenseCursor.close();
			mExpenseCursor = expnCreator.queryLists(
					DbAdapter.TITLE_COLUMNS,
					ExpenseCreator.SORT_ORDERS[mExpnSortOrder]);
			// Same rebuild as for tasks, so dialog 33 binds the new expense cursor.
			removeDialog(33);
			showDialog(33);
			break;
		}
		case 10:
		case 11: {

			// Opens EditEntry to create an entry, passing project, client, tag and quick-create
			// type. The time extra is added only when it is greater than 0. The returned id is
			// handled in onActivityResult.
			intent.setClass(this, EditEntry.class);
			intent.putExtra("mExtraId", -1L);
			intent.putExtra("mQuickCreate", mQuickCreate);
			intent.putExtra("mExtraPjtId", mPjtId);
			intent.putExtra("mExtraClnId", mClnId);
			intent.putExtra("mExtraTagId", mExtraTagId);
			if (mExtraTime > 0) {
				intent.putExtra("mExtraTime", mExtraTime);
			}

			startActivityForResult(intent, type);
			break;
		}
		}
	}

	/**
	 * Turns a pick result of the given type into a new mAttachment. Media outside the app's photo
	 * or voice folders is copied in first. An entry is created when mItemId is still -1. The row
	 * is then inserted and the gallery cursor refreshed. Any failure ends in a "file not found"
	 * toast.
	 */
	public void handlePickResult(Uri uri, int type) {
		if (MyApp.debug) {
			Log.e("ViewEntry", "launchPickrPost");
		}
		String uriString;
		Cursor pictureCursor;
		String photoPath;
		File fileRef;

		boolean importSuccess = false;

		mAttachment = new AttachmentRow();
		mAttachment.type = type;

		switch (type) {
		case 0: {
			// When the field is unset or does not point into the app folder, the path saved before
			// launching the camera is used. The preference is then cleared so that path is
			// consumed only once.
			if (mPhotoFilePath == null
					|| !mPhotoFilePath.contains("TimePunch")) {
				mPhotoFilePath = mPrefs.getString(
						"key_attachment_photo_file_path", "");
				mPrefsEditor.putString("key_attachment_photo_file_path", "");
				mPrefsEditor.commit();
			}
			File photoFile = new File(mPhotoFilePath);

			if (photoFile.isFile()) {
				String dateString = DateFormat.format("yyMMdd_kkmmss", mPhotoTime).toString();
				mAttachment.text = "Photo " + dateString;
				mAttachment.path = mPhotoFilePath;
				importSuccess = true;
			} else {
				Toast.makeText(this, "Error 301\nPhoto file not found", Toast.LENGTH_LONG).show();
				importSuccess = false;
			}
			break;
		}
		case 1:
		case 2:
		case 3:
		case 4:
			uriString = uri.toString();
			if (MyApp.debug)
				Log.e("ViewEntry", "uriString: " + uriString);

			// For content URIs, TITLE becomes the label and the DATA column supplies the file
			// path. A missing or empty path leaves mAttachment.path null.
			if (uriString.contains("content:")) {

				String[] projection = { MediaStore.Images.Media.TITLE,
						MediaStore.Images.Media.DATA };
				pictureCursor = managedQuery(uri, projection, null, null, null);

				if (pictureCursor != null && pictureCursor.moveToFirst()) {
					photoPath = pictureCursor.getString(1);
					if (photoPath != null && photoPath.length() > 0) {
						mAttachment.text = pictureCursor.getString(0);
						mAttachment.path = photoPath;
					} else {
						Toast.makeText(this,
								"Error 312\nReceived empty file name",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this,
							"Error 313\nProblme in received content id",
							Toast.LENGTH_LONG).show();
				}
			} else if (uriString.contains("file:")) {
				URI fileUri;
				try {
					fileUri = new URI(uriString);

					File file = new File(fileUri);

					// For file URIs, the label comes from typeLabels and the path is the URI's
					// absolute file path.
					mAttachment.text = AttachmentManager.typeLabels[type];
					mAttachment.path = file.getAbsolutePath();

				} catch (Exception e) {
					Toast.makeText(this,
							"Error 315\nFailed to verify the the received file",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this,
						"Error 316\nUnknown uri prefix\n" + uriString,
						Toast.LENGTH_LONG).show();
			}

			// path stays null when no branch above resolved a path. That case is reported as a
			// missing file.
			fileRef = mAttachment.path != null ? new File(mAttachment.path) : null;
			if (fileRef != null && fileRef.isFile()) {
				// Video (type 2) is referenced where it is. Voice and audio (3, 4) are copied into
				// the voice folder unless they already sit in /TimePunchDemo/voice/. Camera
				// results break out earlier, so within this case only type 1 reaches the image
				// branch below.
				if (type != 1 && type != 0) {

					if (type == 3 || type == 4) {

						boolean copyOverride = (fileRef.getParent() + File.separator).contains("/TimePunchDemo/voice/");
						if (!copyOverride) {

							// The copy is keyed by mEntry.id. A null result counts as failure and
							// keeps the original path for the error toast.
							String savedPath = MediaStore2.importMedia(fileRef.getAbsolutePath(), 4, mEntry.id);

							if (savedPath != null) {

								mAttachment.path = savedPath;
								importSuccess = true;
							} else {
								importSuccess = false;
								Toast.makeText(this, "Error 317\nFailed to copy the selected audio to local folder",
										Toast.LENGTH_LONG).show();
							}
						} else {
							importSuccess = true;
						}
					} else {
						importSuccess = true;
					}

				} else {
					boolean copyOverride = (fileRef.getParent() + File.separator).contains("/TimePunchDemo/photo/");
					if (!copyOverride) {

						String savedPath = MediaStore2.importMedia(fileRef.getAbsolutePath(), 1, mEntry.id);

						if (savedPath != null) {

							mAttachment.path = savedPath;
							importSuccess = true;
						} else {
							importSuccess = false;
							Toast.makeText(this, "Error 317\nFailed to copy the selected image to local folder", Toast.LENGTH_LONG).show();
						}

					} else {
						importSuccess = true;
					}
				}
			} else {

				Toast.makeText(this, "Error 314\nMultimedia file not found",
						Toast.LENGTH_LONG).show();
				importSuccess = false;

			}
			break;

		case 5:
			// Type 5 is attached only when the picked path is an existing file.
			if ((new File(mGeneralFilePath)).isFile()) {
				mAttachment.text = getString(R.string.share_file);
				mAttachment.path = mGeneralFilePath;
				importSuccess = true;
			} else {
				Toast.makeText(this, "Error 321\nSelected file not found",
						Toast.LENGTH_LONG).show();
				importSuccess = false;
			}
			break;

		case 6:
			// Types 6 and 7 take mGeneralFilePath without a file check. updateAttachmentPreview
			// later parses this value as a list id with Long.parseLong.
			mAttachment.text = getString(R.string.share_task);
			mAttachment.path = mGeneralFilePath;
			importSuccess = true;
			break;
		case 7:
			mAttachment.text = getString(R.string.share_expense);
			mAttachment.path = mGeneralFilePath;
			importSuccess = true;
			break;
		default:
			importSuccess = false;
			break;
		}

		if (importSuccess) {
			// The entry is created lazily on the first successful attachment. Every type that can
			// succeed (0 to 7) gets a fixed English title from the switch, which replaces the
			// typeLabels default.
			if (mItemId == -1) {
				String title = AttachmentManager.typeLabels[type];

				switch (type) {
				case 0: {
					title = "Camera";
					break;
				}
				case 1: {
					title = "Image";
					break;
				}
				case 2: {
					title = "Video";
					break;
				}
				case 3: {
					title = "Voice";
					break;
				}
				case 4: {
					title = "Audio";
					break;
				}
				case 5: {
					title = "File";
					break;
				}
				case 6: {
					title = "Task";
					break;
				}
				case 7: {
					title = "Expense";
					break;
				}

				}

				long projectId = mPjtId;
				long clientId = mClnId;
				long timeCreate = mExtraTime > 0 ? mExtraTime : System.currentTimeMillis();

				// Project, client and creation time come from the launch extras, and the tag is
				// added only when mExtraTagId is 0 or more.
				mItemId = mItemStore.createEntryWithLabels(title, "", timeCreate, projectId, clientId);

				if (mExtraTagId >= 0) {
					mItemStore.addTag(mItemId, mExtraTagId);
				}
			}

			mAttachment.objectId = mItemId;
			// insertAttachment returns the new row id. Only an id above 0 refreshes the gallery.
			mAttachment.id = mAttachmentStore.insertAttachment(mAttachment);
			if (mAttachment.id > 0 && mItemCursor != null && mGallery != null) {
				// requery makes the new row visible, and the position points at the last row, for
				// example 2 when 3 rows exist. The onResume that follows an activity result calls
				// reloadAttachments, which applies this position again. Types 6 and 7 scroll here
				// directly.
				mItemCursor.requery();
				mCursorPosition = mItemCursor.getCount() - 1;
				if (type == 6 || type == 7) {
					mGallery.setSelection(mCursorPosition, true);
				}
			}

		} else {
			// The toast names the path that failed, which can be null when no path was resolved.
			Toast.makeText(this, getString(R.string.noteedit_file_not_found) + "\n" + mAttachment.path, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Direction -1 steps back and any other value steps forward. At either end the index is
	 * clamped and nothing reloads. For example, index 0 stepping back stays 0. A successful step
	 * repeats the same reload sequence as onResume.
	 */
	public void moveToNote(int direction) {
		mCursorPosition = -1;
		if (direction == -1) {
			mNoteIndex--;
			if (mNoteIndex < 0) {
				mNoteIndex = 0;
			} else {
				mItemId = mNoteIds[mNoteIndex];
				preprocessThumbs();
				loadItem();
				reloadAttachments();
				updateNavButtons();
			}
		} else {

			mNoteIndex++;
			if (mNoteIndex >= mNoteIds.length) {
				mNoteIndex = mNoteIds.length - 1;
			} else {
				mItemId = mNoteIds[mNoteIndex];
				preprocessThumbs();
				loadItem();
				reloadAttachments();
				updateNavButtons();
			}
		}
	}

	/**
	 * Synchronized, so the startup worker and a regenerate worker for the same activity run one
	 * after the other rather than together. Each thumbnail is written by
	 * MediaStore2.createThumbnail under the id captured at start.
	 */
	public synchronized void generateMissingThumbs() {

		if (MyApp.debug)
			Log.e("ViewEntry", "generateThmBck - start");

		/** Start processing for thumbnails */
		MediaStore2 imageprocess = new MediaStore2(this);

		// The UI thread may replace the list and the id while this runs, so both are read once.
		List<String> missingThumbs = mMissingThumbs;
		long itemId = mItemId;
		int missingCount = missingThumbs.size();
		String actThumbPath;

		for (int i = 0; i < missingCount; i++) {

			// Stop when the activity is paused
			if (mPaused) {
				if (MyApp.debug)
					Log.e("ViewEntry", "mforceCloseThread:" + mPaused);
				break;
			}

			actThumbPath = missingThumbs.get(i);
			int result = imageprocess.createThumbnail(actThumbPath, itemId);

			if (MyApp.debug)
				Log.e("ViewEntry", "Created missing Thumb:" + result + ", "
						+ actThumbPath);
			// Runs the garbage collector and pauses 200 ms after each file, pacing the bitmap work
			// across the list.
			System.gc();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}

		if (MyApp.debug)
			Log.e("ViewEntry", "generateThmBck - end");
	}

	public AlertDialog createTaskListDialog() {

		// mTaskCursor must already be queried, as launchAttachPicker does. Rows are labelled from
		// column "text01". Picks go to EntryTaskPickListener, and the Add button goes to
		// EntryTaskTypeListener.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.share_task)
				.setCursor(mTaskCursor,
						new EntryTaskPickListener(ViewEntry.this), "text01")
				.setPositiveButton(R.string.share_add,
						new EntryTaskTypeListener(ViewEntry.this))
				.setNegativeButton(R.string.share_close, null).create();
	}

	public AlertDialog createExpenseListDialog() {

		// Same layout as the task dialog, but bound to mExpenseCursor with the expense listeners.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.share_expense)
				.setCursor(mExpenseCursor,
						new EntryExpensePickListener(ViewEntry.this), "text01")
				.setPositiveButton(R.string.share_add,
						new EntryExpenseTypeListener(ViewEntry.this))
				.setNegativeButton(R.string.share_close, null).create();
	}

	/**
	 * mListType 0 titles the dialog for a task list, and any other value for an expense list. The
	 * EditText is handed to EntryCreateItemListener so it can read the entered name on save.
	 */
	public AlertDialog createNewListDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.diag_et1, null);
		EditText editText = (EditText) view.findViewById(R.id.et_01);
		String title = "";
		if (mListType == 0) {
			title = "New task list";
		} else {
			title = "New expense list";
		}

		return new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(R.string.share_save,
						new EntryCreateItemListener(ViewEntry.this, editText))
				.setNegativeButton(R.string.share_cancel, null).create();
	}

	/** Item Attachments */
	public Dialog createAttachmentDialog() {

		// A grid of the short type icons and labels. EntryPickItemListener handles the tapped
		// type.
		View view = LayoutInflater.from(this).inflate(R.layout.diag_gv, null);
		GridView gv = (GridView) view.findViewById(R.id.gv_01);

		gv.setAdapter(new GridIconAdapter(this,
				AttachmentManager.typeIconsShort,
				AttachmentManager.typeLabelsShort, -1));

		gv.setOnItemClickListener(new EntryPickItemListener(
				ViewEntry.this));

		return new AlertDialog.Builder(this)
				.setTitle(R.string.share_attachment).setView(view)
				.setNegativeButton(R.string.share_close, null).create();

	}

	public AlertDialog createMissingFileDialog() {
		// The title and message set here are defaults. onPrepareDialog replaces the message with
		// the missing path each time the dialog is shown.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.noteedit_file_not_found)
				.setMessage(R.string.noteedit_no_attachment)
				.setNeutralButton(R.string.share_delete,
						new EntryMissingFileDeleteListener(ViewEntry.this))
				.setNegativeButton(R.string.share_cancel, null).create();
	}

	public AlertDialog createDeleteItemDialog() {
		// Three choices: the positive button deletes only the link, the neutral button deletes
		// everything, and cancel does nothing.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.share_delete)
				.setMessage(R.string.noteedit_item_del_msg)
				.setPositiveButton(R.string.share_delete_link,
						new EntryDeleteLinkListener(ViewEntry.this))
				.setNeutralButton(R.string.share_delete_all,
						new EntryDeleteAllListener(ViewEntry.this))
				.setNegativeButton(R.string.share_cancel, null).create();
	}

	public AlertDialog createDeleteConfirmDialog() {
		return new AlertDialog.Builder(this)
				.setTitle(R.string.share_delete)
				.setMessage(R.string.share_m_dia_item_will_delete)
				.setPositiveButton(R.string.share_ok,
						new EntryDeleteConfirmListener(ViewEntry.this))
				.setNegativeButton(R.string.share_cancel, null).create();
	}

	/** Attachment detail & preview */
	public AlertDialog createPreviewDialog() {
		// The preview views are stored in fields for updateAttachmentPreview. They stay valid
		// while dialog 13 remains cached, and removeDialog(13) discards them.
		View view = LayoutInflater.from(this).inflate(
				R.layout.shr_dia_attach_preview, null);

		mPreviewThumb = (ImageView) view.findViewById(R.id.iv_thumbnail);
		mPreviewTitle = (TextView) view.findViewById(R.id.tv_title);
		mPreviewContent = (TextView) view.findViewById(R.id.tv_content);

		return new AlertDialog.Builder(this)
				.setTitle(R.string.share_m_item_detail).setView(view)
				.setPositiveButton(R.string.share_view,
						new ViewEntryOpenFileListener(ViewEntry.this))
				.setNeutralButton(R.string.share_delete,
						new ViewEntryDeleteConfirmListener(ViewEntry.this))
				.setNegativeButton(R.string.share_close, null).create();
	}

	public AlertDialog createDeleteDialog() {
		return new AlertDialog.Builder(this)
				.setTitle(R.string.share_delete)
				.setMessage(R.string.share_m_dia_item_will_delete)
				.setPositiveButton(R.string.share_ok,
						new ViewEntryDeleteFinishListener(ViewEntry.this))
				.setNegativeButton(R.string.share_cancel, null).create();
	}

	public void initViews() {

		// The content view must be set before initActionBar and the findViewById calls can find
		// the toolbar and views.
		setContentView(R.layout.view_note1);
		initActionBar();

		mTvTitleTime = (TextView) findViewById(R.id.tv_titletime);
		mTvTimeContent0 = (TextView) findViewById(R.id.tv_timecontent0);
		mTvTimeContent = (TextView) findViewById(R.id.tv_timecontent);
		mTvTimeTotal = (TextView) findViewById(R.id.tv_timetotal);

		mTvTitleMile = (TextView) findViewById(R.id.tv_titlemile);
		mTvMileContent = (TextView) findViewById(R.id.tv_milecontent);
		mTvMileTotal = (TextView) findViewById(R.id.tv_miletotal);

		mPunchButton = (ImageView) findViewById(R.id.iv_punch);
		mWebLinkButton = (ImageView) findViewById(R.id.iv_weblink);
		mStatTable = (TableLayout) findViewById(R.id.tbl_stat);

		mAddButton = (ImageView) findViewById(R.id.iv_add);
		mGallery = (Gallery) findViewById(R.id.ga_01);
		// Gallery scrolling animates over 2000 ms.
		mGallery.setAnimationDuration(2000);

		mBodyText = (TextView) findViewById(R.id.tv_body01);

		mPrevButton = (ImageView) findViewById(R.id.iv_prev);
		mNextButton = (ImageView) findViewById(R.id.iv_next);

		mPrevButton.setOnClickListener(new ViewEntryPreviousListener(this));
		mNextButton.setOnClickListener(new ViewEntryNextListener(this));
	}

	public void initActionBar() {

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		ActionBar actionbar = getSupportActionBar();
		// MyApp.theme is used as an index into ThemeColors.colors, so it must be a valid index
		// there.
		actionbar.setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));

		View view = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_note1_ab, null);

		actionbar.setCustomView(view);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		mDayView = (TextView) view.findViewById(R.id.tv_day);
		mDateView = (TextView) view.findViewById(R.id.tv_date);
		mTimeView = (TextView) view.findViewById(R.id.tv_time);

		mDayView.setTextColor(Color.WHITE);
		mDateView.setTextColor(Color.WHITE);
		mTimeView.setTextColor(Color.WHITE);

		// Tapping the date goes to ViewEntryDateClickListener. The day and time views have no
		// listener.
		mDateView.setOnClickListener(new ViewEntryDateClickListener(ViewEntry.this));
	}

	public void updateHeaderDate() {
		String tempDay, tempDate, tempTime;
		// Portrait (width less than height) uses a short day name and short date. Landscape uses
		// the full day name and the long date. Day and date come from createdAt, and the time
		// comes from the recorded start time.
		if (mDisplay.getWidth() < mDisplay.getHeight()) {
			tempDay = DateUtils2.formatPattern(this, "EE", mEntry.createdAt);
			tempDate = DateUtils2.formatDate(MyApp.dateFormat, mEntry.createdAt);
			tempTime = DateUtils2.formatTime(MyApp.timeFormat, mEntry.totals.startTime, "h:mm");
		} else {
			tempDay = DateUtils2.formatPattern(this, "EEEEE", mEntry.createdAt);
			tempDate = DateUtils2.formatLongDate(this, mEntry.createdAt);
			tempTime = DateUtils2.formatTime(MyApp.timeFormat, mEntry.totals.startTime, "h:mm");
		}

		mDayView.setText(tempDay.toUpperCase());
		mDateView.setText(tempDate.toUpperCase());
		mTimeView.setText(tempTime.toUpperCase());
	}

	public void updateSummaryRows() {
		String tempString = null;

		// Project, client and tag rows are added only when non-empty. Rate, mileage rate and any
		// location rows follow after them.
		String projectName = mProjectStore.nameById(mEntry.projectId);
		String clientName = mClientStore.getName(mEntry.clientId);
		String tagNames = mItemStore.getTagNames(mItemId);

		mStatTable.removeAllViews();

		if (projectName != null && projectName.length() > 0) {
			addDetailRow(mStatTable, "Project", projectName);
		}
		if (clientName != null && clientName.length() > 0) {
			addDetailRow(mStatTable, "Client", clientName);
		}
		if (tagNames != null && tagNames.length() > 0) {
			addDetailRow(mStatTable, "Tags", tagNames);
		}

		// Both rates go through rawFormat and are shown with the currency symbol, per hour or per
		// distance unit.
		tempString = FileUtils.rawFormat.format(mEntry.timeRate);
		String param1 = FileUtils.rawFormat
				.format(mEntry.mileRate);

		addDetailRow(mStatTable, "Rate", tempString + " (" + MyApp.currencySymbol + "/hr)");
		addDetailRow(mStatTable, "Mileage", param1 + " (" + MyApp.currencySymbol + "/" + MyApp.distanceUnit + ")");

		if (mEntry.location != null && mEntry.location.length() > 0) {
			addDetailRow(mStatTable, "Location", mEntry.location);
		}

		/** Fill-in */
		mLinks = new ContactList();
		mProjectStore.reportLocation(mEntry.projectId, mLinks);
		mClientStore.loadContacts(mEntry.clientId, mLinks);
		mLinks.addItem(3, "Loc: " + mEntry.location, mEntry.location);
		mLinks.buildLabels();

		if (mLinks != null && mLinks.items.size() > 0) {
			mWebLinkButton.setVisibility(View.VISIBLE);
		} else {
			mWebLinkButton.setVisibility(View.GONE);
		}
	}

	public void updateTimeSection() {

		String tempString = "";
		String tempTime1 = "";
		String tempTime2 = "";
		String hrsTot = "";

		// All three views start hidden so that a stale line from a previously shown entry never
		// remains.
		mTvTimeContent.setVisibility(View.GONE);
		mTvTimeTotal.setVisibility(View.GONE);
		mPunchButton.setVisibility(View.GONE);

		// With both start and end set, the line reads start ~ end, then the break in brackets when
		// present, then "= duration hrs". A cost line is added only when both the totals rate and
		// the entry rate are positive.
		if (mEntry.totals.startTime > 0 && mEntry.totals.endTime > 0) {
			if (mEntry.totals.startTime > 0 && mEntry.totals.endTime > 0) {
				hrsTot = "= " + mEntry.totals.durationText;
			} else {
				hrsTot = "";
			}
			tempTime1 = mEntry.totals.startText;

			tempTime2 = mEntry.totals.endText;
			String tempNote = mEntry.totals.breakText;

			tempTime1 = tempTime1 + " ~ " + tempTime2;
			if (tempNote.length() > 0) {
				tempTime1 = tempTime1 + "   (" + tempNote + ")";
			}
			if (hrsTot.length() > 0) {
				tempTime1 = tempTime1 + "  " + hrsTot + " hrs";
			}
			mTvTimeContent.setVisibility(View.VISIBLE);
			mTvTimeContent.setText(tempTime1);

			if (hrsTot.length() > 0 && mEntry.totals.rate > 0 && mEntry.timeRate > 0) {
				tempString = mEntry.totals.durationText + " x " + MyApp.currencySymbol + mEntry.totals.rateText + " = " + MyApp.currencySymbol + mEntry.totals.costText;
				mTvTimeTotal.setVisibility(View.VISIBLE);
				mTvTimeTotal.setText(tempString);
			}
		}

		// The summary line has three states: not started, running since the start time, or
		// finished. A finished entry shows its cost first unless totalCost is 0.
		if (mEntry.totals.startTime == 0 && mEntry.totals.endTime == 0) {
			mTvTimeContent0.setVisibility(View.VISIBLE);
			mTvTimeContent0.setText("Recording not started");
		} else if (mEntry.totals.startTime > 0 && mEntry.totals.endTime == 0) {
			mTvTimeContent0.setVisibility(View.VISIBLE);
			tempTime1 = mEntry.totals.startText;
			mTvTimeContent0.setText("Started @ " + tempTime1 + " ~ ");
		} else if (mEntry.totals.startTime > 0 && mEntry.totals.endTime > 0) {
			mTvTimeContent0.setVisibility(View.VISIBLE);

			if (mEntry.totals.totalCost == 0) {
				hrsTot = mEntry.totals.durationText + " Hr  \u2022\u2022  " + mEntry.totals.startText + "~" + mEntry.totals.endText;
			} else {
				hrsTot = MyApp.currencySymbol + mEntry.totals.totalCostText + "  \u2022\u2022  " + mEntry.totals.durationText + " Hr";
			}

			mTvTimeContent0.setText(hrsTot);
		} else {
			mTvTimeContent0.setVisibility(View.GONE);
		}

		// The punch button shows plus before recording starts and minus while it runs. It stays
		// hidden once both times are set.
		if (mEntry.totals.startTime == 0 && mEntry.totals.endTime == 0) {
			mPunchButton.setVisibility(View.VISIBLE);
			mPunchButton.setImageResource(R.drawable.ic_btn_round_plus_big);
		} else if (mEntry.totals.startTime > 0 && mEntry.totals.endTime == 0) {
			mPunchButton.setVisibility(View.VISIBLE);
			mPunchButton.setImageResource(R.drawable.ic_btn_round_minus_big);
		}
	}

	public void updateMileageSection() {
		mTvTitleMile.setVisibility(View.GONE);
		mTvMileContent.setVisibility(View.GONE);
		mTvMileTotal.setVisibility(View.GONE);

		String tempString = "";
		String tempMile1 = "";
		String tempMile2 = "";
		String milesTot = "";

		// These totals are shown with MyApp.distanceUnit. When only the end value exists, with no
		// start or break, that single value is shown. Otherwise any nonzero value shows the start
		// ~ end range and adds the difference when both ends are set.
		if (mEntry.totals.startSeconds == 0 && mEntry.totals.endSeconds > 0 && mEntry.totals.breakSeconds == 0) {

			mTvTitleMile.setVisibility(View.VISIBLE);

			tempMile1 = mEntry.totals.endSeconds + " " + MyApp.distanceUnit;
			mTvMileContent.setVisibility(View.VISIBLE);
			mTvMileContent.setText(tempMile1);

			if (mEntry.totals.rateSeconds > 0 && mEntry.mileRate > 0) {

				tempString = mEntry.totals.durationSecondsText + " x " + MyApp.currencySymbol + mEntry.totals.rateSecondsText + " = " + MyApp.currencySymbol + mEntry.totals.costSecondsText;
				mTvMileTotal.setVisibility(View.VISIBLE);
				mTvMileTotal.setText(tempString);
			}
		} else if (mEntry.totals.startSeconds > 0 || mEntry.totals.endSeconds > 0 || mEntry.totals.breakSeconds > 0) {

			mTvTitleMile.setVisibility(View.VISIBLE);
			if (mEntry.totals.startSeconds > 0 && mEntry.totals.endSeconds > 0) {
				milesTot = "= " + mEntry.totals.durationSecondsText;
			} else {
				milesTot = "";
			}
			tempMile1 = mEntry.totals.startSecondsText;

			tempMile2 = mEntry.totals.endSecondsText;
			String tempNote = mEntry.totals.breakSecondsText;
			tempMile1 = tempMile1 + " ~ " + tempMile2;
			if (tempNote.length() > 0) {
				tempMile1 = tempMile1 + "  (" + tempNote + ")";
			}

			if (milesTot.length() > 0) {
				tempMile1 = tempMile1 + "  " + milesTot + " " + MyApp.distanceUnit;
			}
			mTvMileContent.setVisibility(View.VISIBLE);
			mTvMileContent.setText(tempMile1);

			// The cost line needs a difference plus positive rates from both the totals and the
			// entry.
			if (milesTot.length() > 0 && mEntry.totals.rateSeconds > 0 && mEntry.mileRate > 0) {
				tempString = mEntry.totals.durationSecondsText + " x " + MyApp.currencySymbol + mEntry.totals.rateSecondsText + " = " + MyApp.currencySymbol + mEntry.totals.costSecondsText;
				mTvMileTotal.setVisibility(View.VISIBLE);
				mTvMileTotal.setText(tempString);
			}
		}
	}

	public void reloadAttachments() {
		// The old cursor is closed before a new one replaces the gallery adapter, so each reload
		// leaves exactly one open item cursor.
		if (mItemCursor != null) {
			mItemCursor.close();
		}

		String[] columns = AttachmentManager.COLUMNS;
		mItemCursor = mDb.queryItemsByParentAndType(columns, mItemId, 0);
		int count = mItemCursor.getCount();

		ThumbnailCursorAdapter adapter = new ThumbnailCursorAdapter(
				this, R.layout.view_note1_item_detail, mItemCursor);
		mGallery.setAdapter(adapter);

		// The saved position is applied only when it is inside the new row count. -1 or a stale
		// index leaves the gallery at its start.
		if (mCursorPosition >= 0 && mCursorPosition < count) {
			mGallery.setSelection(mCursorPosition, true);
		}
	}

	public void preprocessThumbs() {
		if (MyApp.debug)
			Log.e("ViewEntry", "preprocessing001 - start");

		// Scans the entry's rows matched by the "0,1" filter, resolves each stored text02 path,
		// and collects files that exist but have no thumbnail. A worker thread is started only
		// when at least one is missing.
		String actFilePath;
		File actFile;

		mMissingThumbs = new ArrayList<String>();

		String[] columns = { "text02" };
		Cursor imageCursor = mDb.queryItemsByParentTypeAndIds(columns, mItemId, 0, "0,1");
		int itemCount = imageCursor.getCount();

		for (int i = 0; i < itemCount; i++) {
			imageCursor.moveToPosition(i);

			actFilePath = MediaStore2.resolvePath(1, imageCursor.getString(0));

			if (MyApp.debug)
				Log.e("ViewEntry", "preprocessing001: fileuri:" + actFilePath);

			actFile = new File(actFilePath);
			File actThumbFile = new File(MyApp.thumbDir, mItemId + "_" + actFile.getName());

			/** Delete as zero file size is considered nonexisting */
			if (actFile.isFile() && actFile.length() == 0) {
				FileOps.deleteFile(actFile);
			}
			if (actThumbFile.isFile() && actThumbFile.length() == 0) {
				FileOps.deleteFile(actThumbFile);
			}

			if (actFile.isFile() && !actThumbFile.isFile()) {
				mMissingThumbs.add(actFilePath);

				if (MyApp.debug)
					Log.e("ViewEntry", "preprocessing001: thumb:" + actFilePath);
			}
		}
		// The cursor is closed before the worker starts, which only reads the path list.
		imageCursor.close();

		if (MyApp.debug)
			Log.e("ViewEntry", "preprocessing001: missingCount:" + mMissingThumbs.size());

		if (mMissingThumbs.size() > 0) {
			new ViewEntryMissingThumbsThread(ViewEntry.this).start();
		}
	}

}
