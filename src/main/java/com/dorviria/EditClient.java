/*
 * Shows a form for one client record and saves it through ClientOper, which sits on a DbAdapter
 * connection shared with this activity. onCreate reads the id extra and loads the row only if that
 * id is positive, then copies the record into seven text fields. saveClient copies the fields back
 * and inserts or updates depending on that same id. The adapter is opened around the load in
 * onCreate and closed after it, reopened in onResume and closed in onPause. The save and cancel
 * buttons get listener objects that are built with this activity.
 */
package com.dorviria;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientData;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;

public class EditClient extends Activity{

	/**
	 * One adapter is shared with clientTable, so opening or closing it here affects every query
	 * clientTable makes.
	 */
	private DbAdapter dbHelper;
	private ClientOper clientTable;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	//Widgets
	
	private EditText titleField;
	private EditText noteField;
	private EditText phone1Field;
	private EditText phone2Field;
	private EditText addressField;
	private EditText emailField;
	private EditText webField;

	private Button saveButton;
	private Button cancelButton;
	
	/**
	 * The row id to edit; it stays 0 when no extras arrive, and getLong also gives 0 when the key
	 * is absent.
	 */
	private long clientId;
	/**
	 * Starts as an empty ClientData and is filled from the database only when a row is found.
	 */
	private ClientData clientRecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if(MyApp.debug){Log.e("EditProject", "onCreate");}

		Bundle extras = getIntent().getExtras();
		if(extras!=null) {					
			clientId = extras.getLong("mExtraLabelId");
		}

		dbHelper = new DbAdapter(this);
		clientTable = new ClientOper(this, dbHelper);

		clientRecord = new ClientData();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// Must run before the listeners are set, because it is what assigns saveButton and
		// cancelButton.
		initViews();


		saveButton.setOnClickListener(new EditClientDoneListener(this));
		cancelButton.setOnClickListener(new EditClientCancelListener(this));

		// Opened just for the load below and closed again at the end of onCreate.
		dbHelper.open();

		//load cursor and map it to the client record
		if(clientId != -1 && clientId > 0) {

			// The cursor is closed on both branches: right after loading when a row exists, or
			// before the toast when none does.
			Cursor labelCursor = clientTable.query(clientId);
			if(labelCursor.moveToFirst()) {
				clientRecord.loadFrom(labelCursor);	

				labelCursor.close();

			}else{//if

				labelCursor.close();

				Toast.makeText(this, "Cannot find requested project", Toast.LENGTH_LONG).show();
				finish();
			}
		}//if

		// For a new client these are the default values of a fresh ClientData.
		titleField.setText(clientRecord.title);
		noteField.setText(clientRecord.note);
		phone1Field.setText(clientRecord.phone1);
		phone2Field.setText(clientRecord.phone2);
		addressField.setText(clientRecord.address);
		emailField.setText(clientRecord.email);
		webField.setText(clientRecord.web);

		dbHelper.close();

	}//onCreate

	@Override
	protected void onResume() {
		if(MyApp.debug){Log.e("EditProject", "onResume");}

		// Reopened here because onCreate closed the adapter after its load, and onPause closes it
		// again.
		dbHelper.open();
		refresh();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(MyApp.debug){Log.e("EditProject", "onPause");}

		dbHelper.close();
		super.onPause();
	}



	@Override
	protected void onDestroy() {
		if(MyApp.debug){Log.e("EditProject", "onDestroy");}

		super.onDestroy();
	}



	/**
	 * Empty, so the onResume call to it has no effect.
	 */
	public void refresh() {

	}

	/**
	 * Return object that needs to persist during configuration change.
	 */
	public Object onRetainNonConfigurationInstance() {
		if(MyApp.debug){Log.e("EditProject", "onRetainNonConfigurationInstance");}

		// Returns null, so nothing is carried across a configuration change.
		return null;
	}



	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if(MyApp.debug){Log.e("EditProject", "onSaveInstanceState");}

	}

	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		if(MyApp.debug){Log.e("EditProject", "onRestoreInstanceState");}
	}

	public void onConfigurationChanged(Configuration config) {
		if(MyApp.debug){Log.e("EditProject", "onConfigurationChanged");}

		super.onConfigurationChanged(config);
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Reports every item as handled without acting on it.
		return true;
	}

	public boolean onContextItemSelected(MenuItem item) {

		return true;

	}//onContextItemSelected

	protected Dialog onCreateDialog(int id) {

		if(MyApp.debug){Log.e("EditProject", "onCreateDialog");}
		// No dialog ids are handled, so any showDialog call gets null.
		return null;

	}//onCreateDialog


	protected void onPrepareDialog(int id,Dialog dialog) {

		if(MyApp.debug){Log.e("EditProject", "onPrepareDialog");}

	}//onPrepareDialog


	/**
	 * Copies every field, then inserts when clientId is not positive and otherwise updates row
	 * clientId. A result of 0 or less from either call only shows a toast; the activity stays
	 * open.
	 */
	public void saveClient() {


		clientRecord.title = titleField.getText().toString();
		clientRecord.note = noteField.getText().toString();
		clientRecord.phone1 = phone1Field.getText().toString();
		clientRecord.phone2 = phone2Field.getText().toString();
		clientRecord.address = addressField.getText().toString();
		clientRecord.email = emailField.getText().toString();
		clientRecord.web = webField.getText().toString();

		// Example: no extra leaves clientId 0, so a new row is inserted; clientId 7 updates row 7.
		if(clientId<=0){
			clientRecord.id = clientTable.insert(clientRecord);
			// A failed insert only shows a toast, and clientRecord.id keeps that non-positive
			// value.
			if(clientRecord.id <=0) {Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();}

		}else{
			// The id is set before update so the update targets the row that was loaded.
			clientRecord.id = clientId;
			if(clientTable.update(clientRecord)<=0) {Toast.makeText(this, R.string.share_update_failed, Toast.LENGTH_SHORT).show();}

		}//if

	}//saveClient

	public void initViews() {

		// Must come before the findViewById calls, which look up views in this layout.
		setContentView(R.layout.edit_client);

		titleField = (EditText) findViewById(R.id.et_title);
		noteField = (EditText) findViewById(R.id.et_note);
		phone1Field = (EditText) findViewById(R.id.et_phone1);
		phone2Field = (EditText) findViewById(R.id.et_phone2);
		addressField = (EditText) findViewById(R.id.et_addr);
		emailField = (EditText) findViewById(R.id.et_email);
		webField = (EditText) findViewById(R.id.et_web);
		
		saveButton = (Button) findViewById(R.id.inc202_bt_01);
		cancelButton = (Button) findViewById(R.id.inc202_bt_03);
		
		Button templateButton = (Button) findViewById(R.id.inc202_bt_02);
		
		// Only the inc202_bt_02 button is hidden; it is held in a local because nothing else here
		// uses it.
		templateButton.setVisibility(View.GONE);
		saveButton.setText(R.string.share_save);
		cancelButton.setText(R.string.share_cancel);

	}//initViews

}//class
