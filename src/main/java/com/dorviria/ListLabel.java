/*
 * Shows the labels of one type in a grid, chosen by the mCurrLabelType extra: 0 projects, 1
 * clients, 2 tags. It supports creating, renaming, deleting and merging labels. The database is
 * opened in onResume and closed in onPause. The label, project and client helpers and the grid
 * cursor are rebuilt on every resume, so each return to the screen reloads the data. labelId is
 * shared state: -1 means a new label, and otherwise it names the label that the edit, delete and
 * merge actions work on. Dialog id 1 renames or creates a tag, id 2 confirms a delete and id 3
 * picks the merge target. Projects and clients are edited in separate activities.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.timepunchdemz.R;
import com.britenex.dorviria.adapter.DurationCursorAdapter;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.ProjectOps;

public class ListLabel extends AppCompatActivity {
	// non-persisted state
	int labelType, selectedPosition = -1, currentLabelIndex, selectedIndex;
	/**
	 * -1 marks a new label. The options menu resets it to -1, and onPrepareDialog and the edit
	 * activities read it.
	 */
	long labelId = -1;
	String currentName;

	/**
	 * Taken from ProjectLists arrays indexed by labelType. They feed the menu text, the empty-view
	 * message and the toolbar title.
	 */
	private String typeNamePlural, typeNameSingular;
	private int typeIcon;

	// data objects
	private DbAdapter dbHelper;
	private ProjectOps projectDao;
	private ClientOper clientDao;
	ProjectLists labelDao;
	private EntryManager entryQuery;
	LabelSelection labelSelection;
	/**
	 * Opened by loadLabelGrid on each resume and closed in onPause. The grid adapter and
	 * updateEmptyView read it while it is open.
	 */
	Cursor labelCursor;
	private SharedPreferences prefs;

	// ui references
	private GridView labelGrid;
	private TextView noDataView;
	private LinearLayout withoutLinkPanel;
	private TextView instructionView;
	EditText renameInput;
	Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			labelType = extras.getInt("mCurrLabelType");
		}
		// Only constructed here; it is opened in onResume and closed in onPause, so database work
		// is only valid between those calls.
		dbHelper = new DbAdapter(this);

		entryQuery = new EntryManager(this, dbHelper);
		labelSelection = new LabelSelection();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		initViews();

		// item specific behaviors
		labelGrid.setOnItemClickListener(new LabelItemClickListener(this));

		// context menu specific behaviors
		labelGrid.setOnCreateContextMenuListener(new LabelContextMenuListener(
				this));

		// The panel is only visible when updateWithoutCount finds entries that lack this label
		// type.
		withoutLinkPanel.setOnClickListener(new UnlabeledEntriesClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The database has to be open before the helpers below are built and before the grid and
		// counts are queried.
		dbHelper.open();
		initAfterCreate();

		labelDao = new ProjectLists(this, dbHelper);
		projectDao = new ProjectOps(this, dbHelper);
		clientDao = new ClientOper(this, dbHelper);

		loadLabelGrid();
		updateEmptyView();
		updateWithoutCount();
	}

	@Override
	protected void onPause() {
		// Closed before the database so no open cursor outlives the connection; the next resume
		// opens a fresh one.
		if (labelCursor != null) {
			labelCursor.close();
		}

		dbHelper.close();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (MyApp.debug) {
			Log.e("ListLabel", "onCreateOptionsMenu");
		}
		// The single menu item, id 0, creates a new label of the current type, for example "New
		// Project" if that is the singular type name.
		menu.add(Menu.NONE, 0, 2, "New " + typeNameSingular).
				setIcon(typeIcon);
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
		// Resetting to -1 before dispatch makes the rename dialog and the edit activities treat
		// the action as a new label.
		labelId = -1;
		switch (item.getItemId()) {
			case 0:
				// Tags have no edit activity, so they are created through the rename dialog;
				// projects and clients open their own edit screens.
				if (labelType == 2) {
					showDialog(1);
				} else if (labelType == 0) {
					intent.setClass(this, EditProject.class);
					intent.putExtra("mExtraLabelId", labelId);
					startActivity(intent);
				} else if (labelType == 1) {
					intent.setClass(this, EditClient.class);
					intent.putExtra("mExtraLabelId", labelId);
					startActivity(intent);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0: // edit - show dialog or start edit activity
			{
				Intent intent = new Intent();
				// Unlike the options menu, labelId is not reset here, so the edit targets the
				// label the context menu was opened on.
				if (labelType == 2) {
					showDialog(1);
				} else if (labelType == 0) {
					intent.setClass(this, EditProject.class);
					intent.putExtra("mExtraLabelId", labelId);
					startActivity(intent);
				} else if (labelType == 1) {
					intent.setClass(this, EditClient.class);
					intent.putExtra("mExtraLabelId", labelId);
					startActivity(intent);
				}
			}
			break;
			case 1: // delete - show confirmation dialog
				showDialog(2);
				break;
			case 2: // merge - show label select dialog
				// The selection list is reloaded from a new cursor first. A null id array means no
				// labels of this type were found, and a toast is shown instead of the dialog.
				loadSelectedCursor();
				if (labelSelection.ids == null) {
					Toast.makeText(this,
							"No " + ProjectLists.typeNames[labelType] + " found",
							Toast.LENGTH_SHORT).show();
				} else {
					// A managed dialog is created only once, so removing it first forces
					// createMergeDialog to run again with the current names and selected index.
					removeDialog(3);
					showDialog(3);
				}
				break;
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		switch (id) {
			case 1:
				dialog = createRenameDialog();
				break;
			case 2:
				dialog = createDeleteDialog();
				break;
			case 3:
				dialog = createMergeDialog();
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		String title;
		switch (id) {
			case 1:
				// With labelId -1 the dialog is titled "New ..." and the input is cleared.
				// Otherwise it is titled "Rename ..." and starts with currentName.
				if (labelId == -1) {
					title = "New " + ProjectLists.typeNames[labelType];
					renameInput.setText("");
				} else {
					title = "Rename " + ProjectLists.typeNames[labelType];
					renameInput.setText(currentName);
				}
				dialog.setTitle(title);
				break;
		}
	}

	public AlertDialog createDeleteDialog() {
		// The label's type name fills each part of the text. The positive button deletes only the
		// label and its links, and the neutral button deletes the label together with its entries.
		String detailMessage = "[Delete all] removes the "
				+ ProjectLists.typeNames[labelType] + " and its entries together. "
				+ "\n\nTo remove only the assigned "
				+ ProjectLists.typeNames[labelType]
				+ " from entries, use [Delete link]."
				+ "\n\nDo you want to continue?";
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.share_delete)
				.setMessage(detailMessage)
				.setPositiveButton(R.string.share_delete_link, new LabelDeleteLinkClickListener(this))
				.setNeutralButton(R.string.share_delete_all, new LabelDeleteWithEntriesClickListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
		return dialog;
	}

	public AlertDialog createMergeDialog() {
		// Preselects the row of the label being merged, using the position indexOfId returns for
		// labelId.
		selectedIndex = labelSelection.indexOfId(labelId);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.share_merge)
				.setSingleChoiceItems(labelSelection.names, selectedIndex, new LabelPositionClickListener(this))
				.setPositiveButton(R.string.share_save, new LabelMergeClickListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
		return dialog;
	}

	public AlertDialog createRenameDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		View v = factory.inflate(R.layout.diag_et1, null);

		// Kept in a field so onPrepareDialog can set its text each time the dialog opens.
		renameInput = (EditText) v.findViewById(R.id.et_01);

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.share_rename)
				.setView(v)
				.setPositiveButton(R.string.share_save, new LabelSaveClickListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
		return dialog;
	}

	public void initViews() {
		setContentView(R.layout.list_label);
		initToolbar();
		labelGrid = (GridView) findViewById(R.id.gv_01);
		noDataView = (TextView) findViewById(R.id.tv_nodata);
		withoutLinkPanel = (LinearLayout) findViewById(R.id.ll_without);
		instructionView = (TextView) findViewById(R.id.tv_instr);
		// labelType has to be read from the extras before this runs, because it indexes these
		// arrays; it stays 0 when no extras were given.
		typeNamePlural = ProjectLists.tableNames[labelType];
		typeNameSingular = ProjectLists.typeNames[labelType];
		typeIcon = ProjectLists.iconIds[labelType];
		// Every occurrence of the placeholder is replaced with the singular type name.
		noDataView.setText("No {?????} found.\n\nUse MENU to add a {?????}"
				.replace("{?????}", typeNameSingular));
	}

	public void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		setTitle(ProjectLists.tableNames[labelType]);
		actionBar.setBackgroundDrawable(new ColorDrawable(
				ThemeColors.colors[MyApp.theme]));
	}

	private void loadLabelGrid() {
		// The previous cursor was closed in onPause, so each resume binds a fresh cursor to a new
		// adapter.
		labelCursor = labelDao.getCursor(labelType);

		DurationCursorAdapter labelAdapter = new DurationCursorAdapter(this,
				R.layout.list_label_detail, labelCursor, labelType);
		labelGrid.setAdapter(labelAdapter);
	}

	public void updateEmptyView() {
		// A null cursor and zero rows both show the empty message.
		if ((labelCursor == null) || (labelCursor.getCount() <= 0)) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}

	public void updateWithoutCount() {
		Cursor noLabelCursor = null;

		// Each type queries entries that lack that label type. Any other labelType leaves the
		// cursor null, and the panel stays hidden.
		switch (labelType) {
			case 0: // projects
				noLabelCursor = entryQuery.queryEntriesWithoutProject(
						EntryManager.ID_COLUMNS, null);
				break;
			case 1: // clients
				noLabelCursor = entryQuery.queryEntriesWithoutClient(
						EntryManager.ID_COLUMNS, null);
				break;
			case 2: // tags
				noLabelCursor = entryQuery.queryEntriesWithoutTag(
						EntryManager.ID_COLUMNS, null);
				break;
		}
		if (MyApp.debug) {
			Log.e("ListLabel", "mExtraListType:" + labelType +
					", count " + noLabelCursor.getCount());
		}

		// The cursor is closed in either branch, after its count is read.
		if ((noLabelCursor != null) && (noLabelCursor.getCount() > 0)) {
			withoutLinkPanel.setVisibility(View.VISIBLE);
			// For example, with 5 unlabeled entries it reads "Entries without " followed by the
			// type name, ": 5".
			String msg = "Entries without "
					+ ProjectLists.typeNames[labelType] + ": "
					+ noLabelCursor.getCount();
			instructionView.setText(msg);
			noLabelCursor.close();
		} else {
			withoutLinkPanel.setVisibility(View.GONE);
			if (noLabelCursor != null) noLabelCursor.close();
		}
	}

	public void loadSelectedCursor() {
		// Uses its own cursor, separate from the grid's. It is closed once labelSelection has
		// copied the names and ids it needs.
		Cursor selectCursor = labelDao.getCursor(labelType);

		labelSelection.loadFromCursor(selectCursor);
		labelSelection.selectById(labelId);

		selectCursor.close();
	}

	public void deleteLabel() {
		// Dispatches on labelType to the matching helper; tags go through deleteTagAndLinks, which
		// takes both the tag and its entry links.
		switch (labelType) {
			case 0:
				projectDao.deleteProject(labelId);
				break;
			case 1:
				clientDao.removeClient(labelId);
				break;
			case 2:
				labelDao.deleteTagAndLinks(labelId);
				break;
		}
	}

	public void deleteLabelAndEntries() {
		// In each branch, entries are deleted by label id before the label itself is removed.
		switch (labelType) {
			case 0:
				entryQuery.deleteEntriesByProject(labelId);
				projectDao.deleteProjectEntries(labelId);
				break;
			case 1:
				entryQuery.deleteEntriesByClient(labelId);
				clientDao.deleteClient(labelId);
				break;
			case 2:
				entryQuery.deleteEntriesByTag(labelId);
				labelDao.deleteTag(labelId);
				break;
		}
	}

	/**
	 * Entries move from the first id to the second.
	 */
	public void mergeLabel(long fromLabelId, long toLabelId) {
		// Dispatches on labelType to the project, client or tag helper; any other value does
		// nothing.
		switch (labelType) {
			case 0:
				projectDao.mergeProjects(fromLabelId, toLabelId);
				break;
			case 1:
				clientDao.mergeClient(fromLabelId, toLabelId);
				break;
			case 2:
				labelDao.mergeTags(fromLabelId, toLabelId);
				break;
		}

	}
}
