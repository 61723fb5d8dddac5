/*
 * Shows the time entries parsed from an import source and lets the user open one entry's detail
 * and import it, or import all of them. onCreate reads the path and parameters from the launching
 * intent, builds the database helper, the parsed-entry holder (importData) and the import worker,
 * opens the database and then calls loadFile. Each long step shows a progress dialog and starts a
 * helper thread that gets this activity and the shared uiHandler. importData.entries is read by
 * the list adapter, the detail dialog and the record count, and selectedIndex picks one entry from
 * it. The importWorker.aborted flag is set when the activity pauses and cleared again before each
 * import-all run.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britenex.share.AppConfig;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;
import com.dorviria.data.TimeEntryImporter;
import com.britenex.dorviria.mod.entry.CsvEntryImporter;
import com.britenex.dorviria.mod.entry.EntryListAdapter;
import com.britenex.dorviria.mod.entry.SpreadsheetApi;

public class ListImportFile2 extends AppCompatActivity {
	// non-persisted state
	TimeEntryImporter importWorker;
	/**
	 * Holds the parsed entries list that refreshList, onPrepareDialog and updateRecordCount all
	 * read; it stays empty or null until the load thread fills it.
	 */
	CsvEntryImporter importData;
	/**
	 * Index into importData.entries used by onPrepareDialog for the detail dialog, so it must be
	 * in range whenever DETAIL_DIALOG is shown.
	 */
	int selectedIndex;
	/**
	 * Compared with SpreadsheetApi.importFilePath to choose between the spreadsheet and CSV forms
	 * of the title, help page and record count text.
	 */
	String selectedPath;

	// ui references
	private TextView currentDirView;
	private ProgressBar progressBar;
	ProgressDialog progressDialog;
	private ListView listView;
	private TextView detailText;
	Toolbar toolbar;

	// intent parameters
	private long paramL1;
	private String paramS1, paramS2;

	private DbAdapter dbHelper;

	int importedCount;
	String importLabel;

	// dialog ids
	public static final int
			DETAIL_DIALOG = 1,
			IMPORT_ALL_DIALOG = 2;

	// thread handlers
	final Handler uiHandler = new ImportHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retrieve caller parameters from launching Intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			selectedPath = extras.getString("mSelectedAbsolutePath");
			paramL1 = extras.getLong("mExtraImportParamL1");
			paramS1 = extras.getString("mExtraImportParamS1");
			paramS2 = extras.getString("mExtraImportParamS2");
		}
		if (MyApp.debug) {
			Log.e("ListImportFile2", "File:" + selectedPath);
		}

		// initialize data access objects
		dbHelper = new DbAdapter(this);
		importData = new CsvEntryImporter(this);
		importWorker = new TimeEntryImporter(this, dbHelper);

		// Must run after the extras are read, because initToolbar calls equals on selectedPath;
		// the launching intent therefore has to supply the path extra.
		initViews();

		// set item specific action handlers
		listView.setOnItemClickListener(new ImportFileItemListener(this));

		// initialize db
		dbHelper.open();
		initAfterCreate();
		// Runs last, after the item listener is attached and the database is opened.
		loadFile();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Raising the flag before the activity pauses lets a running import see it; the 100 ms
		// sleep blocks the UI thread briefly before super.onPause.
		importWorker.aborted = true;
		try {
			Thread.sleep(100);
		} catch (InterruptedException ignored) { }
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (AppConfig.debug)
			Log.e("ListImportFile2", "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 0, 1, R.string.share_help).setIcon(R.drawable.ic_md_help_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (AppConfig.debug)
			Log.e("ListImportFile2", "onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (AppConfig.debug)
			Log.e("ListImportFile2", "onOptionsItemSelected");
		switch (item.getItemId()) {
			case 0:
				// The spreadsheet path opens a different help page than a CSV file.
				if (selectedPath.equals(SpreadsheetApi.importFilePath)) {
					Navigator.startHelp(this, 8);
				} else {
					Navigator.startHelp(this, 7);
				}
				break;
		}
		return true;
	}

	public void initAfterCreate() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Removing the managed dialogs makes the next showDialog call rebuild them through
		// onCreateDialog, rather than reuse the old instances.
		removeDialog(IMPORT_ALL_DIALOG);
		removeDialog(DETAIL_DIALOG);
	}

	public void refreshList() {
		// A new adapter is built from the current entries list on every call, so calling this
		// after a load shows the fresh data.
		EntryListAdapter adapter = new EntryListAdapter(this, importData.entries);
		listView.setAdapter(adapter);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		switch (id) {
			case DETAIL_DIALOG:
				dialog = createDetailDialog();
				break;
			case IMPORT_ALL_DIALOG:
				dialog = createImportAllDialog();
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DETAIL_DIALOG:
				// Runs after createDetailDialog, which assigned detailText. It renders the chosen
				// entry's HTML into that view each time the dialog opens.
				String htmlData = importData.entries.get(selectedIndex).toHtml();
				detailText.setText(Html.fromHtml(htmlData));
				break;
		}
	}

	public AlertDialog createDetailDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		View v = factory.inflate(R.layout.diag_tv, null);

		detailText = (TextView) v.findViewById(R.id.tv_01);

		// The positive button imports just the entry whose detail is shown; the negative button
		// only dismisses.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.share_m_imp_item_detail)
				.setView(v)
				.setPositiveButton(R.string.share_import, new ImportConfirmListener(this))
				.setNegativeButton(R.string.share_close, null)
				.create();

		return dialog;
	}

	public AlertDialog createImportAllDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.share_import_all)
				.setMessage("Entire file content will be imported.")
				.setPositiveButton(R.string.share_ok, new ImportAllConfirmListener(this))
				.setNegativeButton(R.string.share_cancel, new NoOpClickListener(this))
				.create();
		return dialog;
	}

	public void loadFile() {
		// The loading dialog is indeterminate and cancelable (last argument true).
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.share_loading), true, true);
		FileImportThread loadRunnable = new FileImportThread(this);
		loadRunnable.start();
	}

	public void importEntries() {
		// Clearing the flag stops an earlier onPause from cancelling this new run. This dialog
		// cannot be cancelled (last argument false).
		importWorker.aborted = false;
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.share_importing), true, false);
		ImportAllThread importRunnable = new ImportAllThread(this);
		importRunnable.start();
	}

	public void importSelectedEntry() {
		// Unlike importEntries, this leaves importWorker.aborted as it is.
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.share_importing), true, false);
		ImportOneThread importRunnable = new ImportOneThread(this);
		importRunnable.start();
	}

	public void initViews() {
		setContentView(R.layout.shr_list_import_gdocs);
		initToolbar();
		initImportButton();

		progressBar = (ProgressBar) findViewById(R.id.pb_01);
		currentDirView = (TextView) findViewById(R.id.tv_currDir);

		listView = (ListView) findViewById(R.id.lv_01);

		// The inline progress bar stays hidden; progress is shown through progressDialog instead.
		progressBar.setVisibility(View.GONE);
		currentDirView.setTextColor(Color.WHITE);
		listView.setFastScrollEnabled(true);
	}

	public void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		if (selectedPath.equals(SpreadsheetApi.importFilePath)) {
			setTitle("Entries (Google Docs)");
		} else {
			setTitle("Entries (CSV File)");
		}
	}

	public void initImportButton() {
		Button importButton;
		importButton = (Button) findViewById(R.id.inc202_bt_01);
		importButton.setText(R.string.share_import_all);
		importButton.setOnClickListener(new ShowImportDialogListener(this));
	}

	public void updateRecordCount() {
		// Null and empty lists both hide the header. With 12 entries from the spreadsheet path it
		// reads "• Total records: 12". For a CSV file the path line comes first, then the count on
		// a second line.
		if ((importData.entries != null)
				&& (importData.entries.size() != 0)) {
			currentDirView.setVisibility(View.VISIBLE);
			if (selectedPath.equals(SpreadsheetApi.importFilePath)) {
				currentDirView.setText("\u2022 Total records: "
						+ importData.entries.size());
			} else {
				currentDirView.setText("\u2022 " + selectedPath
						+ "\n\u2022 Total records: "
						+ importData.entries.size());
			}
		} else {
			currentDirView.setVisibility(View.GONE);
		}
	}
}
