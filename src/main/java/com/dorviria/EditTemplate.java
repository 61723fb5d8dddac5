/*
 * Shows a form for a template entry: title, project, client, tags, rates, location and note.
 * onCreate loads the entry row and its tag ids when the id is positive. It fills three
 * LabelSelection objects with every project, client and tag, marks the template's current choices,
 * and prints each selection on its button. onCreateDialog turns ids 0 to 3 into the project,
 * client, tag and delete dialogs, which read and change these selections through their listeners.
 * saveTemplate copies the fields into the Entry, inserts or updates it, and then rewrites the tag
 * links from the checked tags.
 */
package com.dorviria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britenex.share.utils.FileUtils;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.ProjectOps;

/**
 * ACTIVITY - EDIT TEMPLATE INFORMATION
 * Information includes title, project, client, tags, rates, location and note
 */
public class EditTemplate extends Activity {

	/**
	 * Labels of item types
	 */
	public static final String[] itemTypes = {

	"Tag", "Image marker", "Date & Time" };

	/** Display object */
	private Display display;
	/**
	 * Record identifier in the db table
	 */
	long templateId;
	/** Entry data manager */
	EntryManager templateDao;
	/** Detail object for the entry */
	Entry template;
	/** Project data access */
	ProjectOps projectDao;
	private ClientOper clientDao;
	/** Project choices */
	LabelSelection projectChoices;
	/** Client choices */
	LabelSelection clientChoices;
	/** Tag choices */
	LabelSelection tagChoices;

	/** Used when fetching the project, client and tag lists */
	private ProjectLists lookupDao;
	/** Database handler */
	private DbAdapter dbHelper;
	/** Shared preferences */
	private SharedPreferences prefs;
	/** Shared preferences editor */
	private SharedPreferences.Editor prefsEditor;

	/** template name field */
	private EditText titleText;
	/** Project selection button which displays the assigned project(s) */
	Button projectButton;
	/** Client selection button which displays the assigned client(s) */
	Button clientButton;
	/** Button for displaying associated tags for this entry */
	Button tagButton;

	/** Hourly rate */
	EditText rateHrText;
	/** Mileage rate */
	EditText mileageText;
	/** Location of entry */
	EditText locationText;
	/** Entry notes */
	private EditText noteText;

	/**
	 * The save, delete and cancel buttons come from a shared three-button row in the layout.
	 */
	private Button saveButton;
	private Button deleteButton;
	private Button cancelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MyApp.debug)
			Log.e("EditTemplate", "onCreate");

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Bundle.getLong returns 0 when the key is absent. The id is read before initViews,
			// which checks it to decide whether to hide the delete button.
			templateId = extras.getLong("mExtraId");
		}

		/** Display object */
		display = ((WindowManager) getSystemService(
			WINDOW_SERVICE))
			.getDefaultDisplay();

		/** Database handler */
		dbHelper = new DbAdapter(this);
		// All data helpers share this one adapter, so its open and close calls govern all of them.
		templateDao = new EntryManager(this, dbHelper);
		lookupDao = new ProjectLists(this, dbHelper);
		projectDao = new ProjectOps(this, dbHelper);
		clientDao = new ClientOper(this, dbHelper);
		template = new Entry();
		projectChoices = new LabelSelection();
		clientChoices = new LabelSelection();
		tagChoices = new LabelSelection();

		/** Shared preferences */
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		/** Shared preferences editor */
		prefsEditor = prefs.edit();

		// Must run after templateId is set and before the listeners below are attached to its
		// buttons.
		initViews();

		tagButton.
			setOnClickListener(new EditTemplateTagClickListener(this));
		projectButton.
			setOnClickListener(new EditTemplateProjectClickListener(this));
		clientButton.
			setOnClickListener(new EditTemplateClientClickListener(this));

		saveButton.
			setOnClickListener(new EditTemplateSaveListener(
				this));
		deleteButton.
			setOnClickListener(new EditTemplateDeleteButtonListener(
				this));
		cancelButton.
			setOnClickListener(new EditTemplateCancelListener(
				this));

		// Opened for the row lookup and the choice lists, then closed at the end of onCreate.
		dbHelper.open();

		if (templateId > 0) {

			Cursor p = dbHelper.queryEventById(
				DbAdapter.EVENT_COLUMNS,
				templateId);

			if (p.moveToFirst()) {
				// Only a found row is loaded; otherwise template stays a fresh Entry.
				template.loadFrom(p);
				p.close();
				// tagIds is passed to tagChoices.selectIds below.
				template.tagIds = templateDao.getTagIds(templateId);

			} else {
				p.close();
				Toast.makeText(this, "Cannot find requested Item",
					Toast.LENGTH_LONG).show();
				// finish() does not stop onCreate, so the code below still runs with the fresh
				// Entry.
				finish();
			}
		}

		// Only positive rates are shown; 0 or a negative value leaves the field empty.
		if (template.timeRate > 0)
			this.rateHrText.setText("" + template.timeRate);

		if (template.mileRate > 0)
			this.mileageText.setText("" + template.mileRate);

		this.titleText.setText(template.title);

		this.locationText.setText(template.location);

		this.noteText.setText(template.note);

		// The lists must be loaded before the selections below, which look up ids in them.
		loadChoices();

		projectChoices.selectById(template.projectId);
		clientChoices.selectById(template.clientId);
		tagChoices.selectIds(template.tagIds);
		// Each button shows a text summary of its current selection.
		tagButton.setText(tagChoices.describeSelection());
		projectButton.setText(projectChoices.describeSelection());
		clientButton.setText(clientChoices.describeSelection());

		dbHelper.close();
	}

	@Override
	protected void onResume() {

		if (MyApp.debug)
			Log.e("EditTemplate", "onResume");
		// Pairs with the close in onPause, so the adapter is open while the activity is resumed.
		dbHelper.open();
		refreshData();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (MyApp.debug)
			Log.e("EditTemplate", "onPause");
		dbHelper.close();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (MyApp.debug)
			Log.e("EditTemplate", "onDestroy");
		super.onDestroy();
	}

	/** Refresh hook for the UI, currently empty */
	public void refreshData() {
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Nothing is carried across a configuration change.
		return null;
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
		if (MyApp.debug)
			Log.e("EditTemplate", "onConfigurationChanged");
		// tag, project, client and delete dialogs
		removeDialog(2);
		// removeDialog drops the managed dialog, so the next request calls onCreateDialog again
		// and rebuilds it from the current selections.
		removeDialog(0);
		removeDialog(1);
		removeDialog(3);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onActivityResult(
		int requestCode,
		int resultCode,
		Intent results) {
		super.onActivityResult(requestCode, resultCode, results);
	}

	/** DIALOGS */

	@Override
	protected Dialog onCreateDialog(int id) {
		if (MyApp.debug)
			Log.e("EditTemplate", "onCreateDialog");
		Dialog ret = null;
		// Any id outside 0 to 3 returns null.
		switch (id) {

		case 0:
			ret = buildProjectDialog();
			break;
		case 1:
			ret = buildClientDialog();
			break;
		case 2:
			ret = buildTagDialog();
			break;

		case 3:
			ret = buildDeleteDialog();
			break;

		default:
		}
		return ret;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (MyApp.debug)
			Log.e("EditTemplate", "onPrepareDialog");
	}

	public AlertDialog buildDeleteDialog() {

		// OK runs the delete listener; the null cancel listener only closes the dialog.
		return new AlertDialog.Builder(this)
			.setTitle(R.string.share_delete)
			.setMessage("Delete template")
			.setPositiveButton(R.string.share_ok,
				new EditTemplateDeleteListener(
					this))
			.setNegativeButton(R.string.share_cancel, null)
			.create();
	}

	public AlertDialog buildTagDialog() {

		// The names and checked arrays are given to the dialog directly; saveTemplate later reads
		// the same checked array to decide which tags to link.
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.share_tag)
			.setMultiChoiceItems(tagChoices.names, tagChoices.checked,
				new EditTemplateTagCheckListener(
					this))
			.setNegativeButton(R.string.share_close, null)
			.create();

		return dialog;
	}

	public AlertDialog buildProjectDialog() {

		// The preselected row is the index of the template's current project. The neutral button,
		// labelled delete, clears the choice through its listener.
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle("Project")
			.setSingleChoiceItems(projectChoices.names,
				projectChoices.indexOfId(
					template.projectId),
				new EditTemplateProjectSelectListener(
					this))
			.setNeutralButton(R.string.share_delete,
				new EditTemplateClearProjectListener(
					this))
			.setNegativeButton(R.string.share_close, null)
			.create();

		return dialog;
	}

	public AlertDialog buildClientDialog() {

		// Same shape as the project dialog, keyed on template.clientId.
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle("Client")
			.setSingleChoiceItems(clientChoices.names,
				clientChoices.indexOfId(template.clientId),
				new EditTemplateClientSelectListener(
					this))
			.setNeutralButton(R.string.share_delete,
				new EditTemplateClearClientListener(
					this))
			.setNegativeButton(R.string.share_close, null)
			.create();

		return dialog;
	}

	/**
	 * A negative templateId inserts a new entry, and any other value updates it.
	 * tagChoices.checked[n] belongs to tagChoices.ids[n]; e.g. ids {4,7,9} with checked
	 * {true,false,true} links tags 4 and 9.
	 */
	public void saveTemplate() {

		String rateTxt = this.rateHrText.getText().toString();
		String mileTxt = this.mileageText.getText().toString();

		this.template.title = this.titleText.getText().toString();
		this.template.timeRate = FileUtils.parseDouble(rateTxt);
		this.template.mileRate = FileUtils.parseDouble(mileTxt);
		this.template.location = this.locationText.getText().toString();
		this.template.note = this.noteText.getText().toString();

		if (templateId < 0) {
			// new template
			this.template.id = templateDao.insertTemplateEntry(template);

			// Tags are linked only after the insert returns a positive id to attach them to.
			if (this.template.id > 0) {
				// attach the checked tags
				if (tagChoices.ids != null && tagChoices.ids.length > 0) {

					for (int n = 0, m = tagChoices.ids.length; n < m; n++) {
						if (tagChoices.checked[n]) {

							templateDao
								.addTag(
									this.template.id,
									tagChoices.ids[n]);
						}
					}
				}

			} else {
				Toast.makeText(this, R.string.noteedit_note_save_fail,
					Toast.LENGTH_SHORT).show();
			}

		} else {

			// The tags are rewritten only when the update changes at least one row.
			if (templateDao.updateTemplateEntry(template) > 0) {
				// replace the tag associations with the checked tags
				if (tagChoices.ids != null && tagChoices.ids.length > 0) {

					// Deleting before re-adding drops tags that were unchecked: links {4,7} with
					// checked {4,9} become {4,9}. With no tags loaded this block is skipped and
					// the old links stay.
					templateDao.deleteTags(this.template.id);
					for (int n = 0, m = tagChoices.ids.length; n < m; n++) {
						if (tagChoices.checked[n]) {

							templateDao.addTag(
								this.template.id,
								tagChoices.ids[n]);
						}
					}
				}

			} else {
				Toast.makeText(this, R.string.noteedit_note_save_fail,
					Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Binds all views and labels the three shared buttons. It reads templateId, so it must run
	 * after the intent extras are read.
	 */
	public void initViews() {
		setContentView(R.layout.edit_template);

		this.titleText = (EditText) findViewById(R.id.et_ttitle);

		this.projectButton = (Button) findViewById(R.id.bt_pjt);
		this.clientButton = (Button) findViewById(R.id.bt_cln);
		this.tagButton = (Button) findViewById(R.id.bt_tag);

		this.rateHrText = (EditText) findViewById(R.id.et_ratehr);
		this.mileageText = (EditText) findViewById(R.id.et_ratemile);
		this.locationText = (EditText) findViewById(R.id.et_loc);
		this.noteText = (EditText) findViewById(R.id.et_note);

		this.saveButton = (Button) findViewById(R.id.inc202_bt_01);
		this.deleteButton = (Button) findViewById(R.id.inc202_bt_02);
		this.cancelButton = (Button) findViewById(R.id.inc202_bt_03);

		this.saveButton.setText(R.string.share_save);
		this.deleteButton.setText(R.string.share_delete);
		this.cancelButton.setText(R.string.share_cancel);

		// Hidden only for an id of exactly -1.
		if (templateId == -1)
			this.deleteButton.setVisibility(View.GONE);
	}

	/**
	 * Fills the three selection lists from the database and closes each cursor after use; the
	 * adapter must be open, as it is when onCreate calls this.
	 */
	public void loadChoices() {

		Cursor c = lookupDao.getProjectCursor();
		projectChoices.loadFromCursor(c);
		c.close();

		c = lookupDao.getClientCursor();
		clientChoices.loadFromCursor(c);
		c.close();

		c = lookupDao.getTagCursor();
		tagChoices.loadFromCursor(c);
		c.close();
	}
}
