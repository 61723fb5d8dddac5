/*
 * headerId from the intent selects one list; itemCursor from TaskCreator.queryItems feeds a
 * TaskListAdapter that also keeps the selected row positions, and the summary line shows
 * TaskCreator.getListText. Taps go through ItemClickListener, which opens the task dialog in mode
 * 0 or changes the selection in mode 1; the dialog's callbacks create, update or move a task and
 * then requery and refresh. In select mode the action bar is swapped for the QuickActionBar, whose
 * delete is confirmed through ItemActionCallback and done in runAction.
 */
package com.britenex.dorviria.mod.task;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.share.utils.FileUtils;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;
import com.dorviria.data.QuickActionBar;

/**
 * The tasks of one list (extra mSelectedHeaderId, also from the list's reminder): add, edit, tick
 * off and move a task, rename and delete the list, delete tasks in select mode.
 */
public class ListTaskItem extends AppCompatActivity {

	/**
	 * The list id from mSelectedHeaderId, or -1 when the extra is missing; onCreate finishes when
	 * no list has this id.
	 */
	long headerId;
	DbAdapter db;
	/**
	 * TaskCreator over db; it builds the task query and the summary, and creates, updates and
	 * deletes entries.
	 */
	TaskCreator entryStore;
	Cursor itemCursor;
	/**
	 * The adapter, whose selected set holds the row positions marked in select mode.
	 */
	TaskListAdapter selection;
	QuickActionBar selectionBar;
	ListView listView;
	TextView summaryView;
	SharedPreferences.Editor editor;
	/**
	 * nameInput and doneInput belong to the open task dialog, renameInput to the rename dialog;
	 * each new dialog replaces them.
	 */
	EditText nameInput, renameInput;
	CheckBox doneInput;

	/** The task in the dialog; -1 for a new one. */
	long selectedId = -1;
	String selectedName, selectedDate;
	/** The list's name. */
	String listName;
	/**
	 * The tapped row position, set by ItemClickListener.
	 */
	int position;
	/** 0 the list, 1 select mode with the selection bar. */
	int mode;
	int itemSortOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerId = getIntent().getLongExtra("mSelectedHeaderId", -1);

		db = new DbAdapter(this);
		db.open();
		entryStore = new TaskCreator(this, db);
		// The list's own row is read by id with TITLE_COLUMNS; column 1 is its name.
		Cursor list = db.queryEntryById(DbAdapter.TITLE_COLUMNS, headerId);
		boolean found = list.moveToFirst();
		listName = found ? list.getString(1) : "";
		list.close();
		// a shortcut, attachment or reminder may name a list that is gone
		if (!found) {
			Toast.makeText(this, "Attached content not found.", Toast.LENGTH_SHORT).show();
			finish();
			// The return matters: without it the layout and the queries below would run for a list
			// that does not exist.
			return;
		}

		setContentView(R.layout.mod_list_items);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		itemSortOrder = prefs.getInt("todo_item_sort_order", 0);

		summaryView = (TextView) findViewById(R.id.tv_summary);
		TextView emptyView = (TextView) findViewById(R.id.tv_nodata);
		emptyView.setText("No task found.\n\nUse \"Add\" in MENU to add one.");
		listView = (ListView) findViewById(R.id.lv_01);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new ItemClickListener(this));
		selectionBar = new QuickActionBar(this, (LinearLayout) findViewById(R.id.ll_select));
		// The bar starts hidden; toggleSelectMode shows it in mode 1.
		selectionBar.hide();
		// refreshItems needs listView and summaryView, so it runs after they are found.
		refreshItems();
	}

	@Override
	protected void onDestroy() {
		// itemCursor is still null when onCreate finished early for a missing list.
		if (itemCursor != null) {
			itemCursor.close();
		}
		db.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves select mode; only in mode 0 does it close the screen.
		if (mode == 1) {
			toggleSelectMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.share_add);
		menu.add(0, 1, 1, R.string.share_select);
		menu.add(0, 2, 2, R.string.share_m_task_rename_list);
		menu.add(0, 3, 3, R.string.share_m_task_delete_list);
		menu.add(0, 4, 4, R.string.share_sort_option);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// -1 marks a new task for showDetails and ItemEditCallback, and the date shown is now.
			selectedId = -1;
			selectedName = "";
			selectedDate = FileUtils.formatMillis(System.currentTimeMillis());
			showDetails();
			break;
		case 1:
			toggleSelectMode();
			break;
		case 2:
			View view = LayoutInflater.from(this).inflate(R.layout.diag_et1, null);
			renameInput = (EditText) view.findViewById(R.id.et_01);
			// The field starts with the current list name.
			renameInput.setText(listName);
			new MaterialDialog.Builder(this).title(R.string.share_rename).customView(view, false)
					.positiveText(R.string.share_save).negativeText(R.string.share_cancel)
					.callback(new RenameItemCallback(this)).show();
			break;
		case 3:
			new MaterialDialog.Builder(this).title(listName).content("The list and its tasks will be deleted.")
					.positiveText(R.string.share_delete).negativeText(R.string.share_cancel)
					.callback(new DeleteItemCallback(this)).show();
			break;
		case 4:
			new MaterialDialog.Builder(this).title(R.string.share_sort_option).items(TaskCreator.ITEM_SORT_LABELS)
					.itemsCallbackSingleChoice(itemSortOrder, new ItemSortOrderListener(this))
					.alwaysCallSingleChoiceCallback().show();
			break;
		}
		return true;
	}

	/** The task dialog: a new task when selectedId is -1, else the tapped one (itemCursor is at it). */
	void showDetails() {
		View view = LayoutInflater.from(this).inflate(R.layout.mod_task_edit, null);
		nameInput = (EditText) view.findViewById(R.id.et_01);
		doneInput = (CheckBox) view.findViewById(R.id.cb_01);
		((TextView) view.findViewById(R.id.tv_01)).setText(selectedDate);
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title(R.string.share_task)
				.customView(view, true).positiveText(R.string.share_save).negativeText(R.string.share_cancel)
				.callback(new ItemEditCallback(this));
		// For an existing task the done box is read from column 2 of itemCursor, which
		// ItemClickListener left at the tapped row; Move is offered only then.
		if (selectedId != -1) {
			nameInput.setText(selectedName);
			doneInput.setChecked(itemCursor.getInt(2) == 1);
			builder.neutralText("Move");
		}
		builder.show();
	}

	/** The dialog's third button: the other lists, where ItemChoiceListener moves the task. */
	void showMoveDialog() {
		// Every list (KIND_LIST) except this one, in the first list sort order; column 0 is the id
		// and column 1 the name.
		Cursor lists = db.queryEntriesByFlagExcludingId(DbAdapter.TITLE_COLUMNS, TaskCreator.KIND_LIST,
				headerId, TaskCreator.SORT_ORDERS[0]);
		// ids and names are filled in the same order, so the position ItemChoiceListener gets maps
		// to the right id.
		long[] ids = new long[lists.getCount()];
		String[] names = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			lists.moveToPosition(i);
			ids[i] = lists.getLong(0);
			names[i] = lists.getString(1);
		}
		lists.close();
		// With no other list there is nowhere to move, so a toast replaces an empty dialog.
		if (ids.length == 0) {
			Toast.makeText(this, "No other list", Toast.LENGTH_SHORT).show();
		} else {
			// -1 preselects no row, and each tap calls the listener at once.
			new MaterialDialog.Builder(this).title("Move to").items(names)
					.itemsCallbackSingleChoice(-1, new ItemChoiceListener(this, ids))
					.alwaysCallSingleChoiceCallback().show();
		}
	}

	/** Shows the list's name, date and how many of its tasks are done. */
	void refresh() {
		setTitle(listName);
		// getListText returns HTML, which Html.fromHtml renders into the summary line.
		summaryView.setText(Html.fromHtml(entryStore.getListText(1, headerId)));
	}

	/** Queries the tasks again in itemSortOrder. */
	void refreshItems() {
		if (itemCursor != null) {
			itemCursor.close();
		}
		// itemSortOrder must be a valid index into TaskCreator.ITEM_SORT_ORDERS.
		itemCursor = entryStore.queryItems(headerId, TaskCreator.ITEM_SORT_ORDERS[itemSortOrder]);
		// A new adapter replaces selection, so any earlier selected positions go with the old one.
		selection = new TaskListAdapter(this, itemCursor, entryStore, true, 0);
		listView.setAdapter(selection);
		refresh();
	}

	void toggleSelectMode() {
		// 1 - mode flips between 0 and 1; the selection is cleared on entering and on leaving, so
		// no old rows stay marked.
		mode = 1 - mode;
		selection.selected.clear();
		selection.notifyDataSetChanged();
		if (mode == 1) {
			selectionBar.show();
			getSupportActionBar().hide();
			updateSelectionState();
		} else {
			selectionBar.hide();
			getSupportActionBar().show();
		}
	}

	void updateSelectionState() {
		// Selected rows out of all tasks, for example 2 of 5.
		selectionBar.setCounter(selection.selected.size(), itemCursor.getCount());
	}

	/** A tap on the selection bar (QuickActionBar). */
	public void onSelectionAction(int viewId) {
		switch (viewId) {
		case R.id.iv_01:
			toggleSelectMode();
			break;
		case R.id.tv_01:
			// all, or none when all are selected
			boolean all = selection.selected.size() < itemCursor.getCount();
			selection.selected.clear();
			for (int i = 0; all && i < itemCursor.getCount(); i++) {
				selection.selected.add(i);
			}
			selection.notifyDataSetChanged();
			updateSelectionState();
			break;
		case R.id.iv_05:
			if (selection.selected.size() == 0) {
				Toast.makeText(this, "No item selected", Toast.LENGTH_SHORT).show();
			} else {
				new MaterialDialog.Builder(this).title(R.string.share_delete).content(R.string.share_m_dia_item_will_delete)
						.positiveText(R.string.share_ok).negativeText(R.string.share_cancel)
						.callback(new ItemActionCallback(this)).show();
			}
			break;
		}
	}

	/** Deletes the selected tasks (ItemActionCallback). */
	void runAction() {
		int count = 0;
		// selected holds row positions, so each is turned into a task id through itemCursor; the
		// cursor is requeried only after the loop.
		for (int p : selection.selected) {
			itemCursor.moveToPosition(p);
			// count sums the deleteEntryById results and is shown in the toast.
			count += db.deleteEntryById(itemCursor.getLong(0));
		}
		Toast.makeText(this, getString(R.string.share_delete_success) + " (" + count + ")", Toast.LENGTH_SHORT).show();
		// The requery comes before toggleSelectMode so the adapter and counter see the removed
		// rows; leaving select mode also clears the now stale positions.
		itemCursor.requery();
		toggleSelectMode();
		refresh();
	}
}
