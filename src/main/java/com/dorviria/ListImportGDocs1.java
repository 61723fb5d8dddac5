/*
 * Lets the user sign in to Google Drive and browse spreadsheets, then the worksheets of one
 * spreadsheet, in a single list. viewState drives what the list shows: 0 hides it, 1 shows
 * importResult.spreadsheets and 2 shows importResult.worksheets. onCreate connects the DriveClient
 * and fetches spreadsheets right away if it is already connected. Loading and downloading run on
 * helper threads that get this activity and the shared uiHandler, each behind a progress dialog.
 * The back key steps from worksheets back to spreadsheets before it leaves the activity.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britenex.share.AppConfig;
import com.britenex.share.mod.api.google.DriveClient;
import com.britenex.share.mod.feed.EntryListAdapter;
import com.britenex.share.mod.feed.SheetListAdapter;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;
import com.britenex.dorviria.mod.entry.SpreadsheetApi;

public class ListImportGDocs1 extends AppCompatActivity {
	//non-persist state
	int spreadsheetIndex, viewState, worksheetIndex;
	/**
	 * Holds the spreadsheet and worksheet lists that updateListView binds. It must be filled
	 * before viewState is set to 1 or 2 and the list is refreshed.
	 */
	SpreadsheetApi importResult;

	//intent parameters
	long paramL1;
	private String paramS1;

	//data objects
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	DriveClient googleHelper;

	//ui references
	private ListView listView;
	private Button signInButton;
	ProgressDialog progressDialog;
	Toolbar toolbar;

	//initial values
	int errorCode = 999;
	String errorMessage = "Unknown";

	final Handler uiHandler = new GDocsHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retrieve parameters from launching Intent
		Bundle extras;
		extras = getIntent().getExtras();
		if(extras != null) {
			paramL1 = extras.getLong("mExtraImportParamL1");
			paramS1 = extras.getString("mExtraImportParamS1");
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		initViews();

		// set item specific action handlers
		listView.setOnItemClickListener(new GDocsItemClickListener(this));

		initAfterCreate();

		// Starts hidden; the list shows nothing until a fetch has filled importResult.
		viewState = 0;
		googleHelper = new DriveClient(this);
		// When a connection already exists, the spreadsheet fetch starts at once; otherwise
		// connect() is called and no fetch starts here.
		if(googleHelper.connected) {
			fetchSpreadsheets();
		} else {
			googleHelper.connect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The button label tracks the connection state after each resume. It offers sign-in while
		// disconnected and refresh once connected.
		googleHelper.resume();
		if(!googleHelper.connected) {
			signInButton.setText(R.string.share_sign_in);
		} else {
			signInButton.setText(R.string.share_refresh);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if(MyApp.debug) Log.e("ListImportGDocs1", "onBackPressed");
		// From the worksheet list (state 2), back returns to the spreadsheet list without a new
		// fetch, reusing importResult.spreadsheets. Any other state leaves the activity.
		if(viewState == 2) {
			viewState = 1;
			updateListView();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(AppConfig.debug) Log.e("ListImportGDocs1", "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 0, 1, R.string.share_help).setIcon(R.drawable.ic_md_help_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(AppConfig.debug) Log.e("ListImportGDocs1", "onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(AppConfig.debug) Log.e("ListImportGDocs1", "onOptionsItemSelected");
		switch (item.getItemId()) {
			case 0:
				Navigator.startHelp(this, 8);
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
	}

	public void fetchSpreadsheets() {
		// Both fetch methods show a cancelable indeterminate dialog, while syncSpreadsheet uses a
		// non-cancelable one (last argument false).
		progressDialog = ProgressDialog.show(this, null, getString(R.string.share_loading), true, true);
		SpreadsheetLoadThread thread = new SpreadsheetLoadThread(this);
		thread.start();
	}

	public void fetchSheet() {
		progressDialog = ProgressDialog.show(this, null, getString(R.string.share_loading), true, true);
		SheetLoadThread thread = new SheetLoadThread(this);
		thread.start();
	}

	public void syncSpreadsheet() {
		progressDialog = ProgressDialog.show(this, null, getString(R.string.share_loading), true, false);
		SheetDownloadThread thread = new SheetDownloadThread(this);
		thread.start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		switch(id) {
			default: dialog = null; break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
			default: break;
		}
	}

	public void initViews() {
		// Uses the same layout as the file import list, but hides the progress bar and the
		// directory header it does not use.
		setContentView(R.layout.shr_list_import_gdocs);
		initToolbar();
		initSignInButton();

		ProgressBar progressBar;
		TextView currentDirView;
		progressBar = (ProgressBar)findViewById(R.id.pb_01);
		currentDirView = (TextView)findViewById(R.id.tv_currDir);
		// The list gets its click listener in onCreate, right after this method returns.
		listView = (ListView)findViewById(R.id.lv_01);
		progressBar.setVisibility(View.GONE);
		currentDirView.setVisibility(View.GONE);
	}

	public void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		setTitle(R.string.share_m_imp_main_googlespreadsheet_title);
	}

	public void initSignInButton() {
		signInButton = (Button)findViewById(R.id.inc202_bt_01);
		signInButton.setText(R.string.share_sign_in);
		signInButton.setOnClickListener(new GDocsSignInListener(this));
	}

	public void updateListView() {
		// Each call builds a new adapter from the current importResult lists. A viewState outside
		// 0 to 2 leaves the list unchanged.
		switch(viewState) {
			case 0:
				listView.setVisibility(View.INVISIBLE);
				break;
			case 1:
				listView.setVisibility(View.VISIBLE);
				EntryListAdapter spreadsheetAdapter = new EntryListAdapter(this, importResult.spreadsheets);
				listView.setAdapter(spreadsheetAdapter);
				break;
			case 2:
				listView.setVisibility(View.VISIBLE);
				SheetListAdapter sheetAdapter = new SheetListAdapter(this, importResult.worksheets);
				listView.setAdapter(sheetAdapter);
				break;
		}
	}
}
