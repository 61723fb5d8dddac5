/*
 * Exports time entries, tasks or expenses to a file in MyApp.exportDir. The file then goes to an
 * SD-card toast, an e-mail share or a Drive upload, as chosen by the exportTarget extra. The
 * source and format spinners set sourceIndex and formatIndex; a worker thread builds the file and
 * posts a code to uiHandler. For Drive, uiHandler starts a second thread, ExportThread, once the
 * file exists. The database stays open from onCreate to onDestroy for these threads.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.mod.api.google.DriveClient;
import com.britenex.share.mod.send.EntryShareSender;
import com.britenex.share.utils.FileOps;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;
import com.dorviria.data.ShareDialogs;
import com.britenex.dorviria.mod.entry.CsvEntryImporter;
import com.britenex.dorviria.mod.entry.TimeEntryHelper;
import com.britenex.dorviria.mod.expn.ExpenseCreator;
import com.britenex.dorviria.mod.export.DocsUploader;
import com.britenex.dorviria.mod.task.TaskCreator;

import java.io.File;

public class PrefExport1 extends AppCompatActivity {

	//-------------------
	// State
	//-------------------
	int sourceIndex = 0, formatIndex = 1;

	//-------------------
	// Context
	//-------------------
	int exportTarget = 1;
	/**
	 * exportTarget is 0 for SD card, 1 for e-mail and 2 for Drive, matching the titles in
	 * initToolbar. exportFileName is the bare name of the last file written, which the UI thread
	 * uses to rebuild its path.
	 */
	String exportFileName;
	/**
	 * Read only by uiHandler's Drive toast: 0 reports success, and any other value is shown with
	 * uploadMessage. Both keep their start values until something sets them.
	 */
	int uploadResult = 999;
	String uploadMessage = "Unknown";

	//-------------------
	// Objects
	//-------------------
	private TaskCreator taskExporter;
	private ExpenseCreator expenseExporter;
	TimeEntryHelper timeEntryHelper;
	DriveClient googleDocs;
	DocsUploader client;

	//-------------------
	// App Framework
	//-------------------
	private DbAdapter database;
	ProgressDialog progressDialog; 	

	// Takes the export threads' reports: 1 file written (SD card), 2 file written for e-mail or,
	// for Drive, uploaded by ExportThread, 3 file written for Drive (the upload starts).
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every code first closes the current progress dialog; the file path is rebuilt from
			// exportDir and exportFileName.
			if(progressDialog != null) { progressDialog.dismiss(); }
			File file = new File(MyApp.exportDir, exportFileName);
			if(msg.what == 3) {
				// For Drive the second progress dialog is cancelable, and ExportThread takes over
				// with this activity.
				progressDialog = ProgressDialog.show(PrefExport1.this, null, getString(R.string.share_exporting), true, true);
				new ExportThread(PrefExport1.this).start();
			} else if(msg.what == 2 && exportTarget == 1) {
				new EntryShareSender(PrefExport1.this).send(file.getName(), "", file);
			} else if(msg.what == 2) {
				Toast.makeText(PrefExport1.this, uploadResult == 0 ? "Uploaded: " + exportFileName
						: "Upload failed: " + uploadResult + ". " + uploadMessage, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(PrefExport1.this, "Exported: " + file.getPath(), Toast.LENGTH_LONG).show();
			}
		}
	};

	//-------------------
	// UI
	//-------------------
	private TextView currDirText;
	private Spinner sourceSpinner;
	private Spinner formatSpinner;
	Toolbar toolbar;


	//--------------------------------
	// Lifecycle
	//--------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras the target stays 1 (e-mail); with extras but no such key, Bundle.getInt
		// gives 0, the SD card.
		if(extras != null) {
			exportTarget = extras.getInt("mExtraExportTarget");
		}

		database = new DbAdapter( this );
		// Open for the screen's whole life and closed in onDestroy, so an export thread still
		// running after onPause can query it.
		database.open(); 
		taskExporter = new TaskCreator( this, database );
		expenseExporter = new ExpenseCreator(this, database);
		googleDocs = new DriveClient(this); 

		initViews(); 
	}

	@Override
	protected void onResume() {
		// Reconnects the Drive client each time the screen returns; the spinner positions come
		// back from the index fields.
		googleDocs.connect();
		sourceSpinner.setSelection(sourceIndex);
		formatSpinner.setSelection(formatIndex);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		database.close();
		super.onDestroy();
	}

	//--------------------------------
	// Action bar
	//--------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(MyApp.debug) { Log.e("PrefExport", "onCreateOptionsMenu"); }
		super.onCreateOptionsMenu(menu); 
		// The sign-in item shows for every target except the SD card, and tapping it opens the
		// backup settings.
		if(exportTarget != 0) {
			menu.add(Menu.NONE, 0, 1, R.string.share_sign_in).setIcon(R.drawable.ic_md_account_l);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(MyApp.debug) { Log.e("PrefExport", "onPrepareOptionsMenu"); }
		super.onPrepareOptionsMenu(menu); 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(MyApp.debug) { Log.e("PrefExport", "onOptionsItemSelected"); }
		switch (item.getItemId()) {
		case 0: Navigator.startBackupConfig(this); break;
		}
		return true; 
	}

	//--------------------------------
	// Dialogs
	//--------------------------------

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case 0:    
			dialog = new AlertDialog.Builder( this ) 
			.setTitle("Export data type") 
			.setItems(R.array.export_source, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int selectedIdx) {
					// Moving the spinner fires its listener, which updates sourceIndex.
					sourceSpinner.setSelection(selectedIdx);
					dialog.dismiss(); 
				}
			})
			.create();
			break;
		case 1:    
			dialog = new AlertDialog.Builder( this ) 
			.setTitle(R.string.prefexport_format) 
			.setItems(R.array.export_format, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int selectedIdx) {
					// Moving the spinner fires its listener, which updates formatIndex.
					formatSpinner.setSelection(selectedIdx);
					dialog.dismiss(); 
				}
			})
			.create();
			break;
		}
		return dialog; 
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) { }

	//--------------------------------
	// Views
	//--------------------------------

	public void initViews() { 
		setContentView(R.layout.shr_pref_export2); 

		initToolbar(); 

		currDirText = (TextView) findViewById(R.id.tv_currDir);
		// Shows the export directory relative to the storage root; for example, root /sdcard and
		// dir /sdcard/App/export show /App/export.
		currDirText.setText( MyApp.exportDir.replaceAll(MyApp.storageRoot, "") );

		sourceSpinner = (Spinner) findViewById(R.id.sp_01);
		formatSpinner = (Spinner) findViewById(R.id.sp_02); 

		Button exportButton = (Button) findViewById(R.id.inc202_bt_01);
		exportButton.setText(R.string.share_export);
		exportButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				if(MyApp.debug) { Log.e("PrefExport", "Selected: "+ sourceIndex); }
				exportData();
			}
		});

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.export_source, android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sourceSpinner.setAdapter(adapter);
		sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {

				// 0 is time entries, 1 tasks and 2 expenses, as exportData and buildExportContent
				// read it.
				sourceIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

		});

		adapter = ArrayAdapter.createFromResource(
				this, R.array.export_format, android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		formatSpinner.setAdapter(adapter);


		formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {

				// Passed to the exporters. For time entries it also picks the extension from
				// ShareDialogs.exportFileExtensions and, at format 1, adds the CSV header row.
				formatIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById( R.id.toolbar );
		setSupportActionBar( toolbar );
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled( false );
		actionBar.setHomeButtonEnabled( false );
		// Any target other than 0, 1 or 2 keeps the default title.
		if(exportTarget == 0) {
			setTitle(R.string.share_m_exp1_to_sdcard);
		} else if(exportTarget == 1) {
			setTitle(R.string.share_m_exp1_to_email);
		} else if(exportTarget == 2) {
			setTitle(R.string.share_m_exp1_to_gdoc);
		}
	}

	//--------------------------------
	// Actions
	//--------------------------------

	public void exportData() {
		// For Drive without a connection this only starts connecting and writes nothing; the user
		// must tap export again once connected.
		if(exportTarget == 2 && ! googleDocs.connected) { 
			googleDocs.connect();
			
		} else { 
			progressDialog = ProgressDialog.show( this, null, 
					getString(R.string.share_exporting), true, true );

			new Thread() {
				public void run() {					
					// Reset first, so a sourceIndex outside 0 to 2 leaves it null.
					exportFileName = null;
					if(sourceIndex == 1) {
						exportFileName = taskExporter.export(formatIndex); 
					} else if(sourceIndex == 2) {
						exportFileName = expenseExporter.export(formatIndex);
					} else if(sourceIndex == 0) {
						exportFileName = buildTimeEntries();
					}

					// The code tells uiHandler which hand-off to run: 1 is the SD toast, 2 the
					// e-mail share and 3 the Drive upload.
					if(exportTarget == 0) {
						uiHandler.sendMessage(uiHandler.obtainMessage(1)); 
					} else if(exportTarget == 1) {
						uiHandler.sendMessage(uiHandler.obtainMessage(2)); 
					} else if(exportTarget == 2) {
						uiHandler.sendMessage(uiHandler.obtainMessage(3)); 
					}

				} 
			}.start(); 
		}

	}

	/**
	 * Same flow as exportData but without the Drive connection check; the name comes from
	 * buildExportContent, which returns an empty string for an unknown source.
	 */
	public void startExportThread() {
		progressDialog = ProgressDialog.show( this, null, 
				getString(R.string.share_exporting), true, true );

		Thread extractThread = new Thread() {
			public void run() { 
				exportFileName = buildExportContent(); 
				if(exportTarget == 0) {
					uiHandler.sendMessage(uiHandler.obtainMessage(1));
				} else if(exportTarget == 1) {
					uiHandler.sendMessage(uiHandler.obtainMessage(2));
				} else if(exportTarget == 2) {
					uiHandler.sendMessage(uiHandler.obtainMessage(3));
				}
			} 
		};

		extractThread.start();
	}

	public String buildExportContent() { 
		String r = "";
		switch(sourceIndex) { 
		case 0: r = buildTimeEntries(); break;
		case 1: r = taskExporter.export(formatIndex); break;
		case 2: r = expenseExporter.export(formatIndex); break;
		} 
		return r;
	}

	public String buildTimeEntries() {

		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored list sort order, default 1, indexes EntryManager.SORT_ORDERS, so the export
		// follows the list's order.
		int sortOrder = p.getInt("key_listentry_sort_order", 1);

		EntryManager entryManager = new EntryManager(this, database);
		StringBuffer b = new StringBuffer();

		// Header row
		switch (formatIndex) {
		case 1:  b.append(CsvEntryImporter.csvHeader()); break;
		}

		// Data rows
		int rowCount; 
		// Selects every event except those whose text05 is 'M', and formats each with the same
		// formatIndex as the header.
		Cursor cursor = database.queryEventsWhere(
				DbAdapter.EVENT_COLUMNS, 
				"text05!='M'", null,
				EntryManager.SORT_ORDERS[ sortOrder ] );
		rowCount = cursor.getCount(); 
		for(int i=0; i<rowCount; i++) {
			cursor.moveToPosition(i);
			b.append(entryManager.buildEntryFromCursor(cursor).format(formatIndex));
		}  
		cursor.close(); 

		// The file is the result: <exportDir>/Entry_<yyyyMMdd_HHmmss>.<ext>; its name goes to
		// exportFileName.
		String fileName = ShareDialogs.ExportFilePrefixes[0]
				+ ShareDialogs.timestampFormat.format(System.currentTimeMillis())
				+ "." + ShareDialogs.exportFileExtensions[formatIndex];
		// Written in one call after all rows are buffered.
		FileOps.writeToFile(new File(MyApp.exportDir, fileName), b.toString(), false, false);
		return fileName; 

	}

}
