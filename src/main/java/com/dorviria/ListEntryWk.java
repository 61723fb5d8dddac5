/*
 * Shows the stored entries for one selected day or week in a grid, under a row of seven tabs that
 * act as the days of the selected week in day mode or as consecutive week starts of the month in
 * week mode. onCreate reads an optional start time and project, client and tag filters from the
 * intent, computes the day, week and month ranges with initWeek, opens the database and runs the
 * first query. A tab click recomputes the ranges through moveDay or moveWeek, then relabels the
 * tabs, replaces the cursor and refreshes the summary, in that order. View mode, sort order and
 * detail level come from shared preferences, and a view-mode toggle is written back to them. Menu
 * and context actions open dialogs by numeric id, so each showDialog id must match a case in
 * onCreateDialog.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.mod.calendar.PeriodCalculator;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.timepunchdemz.R;
import com.britenex.dorviria.adapter.EntryListCursorAdapter;
import com.britenex.dorviria.trial.EntrySharer;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.EntrySearch;
import com.dorviria.data.EntrySummary;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.ShareDialogs;
import com.britenex.dorviria.mod.alarm.AlarmReminder;

import java.util.Calendar;

public class ListEntryWk extends AppCompatActivity {

  // Tab view IDs
  private static final int[] tabIds = new int[] {
      R.id.tv_tab0,
      R.id.tv_tab1,
      R.id.tv_tab2,
      R.id.tv_tab3,
      R.id.tv_tab4,
      R.id.tv_tab5,
      R.id.tv_tab6 };
  /**
   * Parallel to tabIds and holding only nulls until updateTabClicks fills it, so updateTabClicks
   * must run before updateTabLabels dereferences it.
   */
  private TextView[] tabViews = new TextView[tabIds.length];

  int selectedTab;

  /**
   * Read by every context-menu action and by openCreatedEntry; none of this class's own methods
   * assign it.
   */
  long selectedEntryId;

  long reminderTime;

  /**
   * Passed as the title when the selected entry is shared.
   */
  String entryTitle;

  // for passing to new entry when creating new entry
  private long extraTime;
  /**
   * Null when the intent carries no such extra; reloadEntries turns null into "", and a result
   * with request code 4 replaces all three filters.
   */
  String calFilterProject;
  String calFilterClient;
  String calFilterTag;

  // ------------------------------------
  // Class fields
  // ------------------------------------
  private DbAdapter dbHelper;

  /**
   * Builds the quick-entry dialog and duplicates entries, working on the same DbAdapter as the
   * queries here.
   */
  EntryManager entryManager;

  /**
   * Owned by this activity: reloadEntries closes it before replacing it, and onDestroy closes it
   * before the database.
   */
  Cursor cursor;

  private AlarmReminder alarmScheduler;

  /**
   * Rebuilt on every reloadEntries around the new cursor; onResume asks it to reload its caches
   * before requerying.
   */
  private EntryListCursorAdapter adapter;

  /**
   * Keeps the selection and description of the latest reload; updateFilterLabel shows that
   * description.
   */
  private EntrySearch entryQuery;

  private int viewMode; // display mode: 0 = day, 1 = week

  // Date-related data
  private long weekStart; // start datetime of the selected week

  private long weekEnd; // end datetime of the selected week

  private long dayStart; // start datetime of the selected day

  private long dayEnd; // end datetime of the selected day

  /**
   * Always 0 to 6, since initWeek takes it modulo 7 and moveDay only sets tab positions; moveWeek
   * keeps it so the same weekday stays selected in the new week.
   */
  private int weekDayIndex; // Week day index (0-n of week beginning day)
  /**
   * Position 0 to 6 of weekStart among the tabs counted from monthStart in steps of seven days.
   */
  private int weekIndex; // Week of month when displaying month

  private SharedPreferences prefs;
  /**
   * Used only by setViewMode to persist the view mode.
   */
  SharedPreferences.Editor prefsEditor;

  /**
   * Index into EntryManager.NOTE_FILTER_LABELS; value 1 gives a single-column grid, any other
   * value auto-fits the columns.
   */
  int detailLevel;
  /**
   * Index into EntryManager.SORT_ORDERS, chosen in the sort dialog.
   */
  int sortOrder;

  /**
   * Aligned back to the first weekday on or before the 1st, so it can fall in the previous month.
   */
  private long monthStart; // start datetime of the first week tab of the month
  /**
   * monthStart plus one calendar month minus 1 ms; week tabs starting later than this are hidden.
   */
  private long monthEnd; // end datetime of the month tab base

  private TextView filterLabel;
  private LinearLayout weekTabsLayout;
  private LinearLayout searchSummaryLayout;
  private TextView searchText;
  private TextView summaryText;
  private GridView entryGrid;

  private TextView noDataText;

  int reminderOption;

  Toolbar toolbar;

  /**
   * Item ids 0 to 3 and the submenu items 11 and 13 are the ids handled in onOptionsItemSelected;
   * id 10 only opens the submenu.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Main menu
    SubMenu subMenu;
    MenuItem mi = menu.add(Menu.NONE, 0, Menu.NONE, R.string.share_view)
      .setIcon(R.drawable.ic_md_calendar_1_l);
    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    mi = menu.add(Menu.NONE, 1, Menu.NONE, R.string.share_new_entry)
      .setIcon(R.drawable.ic_md_add_l);
    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    mi = menu.add(Menu.NONE, 2, Menu.NONE, R.string.share_delete)
      .setIcon(R.drawable.ic_md_delete_l);
    // Order 1 puts this item before the settings submenu, which has order 99.
    menu.add(Menu.NONE, 3, 1, "Report & Export");

    // sub menu
    subMenu = menu.addSubMenu(Menu.NONE, 10, 99, R.string.share_scr_settings)
      .setIcon(
        R.drawable.ic_md_scrset_l);
    subMenu.add(1, 13, Menu.NONE, R.string.share_display_option);
    subMenu.add(1, 11, 1, R.string.share_sort_option);

    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Runs again after toggleViewMode calls invalidateOptionsMenu, so the icon of item 0 follows
    // the current mode.
    if (viewMode == 0) { // Daily
      menu.findItem(0).setIcon(R.drawable.ic_md_calendar_1_l);
    }
    else { // Weekly
      menu.findItem(0).setIcon(R.drawable.ic_md_calendar_7_l);
    }
    super.onPrepareOptionsMenu(menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 0: {
        toggleViewMode();
        break;
      }
      case 1: {
        // Date picker for a new entry
        showDialog(0);
        break;
      }
      case 2: {
        // Delete all
        showDialog(7);
        break;
      }
      case 3: { // Report
        // weekStart + 1 ms lies inside the selected week in either view mode; the current filters
        // are passed on to the report.
        Navigator.startListReportFiltered(this, 6, weekStart + 1L,
          calFilterProject, calFilterClient, calFilterTag);
        break;
      }
      case 11: {
        // Sort option
        showDialog(1);
        break;
      }
      case 13: {
        // Display option
        showDialog(5);
        break;
      }
      default: {
        break;
      }
    }
    return true;
  }

  /**
   * Every action works on selectedEntryId; ids without a case, such as 5, do nothing but still
   * report the item as handled.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    Intent i = new Intent();
    switch (item.getItemId()) {
      case 0: { // Edit
        i.setClass(this, EditEntry.class);
        i.putExtra("mExtraId", selectedEntryId);
        startActivity(i);
        break;
      }
      case 1: { // Delete
        showDialog(4);
        break;
      }
      case 2: { // Send
        showDialog(2);
        break;
      }
      case 3: { // Share
        EntrySharer.share(this, selectedEntryId, entryTitle);
        break;
      }
      case 4: { // Alarm
        alarmScheduler.openAlarmPicker(selectedEntryId, 0);
        break;
      }
      // The copy is made first, and the new entry opens only if duplication returned a positive
      // id.
      case 6: { // Duplicate
        openCreatedEntry();
        break;
      }
      default: {
        break;
      }
    }
    return true;
  }

  /**
   * Android calls this only the first time an id is shown and then reuses the dialog, so the
   * checked index and start date read here are those current at that first call. An unknown id
   * returns null.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    // ===== Dialog creation =====
    Dialog dialog = null;
    switch (id) {
      case 0: {
        dialog = createDatePickerDialog();
        break;
      }
      case 1: {
        dialog = createSortDialog();
        break;
      }
      case 2: {
        dialog = createSendDialog();
        break;
      }
      case 4: {
        dialog = createDeleteDialog();
        break;
      }
      case 5: {
        dialog = createDisplayOptionDialog();
        break;
      }
      case 7: {
        dialog = createDeleteAllDialog();
        break;
      }
      default: {
      }
    }
    return dialog;
  }

  /**
   * Called before every showing of a dialog, but it only logs here, so cached dialogs are not
   * refreshed.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    if (MyApp.debug) {
      Log.e("ListEntryWk", "onPrepareDialog");
    }
  }

  /**
   * In week mode a positive extraTime from the launching intent wins over weekStart; moveWeek
   * resets extraTime to 0 so later dialogs follow the selected week. Day mode always starts from
   * dayStart.
   */
  public Dialog createDatePickerDialog() {
    // start date and time of either week or day
    long startDateTime;
    if (viewMode == 1) {
      // Using extra time for setting date in DateTime picker
      if (this.extraTime > 0) {
        startDateTime = com.britenex.share.utils.DateUtils2.toEntryTime(extraTime);
      }
      else {
        startDateTime = com.britenex.share.utils.DateUtils2.toEntryTime(weekStart);
      }
    }
    else {
      startDateTime = com.britenex.share.utils.DateUtils2.toEntryTime(dayStart);
    }
    return entryManager.createQuickEntryDialog(0, startDateTime, -1, -1L);

  }

  /**
   * The OK button hands deletion of selectedEntryId to DeleteEntryListener; Cancel has no listener
   * and only dismisses.
   */
  public AlertDialog createDeleteDialog() {
    AlertDialog dialogDelete = new AlertDialog.Builder(this).setTitle(
    R.string.share_delete)
      .setMessage(
    "This entry will be deleted")
      .setPositiveButton(
    R.string.share_ok, new DeleteEntryListener(this))
      .setNegativeButton(
    R.string.share_cancel, null)
    .create();
    return dialogDelete;
  }

  /**
   * Deletion of everything shown is handled by DeleteAllEntriesListener when OK is pressed.
   */
  public AlertDialog createDeleteAllDialog() {
    AlertDialog dialogDelete = new AlertDialog.Builder(this).setTitle(
    R.string.share_delete_all)
      .setMessage(
    "All entries in current screen will be deleted")
      .setPositiveButton(
    R.string.share_ok, new DeleteAllEntriesListener(this))
      .setNegativeButton(
    R.string.share_cancel, null)
    .create();
    return dialogDelete;
  }

  /** Dialog for choosing the display option */
  public AlertDialog createDisplayOptionDialog() {
    AlertDialog dialogSortOption = new AlertDialog.Builder(this).setTitle(
    R.string.share_display_option)
      .setSingleChoiceItems(EntryManager.NOTE_FILTER_LABELS, detailLevel,
        new DetailLevelListener(this))
      .setPositiveButton(
    R.string.share_close, null)
    .create();
    return dialogSortOption;
  }

  /**
   * Same pattern as the display dialog, opening with the current sortOrder checked.
   */
  public AlertDialog createSortDialog() {
    AlertDialog dialogSortOption = new AlertDialog.Builder(this).setTitle(
    R.string.share_sort_option)
      .setSingleChoiceItems(EntryManager.CREATED_SORT_LABELS, sortOrder,
        new SortOrderListener(this))
      .setPositiveButton(
    R.string.share_close, null)
    .create();
    return dialogSortOption;
  }

  /**
   * A plain item list: tapping an option dismisses the dialog and passes its position to
   * ListEntryWkSendListener.
   */
  public AlertDialog createSendDialog() {
    AlertDialog dialogSendOption = new AlertDialog.Builder(this).setTitle(
    R.string.share_send)
      .setItems(
    ShareDialogs.ShareOptionLabels, new ListEntryWkSendListener(this))
      .setPositiveButton(
    R.string.share_close, null)
    .create();
    return dialogSendOption;
  }

  /**
   * The order matters: initViews must come before the listeners are attached to its views,
   * initWeek before any query reads the ranges, and dbHelper.open before reloadEntries queries.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (MyApp.debug) {
      Log.e("ListEntryWk", "onCreate");
    }
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      extraTime = extras.getLong("mExtraTime");
      calFilterProject = extras.getString("mExtraCalFilterPjt");
      calFilterClient = extras.getString("mExtraCalFilterCln");
      calFilterTag = extras.getString("mExtraCalFilterTag");
    }
    if (MyApp.debug) {
      Log.e("ListEntryWk", "mExtraFilterPjt: " + calFilterProject + "\nmExtraFilterCln: "
                           + calFilterClient + "\nmExtraFilterTag: "
                           + calFilterTag + "\nmExtraTime" + extraTime);
    }
    // objects

    dbHelper = new DbAdapter(this);
    entryManager = new EntryManager(this, dbHelper);
    alarmScheduler = new AlarmReminder(this);

    // Retrieving advanced preference.
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    prefsEditor = prefs.edit();

    initViews();

    filterLabel.setOnClickListener(new WeekFilterClickListener(this));
    entryGrid.setOnItemClickListener(new OpenEntryItemListener(this));
    entryGrid.setOnCreateContextMenuListener(new WeekEntryContextMenuListener(this));

    // Also fills weekIndex and weekDayIndex, which the tab handlers and updateTabLabels rely on.
    initWeek(extraTime);

    dbHelper.open();

    loadPrefs(); // load sort and filter preferences
    reloadEntries();

    // Runs after reloadEntries so entryQuery holds this query's description.
    updateFilterLabel();
  }

  /**
   * Runs after onCreate and on every return, so preference changes made elsewhere take effect.
   * updateTabClicks must precede updateTabLabels because it refills tabViews.
   */
  @Override
  protected void onResume() {
    loadPrefs(); // After changing preferences, return to screen
    updateTabClicks();
    updateTabLabels();

    // adapter already exists here because onCreate always runs reloadEntries.
    adapter.reloadCaches();
    refreshCursor();
    updateSummary();

    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // The cursor is closed while the database is still open, then the database is closed.
    if (cursor != null) {
      cursor.close();
    }
    dbHelper.close();
    super.onDestroy();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    Window window = getWindow();
    window.setFormat(PixelFormat.RGBA_8888);
  }

  /**
   * onActivityResult runs before onResume, so the tab labels and summary refreshed in onResume
   * already use the new filters.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (MyApp.debug) {
      Log.e("ListEntryWk", "onActivityResult: " + requestCode + "," + resultCode + "," + data);
    }
    // Only request code 4 with RESULT_OK changes state; any other result is ignored.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 4: { // New calendar filter
          calFilterProject = data.getStringExtra("mExtraCalFilterPjt");
          calFilterClient = data.getStringExtra("mExtraCalFilterCln");
          calFilterTag = data.getStringExtra("mExtraCalFilterTag");
          if (MyApp.debug) {
            Log.e("ListEntryWk", "mExtraFilterPjt: " + calFilterProject + "\nmExtraFilterCln: "
                                 + calFilterClient + "\nmExtraFilterTag: " + calFilterTag);
          }
          reloadEntries();
          updateFilterLabel();
          break;
        }
        default: {
          break;
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /** Load sort order, detail level and view mode preferences */
  public void loadPrefs() {
    // Defaults are sort index 0, detail level 0 and week mode (1). The stored sort index must stay
    // valid for EntryManager.SORT_ORDERS, which reloadEntries indexes without a range check.
    sortOrder = prefs.getInt("sort_order_calendar", 0);
    detailLevel = prefs.getInt("detail_level2", 0);
    viewMode = prefs.getInt("listnotewk_scr_mode", 1);
  }

  /** Initialize view components */
  public void initViews() {
    setContentView(R.layout.list_note_wk);
    initToolbar();

    filterLabel = (TextView) findViewById(R.id.tv_filter);
    weekTabsLayout = (LinearLayout) findViewById(R.id.ll_02);
    searchSummaryLayout = (LinearLayout) findViewById(R.id.ll_srchsum);
    searchText = (TextView) findViewById(R.id.tv_search);
    summaryText = (TextView) findViewById(R.id.tv_summary);
    entryGrid = (GridView) findViewById(R.id.gv_01);
    noDataText = (TextView) findViewById(R.id.tv_nodata);

    searchText.setVisibility(View.GONE);
    noDataText.setText("No entry found.\n\nUse \"New entry\" in MENU to add one.");
  }

  public void initToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowHomeEnabled(false);
    setTitle(R.string.listweek_entries_of_week);
    // The bar color is taken from ThemeColors.colors at index MyApp.theme.
    actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));
  }

  /**
   * Both branches look up the same seven tabs and differ only in the click listener. Rebuilding
   * the array on each call rewires every tab when the mode changes.
   */
  public void updateTabClicks() {
    if (this.viewMode == 0) { // Daily
      int c = tabIds.length;
      tabViews = new TextView[c];
      for (int i = 0 ; i < c ; i++) {
        tabViews[i] = (TextView) weekTabsLayout.findViewById(tabIds[i]);
        tabViews[i].setOnClickListener(new MoveDayClickListener(this));
      }
    }
    else { // Weekly
      int c = tabIds.length;
      tabViews = new TextView[c];
      for (int i = 0 ; i < c ; i++) {
        tabViews[i] = (TextView) weekTabsLayout.findViewById(tabIds[i]);
        tabViews[i].setOnClickListener(new MoveWeekClickListener(this));
      }
    }
  }

  /**
   * Initialize the dates used to retrieve tab data: day, week and month ranges around the given
   * time.
   * 
   * @param t The date for letting user watch.
   */
  public void initWeek(long t) {
    // Worked example with Monday as first day (firstDay 1): for a Wednesday, DAY_OF_WEEK 4 gives
    // (4 - 1 - 1 + 7) % 7 = 2, so the week starts two days earlier. For a Sunday it gives (1 - 1 -
    // 1 + 7) % 7 = 6. The + 7 keeps the dividend non-negative.
    int firstDaySetting = PeriodCalculator.getFirstDayOfWeek(this);

    // firstDay offsets DAY_OF_WEEK (Sunday = 1) so that weekDayIndex counts from the first day of
    // the week.
    // The setting counts from Sunday = 0 to Saturday = 6, as PeriodCalculator returns it.
    int firstDay = 0 + firstDaySetting;
    Calendar cal = Calendar.getInstance();

    // Reset del tiempo a las cero horas
    cal.setTimeInMillis(t);
    // Clearing hour, minute, second and millisecond makes dayStart local midnight of the given
    // day.
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    this.dayStart = cal.getTimeInMillis();

    // Calcular y almacenar el periodo de inicio actual ( día - semana - mes)
    cal.setTimeInMillis(this.dayStart);
    this.weekDayIndex = (cal.get(Calendar.DAY_OF_WEEK) - 1 - firstDay + 7) % 7;
    cal.add(Calendar.DATE, -this.weekDayIndex); // beginning day of the week
    this.weekStart = cal.getTimeInMillis();

    // Fecha-hora de inicio del mes
    cal.setTimeInMillis(this.dayStart);
    cal.set(Calendar.DATE, 1);
    // For a month whose 1st is a Thursday (DAY_OF_WEEK 5) with Sunday first (firstDay 0), (5 - 1 -
    // 0 + 7) % 7 = 4 steps back to the Sunday before.
    cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) - 1 - firstDay + 7) % 7));
    this.monthStart = cal.getTimeInMillis();

    // Ends are one calendar day (or week, or month) later minus 1 ms, giving inclusive bounds.
    // Calendar.add keeps them at local midnight even across daylight-saving shifts, unlike adding
    // fixed millisecond counts.
    cal.setTimeInMillis(this.dayStart);
    cal.add(Calendar.DATE, 1);
    cal.add(Calendar.MILLISECOND, -1);
    this.dayEnd = cal.getTimeInMillis();

    cal.setTimeInMillis(this.weekStart);
    cal.add(Calendar.DATE, 7);

    cal.add(Calendar.MILLISECOND, -1);
    this.weekEnd = cal.getTimeInMillis();

    // Fecha hora de fin del mes
    cal.setTimeInMillis(this.monthStart);
    cal.add(Calendar.MONTH, 1);
    cal.add(Calendar.MILLISECOND, -1);
    this.monthEnd = cal.getTimeInMillis();
    cal.setTimeInMillis(this.monthStart);
    // Tab i starts at monthStart + 7i days. weekStart and monthStart are both midnights on the
    // same first weekday, so exact equality finds the tab; for example, weekStart 14 days after
    // monthStart gives weekIndex 2.
    for (int i = 0 ; i < tabIds.length ; i++) {
      if (i > 0) cal.add(Calendar.DATE, 7);
      if (cal.getTimeInMillis() == this.weekStart) { // found tab for week of this.weekStart
      this.weekIndex = i;
      break;
      }
    }

    // Show data if debug is on
    if (MyApp.debug) {
      Log.e("ListEntryWk", "initWeek: date base: "
                           + DateFormat.format("yyyy-MM-dd EEE kk:mm:ss", t) + " / "
                           + DateFormat.format("yyyy-MM-dd EEE kk:mm:ss", this.monthStart) + " / "
                           + DateFormat.format("yyyy-MM-dd EEE kk:mm:ss", this.weekStart) + " / "
                           + DateFormat.format("yyyy-MM-dd EEE kk:mm:ss", this.dayStart));
    }

  }

  /**
   * Each visible tab runs its own count query on table "f001", using the same filters as the list,
   * so one call makes up to seven queries. A count above zero makes the label bold.
   */
  public void updateTabLabels() {
    String dateString;
    int dayOfWeek;
    int dayOfMonth;

    Calendar tmpCalendar = Calendar.getInstance();
    long tmpTimeStart;
    long tmpTimeEnd;
    int cnt;

    int c = tabIds.length;
    if (this.viewMode == 0) { // Display day tabs

      for (int i = 0 ; i < c ; i++) {
        // Determine how data is displayed
        tmpCalendar.setTimeInMillis(this.weekStart);
        tmpCalendar.add(Calendar.DATE, i);
        dayOfWeek = tmpCalendar.get(Calendar.DAY_OF_WEEK);
        dayOfMonth = tmpCalendar.get(Calendar.DATE);
        dateString = DateUtils.getDayOfWeekString(dayOfWeek, DateUtils.LENGTH_SHORTER) + "\n"
                     + dayOfMonth;

        // Find if there are entries under each tab to highlight the tab
        tmpTimeStart = tmpCalendar.getTimeInMillis();
        tmpCalendar.add(Calendar.DATE, 1);
        // Same inclusive end as dayEnd: the next midnight minus 1 ms.
        tmpTimeEnd = tmpCalendar.getTimeInMillis() - 1;
        ProjectLists pr = new ProjectLists(this, dbHelper);
        EntrySearch rsTmp = new EntrySearch();
        rsTmp.buildSearchSelection(this, tmpTimeStart, tmpTimeEnd, pr, this.calFilterProject, this.calFilterClient,
          this.calFilterTag);
        cnt = dbHelper.countRowsWhere("f001", rsTmp.selection, rsTmp.selectionArgs);
        tabViews[i].setVisibility(View.VISIBLE);
        tabViews[i].setText(dateString);
        if (cnt > 0) { // There are entries
          tabViews[i].setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        else {
          tabViews[i].setTypeface(Typeface.DEFAULT);
        }
        // Do selection
        if (i == weekDayIndex) {
          tabViews[i].setBackgroundResource(R.drawable.tab_selected99); // Selected button
          tabViews[i].setTextColor(0xFF121212);
        }
        else {
          tabViews[i].setBackgroundResource(R.drawable.tab_unselected99); // normal button
          tabViews[i].setTextColor(0xFF888888);
        }

      }

    }
    else { // Display weekly tabs

      tmpCalendar.setTimeInMillis(this.dayStart);
      if (MyApp.debug) {
        Log.e("ListEntryWk", "start date of month: "
                             + DateFormat.format("yyyy-MM-dd EEE kk:mm:ss", tmpCalendar.getTimeInMillis()));
      }
      for (int i = 0 ; i < c ; i++) { // Generating tabs
        // Tab i starts i weeks after monthStart and is labeled with that date followed by "..".
        tmpCalendar.setTimeInMillis(this.monthStart);
        tmpCalendar.add(Calendar.DATE, i * 7);
        dateString = com.britenex.share.utils.DateUtils2.formatDate(MyApp.dateFormat, tmpCalendar.getTimeInMillis()) + "..";
        if (MyApp.debug) {
          Log.e("ListEntryWk", "date tab: "
                               + DateFormat.format("yyyy-MM-dd EEE kk:mm:ss", tmpCalendar.getTimeInMillis()));
        }
        // Weeks starting after the end of the month are hidden
        if (tmpCalendar.getTimeInMillis() > this.monthEnd) {
          tabViews[i].setVisibility(View.GONE);
        }
        else {
          tabViews[i].setVisibility(View.VISIBLE);
          tmpTimeStart = tmpCalendar.getTimeInMillis();
          tmpCalendar.add(Calendar.DATE, 7);
          tmpTimeEnd = tmpCalendar.getTimeInMillis() - 1;
          ProjectLists pr = new ProjectLists(this, dbHelper);
          EntrySearch rsTmp = new EntrySearch();
          rsTmp.buildSearchSelection(this, tmpTimeStart, tmpTimeEnd, pr, this.calFilterProject, this.calFilterClient,
            this.calFilterTag);
          cnt = dbHelper.countRowsWhere("f001", rsTmp.selection, rsTmp.selectionArgs);

          tabViews[i].setText(dateString);
          if (cnt > 0) { // There are entries
            tabViews[i].setTypeface(Typeface.DEFAULT, Typeface.BOLD);
          }
          else {
            tabViews[i].setTypeface(Typeface.DEFAULT);
          }
          // Do selection
          if (tmpTimeStart == this.weekStart) {
            tabViews[i].setBackgroundResource(R.drawable.tab_selected99); // Selected button
            tabViews[i].setTextColor(0xFF121212);
          }
          else {
            tabViews[i].setBackgroundResource(R.drawable.tab_unselected99); // normal button
            tabViews[i].setTextColor(0xFF888888);
          }

        }

      }
    }
    if (MyApp.debug) {
      Log.e("ListEntryWk",
          "date base: " + DateFormat.format("yyyy-MM-dd EEE kk:mm:ss", this.monthStart) + " / "
          + DateFormat.format("yyyy-MM-dd EEE kk:mm:ss", this.weekStart) + " / "
          + DateFormat.format("yyyy-MM-dd EEE kk:mm:ss", this.dayStart));
    }

  }

  /**
   * The old cursor is closed first so that only one query result stays open.
   */
  public void reloadEntries() {
    if (cursor != null) {
      cursor.close();
    }

    // Normalizing here means the filters are non-null for every later query, including those in
    // updateTabLabels.
    if (this.calFilterProject == null) calFilterProject = "";
    if (this.calFilterClient == null) calFilterClient = "";
    if (this.calFilterTag == null) calFilterTag = "";

    // Time range of the screen: selected day or selected week
    long startTime, endTime;
    if (this.viewMode == 0) { // Daily
      startTime = this.dayStart;
      endTime = this.dayEnd;
    }
    else { // Weekly
      startTime = this.weekStart;
      endTime = this.weekEnd;
    }

    String[] projection = EntryManager.FULL_COLUMNS;
    // No range check is made here, so the stored sort index must be valid for this array.
    String sortOrder = EntryManager.SORT_ORDERS[this.sortOrder];
    ProjectLists pjt = new ProjectLists(this, dbHelper);

    this.entryQuery = new EntrySearch();
    this.entryQuery.buildSearchSelection(this, startTime, endTime, pjt, this.calFilterProject, this.calFilterClient,
      this.calFilterTag);
    this.cursor = this.dbHelper.queryEventsWhere(projection, this.entryQuery.selection, this.entryQuery.selectionArgs, sortOrder);
    // A fresh adapter is built for each query so that it receives the new cursor and detailLevel.
    adapter = new EntryListCursorAdapter(this, R.layout.list_note_detail3, this.cursor,
        this.detailLevel,
        6, dbHelper);
    entryGrid.setAdapter(adapter);
    if (detailLevel == 1)
      entryGrid.setNumColumns(1);
    else {
      entryGrid.setNumColumns(GridView.AUTO_FIT);
      // The column width is 270 density-independent pixels; at MyApp.density 2.0 that is 540 px.
      entryGrid.setColumnWidth((int) (270 * MyApp.density));
    }
  }

  /**
   * Visible only when the latest query produced a non-empty description.
   */
  public void updateFilterLabel() {
    if (entryQuery != null && entryQuery.description != null
        && entryQuery.description.length() > 0) {
      filterLabel.setVisibility(View.VISIBLE);
      filterLabel.setText(this.entryQuery.description);
    }
    else {
      filterLabel.setVisibility(View.GONE);
    }
  }

  /**
   * Re-runs the existing query with the same range and filters; reloadEntries replaces the cursor
   * instead when either of them changes.
   */
  public void refreshCursor() {
    if (cursor != null) {
      cursor.requery();
    }
  }

  /**
   * Update data to work time summary area
   */
  public void updateSummary() {
    // A null or empty cursor hides the summary and shows the no-data text; otherwise EntrySummary
    // totals the cursor rows.
    if (cursor == null || cursor.getCount() <= 0) {
      summaryText.setVisibility(View.GONE);
      noDataText.setVisibility(View.VISIBLE);
    }
    else {
      EntrySummary summary = new EntrySummary();
      summary.summarize(cursor);
      summaryText.setText(summary.describe());

      summaryText.setVisibility(View.VISIBLE);
      noDataText.setVisibility(View.GONE);
    }
  }

  /**
   * A view whose id matches no tab leaves weekIndex unchanged. monthStart is not moved, so the
   * week tabs keep the same month layout.
   */
  public void moveWeek(View v) {
    for (int i = 0 ; i < tabIds.length ; i++) {
      if (v.getId() == tabIds[i]) {
        this.weekIndex = i;
        break;
      }
    }
    this.extraTime = 0; // Clear extra time so the next start time is based on the selected date
    // Worked example: weekIndex 3 and weekDayIndex 2 give weekStart = monthStart + 21 days and
    // dayStart = monthStart + 23 days.
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(monthStart);
    cal.add(Calendar.DATE, weekIndex * 7);
    weekStart = cal.getTimeInMillis();
    cal.add(Calendar.DATE, 7);
    cal.add(Calendar.MILLISECOND, -1);
    weekEnd = cal.getTimeInMillis();

    cal.setTimeInMillis(weekStart); // Day tab inside week range
    cal.add(Calendar.DATE, weekDayIndex); // Move to the selected day of the week
    dayStart = cal.getTimeInMillis();
    cal.add(Calendar.DATE, 1);
    cal.add(Calendar.MILLISECOND, -1);

    dayEnd = cal.getTimeInMillis();
    updateTabLabels();
    reloadEntries();
    updateSummary();
  }

  /** Triggered upon tab click */
  public void moveDay(View v) {
    for (int i = 0 ; i < tabIds.length ; i++) {
      if (v.getId() == tabIds[i]) {
        this.weekDayIndex = i;
        break;
      }
    }
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(weekStart);
    cal.add(Calendar.DATE, weekDayIndex);
    dayStart = cal.getTimeInMillis();
    cal.add(Calendar.DATE, 1);
    cal.add(Calendar.MILLISECOND, -1);
    dayEnd = cal.getTimeInMillis();

    updateTabLabels();
    reloadEntries();
    updateSummary();
  }

  /**
   * duplicateEntry reports success with a positive id; the copy then opens in ViewEntry with no id
   * array and position -1.
   */
  public void openCreatedEntry() {
    long id = entryManager.duplicateEntry(selectedEntryId);
    if (id > 0) {
      Intent i = new Intent();
      i.setClass(this, ViewEntry.class);
      i.putExtra("mExtraNoteIdArray", (long[]) null);
      i.putExtra("mExtraNotePosition", -1);
      i.putExtra("mExtraId", id);
      startActivity(i);
    }
    else {
      Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
    }
  }

  /* Toggle between day view and week view */
  private void toggleViewMode() {
    if (viewMode == 0) {
      setViewMode(1);
      Toast.makeText(ListEntryWk.this, R.string.share_week_view, Toast.LENGTH_SHORT).show();
    }
    else {
      setViewMode(0);
      Toast.makeText(ListEntryWk.this, R.string.share_day_view, Toast.LENGTH_SHORT).show();
    }
    // Makes the menu run onPrepareOptionsMenu again, so the icon of item 0 shows the new mode.
    invalidateOptionsMenu();
  }

  /**
   * commit writes the mode at once, so loadPrefs in onResume reads the same value back. The tabs
   * are then rewired and refreshed in the same order as in onResume.
   */
  private void setViewMode(int mode) {
    viewMode = mode;

    prefsEditor.putInt("listnotewk_scr_mode", viewMode);
    prefsEditor.commit();
    updateTabClicks();
    updateTabLabels();
    reloadEntries();
    updateSummary();
  }

}
