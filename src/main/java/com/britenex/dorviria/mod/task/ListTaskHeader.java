/*
 * A cursor from TaskCreator.queryLists feeds TaskListAdapter, and package-private fields hold the
 * selection and dialog inputs that this package's callback classes read and change. A long press
 * stores the row in selectedId, selectedName and selectedTime before any menu action runs; rename
 * and delete are confirmed through HeaderActionCallback and runAction, and a date change goes date
 * picker, then time picker. Sharing runs TaskExportThread, whose message 1 either mails the file
 * or starts TaskUploadThread, and whose upload reports back with message 2.
 */
package com.britenex.dorviria.mod.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.dorviria.mod.alarm.AlarmReminder;
import com.britenex.dorviria.mod.export.DocsUploader;
import com.britenex.share.mod.api.google.DriveClient;
import com.britenex.share.mod.dialog.DialogItem;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.dialog.dtpkr2.TimePickerDialog;
import com.britenex.share.mod.send.EntryShareSender;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;

import java.io.File;
import java.util.Calendar;

/**
 * The task lists (ListTop menu 31). A tap opens the list's tasks in ListTaskItem; a long press
 * offers rename, delete, date and time, duplicate, share, home-screen shortcut and reminder.
 */
public class ListTaskHeader extends AppCompatActivity {

	/** The share dialog's rows; each sends to EXPORT_TARGETS (0 SD card, 1 mail, 2 Drive) in EXPORT_FORMATS (0 text, 1 CSV). */
	static final DialogItem[] EXPORT_ITEMS = {
			new DialogItem("SD card. CSV", R.drawable.ic_menuc_folder),
			new DialogItem("Email. Text", R.drawable.ic_launcher_email),
			new DialogItem("Email. CSV", R.drawable.ic_launcher_email),
			new DialogItem("Google Drive. Text", R.drawable.logo_gdrive),
			new DialogItem("Google Drive. CSV", R.drawable.logo_gdrive) };
	/**
	 * Indexed by the share dialog's row in step with EXPORT_ITEMS; for example row 3 gives target
	 * 2 (Drive) and format 0 (text).
	 */
	static final int[] EXPORT_TARGETS = {0, 1, 1, 2, 2};
	static final int[] EXPORT_FORMATS = {1, 0, 1, 0, 1};

	/**
	 * Labels of the display option dialog; the chosen index becomes detailLevel, which is passed
	 * to TaskListAdapter.
	 */
	static final String[] DETAIL_LABELS = {"Name and date", "With tasks"};

	/**
	 * entryStore is opened in onCreate and closed in onDestroy; dataSource wraps it for list
	 * queries, creation, duplication and deletion.
	 */
	DbAdapter entryStore;
	TaskCreator dataSource;
	/**
	 * exportSource tells startExport whether Drive is signed in (connected).
	 */
	DriveClient exportSource;
	DocsUploader client;

	/**
	 * The lists shown in listView; refreshList replaces it and every change requeries it.
	 */
	Cursor cursor;
	ListView listView;
	SharedPreferences.Editor editor;
	/**
	 * Kept as a field so DatePickerCallback can dismiss it.
	 */
	DatePickerDialog dialog;
	/**
	 * Replaced by each showNameDialog call and read when Save is pressed, by CreateHeaderCallback
	 * or runAction.
	 */
	EditText nameInput;
	ProgressDialog progressDialog;

	/**
	 * The list last long-pressed or tapped; selectedTime is also changed by the date picker before
	 * the time picker opens.
	 */
	long selectedId, selectedTime;
	int selectedPosition;
	String selectedName;
	int sortOrder, detailLevel;
	/** The context item (100 rename, 101 delete) that HeaderActionCallback confirms. */
	int action;
	int exportTarget, exportFormat;
	String exportText, exportFileName;
	/**
	 * Filled by the export and upload threads before they send their message to handler.
	 */
	int resultCode;
	String resultMessage;

	/** 1: the export file is written (TaskExportThread); 2: the upload is done (TaskUploadThread). */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message closes the progress dialog shown when its thread started.
			progressDialog.dismiss();
			// A written file (message 1) goes to the mail sender for target 1 and, with a new
			// progress dialog, to the upload thread for target 2; target 0 and any failure fall
			// through to the toast of resultMessage.
			if (msg.what == 1 && resultCode == 0 && exportTarget == 1) {
				new EntryShareSender(ListTaskHeader.this).send("Tasks. " + selectedName, exportText,
						new File(MyApp.exportDir, exportFileName));
			} else if (msg.what == 1 && resultCode == 0 && exportTarget == 2) {
				progressDialog = ProgressDialog.show(ListTaskHeader.this, null, getString(R.string.share_exporting), true, true);
				new TaskUploadThread(ListTaskHeader.this).start();
			} else if (msg.what == 2) {
				Toast.makeText(ListTaskHeader.this, resultCode == 0 ? "Uploaded: " + exportFileName
						: "Upload failed: " + resultCode + ". " + resultMessage, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ListTaskHeader.this, resultMessage, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mod_list_header);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		// ThemeColors.colors is indexed by the app-wide theme number.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));
		setTitle(R.string.share_m_task_title);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is shared with the listeners, which put and commit their choices through it.
		editor = prefs.edit();
		sortOrder = prefs.getInt("todo_sort_order", 0);
		detailLevel = prefs.getInt("todo_detail_level", 0);

		entryStore = new DbAdapter(this);
		entryStore.open();
		dataSource = new TaskCreator(this, entryStore);
		exportSource = new DriveClient(this);

		TextView emptyView = (TextView) findViewById(R.id.tv_nodata);
		emptyView.setText("No list found.\n\nUse \"New\" in MENU to add one.");
		listView = (ListView) findViewById(R.id.lv_01);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new HeaderItemClickListener(this));
		listView.setOnCreateContextMenuListener(new HeaderContextMenuListener(this));
		// refreshList needs listView, so it runs after the view lookups.
		refreshList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the lists may have changed in ListTaskItem or in the reminder picker
		cursor.requery();
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before the database it reads from.
		cursor.close();
		entryStore.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 2 are the cases of onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.share_new);
		menu.add(0, 1, 1, R.string.share_sort_option);
		menu.add(0, 2, 2, R.string.share_display_option);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// An empty name field; CreateHeaderCallback creates the list on Save.
			showNameDialog(R.string.share_new, "", new CreateHeaderCallback(this));
			break;
		case 1:
			// The current order is preselected, and alwaysCallSingleChoiceCallback runs the
			// listener on each tap, so the choice is saved and the dialog dismissed at once.
			new MaterialDialog.Builder(this).title(R.string.share_sort_option).items(TaskCreator.SORT_LABELS)
					.itemsCallbackSingleChoice(sortOrder, new SortOrderListener(this)).alwaysCallSingleChoiceCallback().show();
			break;
		case 2:
			new MaterialDialog.Builder(this).title(R.string.share_display_option).items(DETAIL_LABELS)
					.itemsCallbackSingleChoice(detailLevel, new DetailLevelListener(this)).alwaysCallSingleChoiceCallback().show();
			break;
		}
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Stored so that runAction, reached through HeaderActionCallback, knows whether rename or
		// delete was confirmed.
		action = item.getItemId();
		switch (action) {
		case 100:
			showNameDialog(R.string.share_rename, selectedName, new HeaderActionCallback(this));
			break;
		case 101:
			new MaterialDialog.Builder(this).title(selectedName).content("The list and its tasks will be deleted.")
					.positiveText(R.string.share_delete).negativeText(R.string.share_cancel)
					.callback(new HeaderActionCallback(this)).show();
			break;
		case 102:
			// The picker opens at the list's stored date; DatePickerCallback then saves the date
			// and opens the time picker.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(selectedTime);
			dialog = DatePickerDialog.newInstance(new DatePickerCallback(this), c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);
			dialog.show(getFragmentManager(), "mDatePickerDialog");
			break;
		case 103:
			// A result above zero counts as success, and the requery shows the copy.
			if (dataSource.duplicate(selectedId) > 0) {
				cursor.requery();
			} else {
				Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		case 104:
			ShareDialogs.showShareOptions(this, EXPORT_ITEMS);
			break;
		case 105:
			Intent intent = new Intent(this, ListTaskItem.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("mSelectedHeaderId", selectedId);
			// A name of only spaces falls back to the screen title, so the shortcut does not get a
			// blank label.
			String label = selectedName.trim().length() > 0 ? selectedName : getString(R.string.share_m_task_title);
			// The shortcut id task_ plus the list id is one per list, and its intent carries the
			// same extra a tap on the list sends.
			ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, "task_" + selectedId)
					.setShortLabel(label).setIntent(intent)
					.setIcon(IconCompat.createWithResource(this, R.drawable.ic_type_task)).build();
			// requestPinShortcut returns false when the launcher does not support pinning, and the
			// toast reports which happened.
			boolean requested = ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
			Toast.makeText(this, requested ? "Shortcut requested: " + label : "The launcher does not accept shortcuts",
					Toast.LENGTH_SHORT).show();
			break;
		case 106:
			new AlarmReminder(this).openAlarmPicker(selectedId, 1);
			break;
		}
		return true;
	}

	void showNameDialog(int title, String name, MaterialDialog.ButtonCallback callback) {
		// A new EditText replaces nameInput on each call, so the callback reads the field of the
		// dialog that is open.
		View view = LayoutInflater.from(this).inflate(R.layout.diag_et1, null);
		nameInput = (EditText) view.findViewById(R.id.et_01);
		nameInput.setText(name);
		new MaterialDialog.Builder(this).title(title).customView(view, false)
				.positiveText(R.string.share_save).negativeText(R.string.share_cancel).callback(callback).show();
	}

	/** The confirmed rename (100) or delete (101) of the selected list. */
	void runAction() {
		if (action == 100) {
			// Rename reads nameInput, which showNameDialog filled with the old name.
			entryStore.renameEntry(selectedId, nameInput.getText().toString());
		} else {
			// Any other action reaching here is 101, the delete dialog's.
			dataSource.deleteEntries(selectedId);
			// deletedLabel is filled by deleteEntries, so it is read only after that call.
			Toast.makeText(this, dataSource.deletedLabel + " " + getString(R.string.share_items_deleted),
					Toast.LENGTH_SHORT).show();
		}
		cursor.requery();
	}

	/** The second step of a date change (DatePickerCallback): the time picker at the list's time. */
	void showTimePicker() {
		Calendar c = Calendar.getInstance();
		// Starts at selectedTime, which DatePickerCallback has just set to the picked date.
		c.setTimeInMillis(selectedTime);
		TimePickerDialog.newInstance(new TimePickerCallback(this), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), MyApp.timeFormat == 1, true).show(getFragmentManager(), "mTimePickerDialog");
	}

	/** Queries the lists again in sortOrder and shows them at detailLevel. */
	void refreshList() {
		// The old cursor is closed before it is replaced; on the first call, from onCreate, it is
		// still null.
		if (cursor != null) {
			cursor.close();
		}
		// sortOrder must be a valid index into TaskCreator.SORT_ORDERS.
		cursor = dataSource.queryLists(DbAdapter.TITLE_COLUMNS, TaskCreator.SORT_ORDERS[sortOrder]);
		// The same adapter serves ListTaskItem, which passes true and 0; this screen passes false
		// and detailLevel.
		listView.setAdapter(new TaskListAdapter(this, cursor, dataSource, false, detailLevel));
	}

	/** Exports the selected list as the share dialog's row which says (ShareDialogs pickers). */
	public void startExport(int which) {
		// which indexes both arrays; for example row 2 (Email. CSV) gives target 1 and format 1.
		exportTarget = EXPORT_TARGETS[which];
		exportFormat = EXPORT_FORMATS[which];
		// Drive when not signed in: this pick only signs in, as in the report screen
		if (exportTarget == 2 && !exportSource.connected) {
			exportSource.connect();
			return;
		}
		// The dialog stays up until handler receives the thread's message.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.share_exporting), true, true);
		new TaskExportThread(this).start();
	}
}
