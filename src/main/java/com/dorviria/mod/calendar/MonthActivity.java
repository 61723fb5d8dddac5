/*
 * Shows a calendar one month at a time in a ViewSwitcher of two MonthView pages that swap with
 * slide animations when the month changes. The selected time, the filter strings and the remark
 * fields live here and are shared with the listener classes of the same package. Those listeners
 * read and write the fields directly and call back into refresh, refreshCurrentView and
 * removeDialog. Dialogs go through the managed showDialog/onCreateDialog path: id 0 makes a quick
 * entry, 1 confirms deleting a day and 2 edits a day's colored remark. Filters are read from
 * shared preferences on every resume, then pushed into the current view before it reloads.
 */
package com.dorviria.mod.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.britenex.share.AppConfig;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerDialog;
import com.britenex.share.mod.calendar.PeriodCalculator;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.LabelStore;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;
import com.dorviria.data.ProjectLists;

import java.util.Calendar;

public class MonthActivity extends AppCompatActivity implements Animation.AnimationListener, ViewSwitcher.ViewFactory {
	private long initialTimeMillis;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * This is the month being shown. It is saved under "EVENT_BEGIN_TIME" and read back in
	 * onCreate.
	 */
	private Time selectedTime;

	DbAdapter dbHelper;
	EntryManager eventManager;

	private boolean showWeekNumbers;
	private String locationFilter, categoryFilter, tagFilter;
	/**
	 * When true, the new-entry dialog uses the current time instead of the selected day, and
	 * DeleteDayListener does nothing.
	 */
	boolean menuPrepared = false;
	private int firstDayOfWeek;
	public static final int[] dayViewIds = new int[] { R.id.day0, R.id.day1,
			R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6 };
	/**
	 * These are 1-based positions of the seven header columns, shifted in onCreate by the first
	 * day of the week.
	 */
	public static final int[] dayNumbers = new int[] { 1, 2, 3, 4, 5, 6, 7 };

	ViewSwitcher viewSwitcher;
	private Animation slideDownOutAnim, slideDownInAnim, slideUpOutAnim,
			slideUpInAnim;

	private TextView filterLabel, monthLabel;
	
	//---Remark dialog members
	LabelStore remarkStore;
	private DatePickerDialog datePickerDialog;
	
	private ImageView colorPrevButton, colorNextButton;
	/**
	 * These are the palette swatches of the remark dialog. A swatch's index is its palette index,
	 * and the selected one shows "O".
	 */
	private final int[] colorViewIds = new int[] { R.id.tv_00, R.id.tv_01, R.id.tv_02, R.id.tv_03, R.id.tv_04, R.id.tv_05 };
	public final int colorCount = colorViewIds.length;
	TextView[] colorViews = new TextView[colorCount];
	EditText remarkEdit;
	/**
	 * selectedColorIndex follows the prev/next buttons while the dialog is open. savedColorIndex
	 * is the value loaded or last saved.
	 */
	int selectedColorIndex, savedColorIndex; //palette color
	String remarkText; //label name, aka description
	/**
	 * This is -1 when the selected day has no remark yet.
	 */
	long remarkEventId; //column [_ID]
	/**
	 * The selected day with its time of day cleared, used as the key for inserting, updating and
	 * deleting the remark.
	 */
	long dayStartMillis; //date filter

	
	private LabelSelection locationFilterData;
	private LabelSelection categoryFilterData;
	private LabelSelection tagFilterData;
	

	Toolbar toolbar;

	/**
	 * Dialogs 0–2 are removed rather than dismissed, so each is rebuilt on its next show. The date
	 * picker is outside the managed set.
	 */
	public void dismissDialogs() {
		removeDialog(0);
		removeDialog(1);
		removeDialog(2);

		if (datePickerDialog != null) {
			datePickerDialog.dismiss();
		}
	}

	// implementations to satisfy ViewFactory:
	@Override
	public View makeView() {
		// The ViewSwitcher calls this for both of its pages, so each page starts with the current
		// selected time and filters.
		MonthView view = new MonthView(this);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		view.setSelectedTime(this.selectedTime);
		view.setFilter(locationFilter,categoryFilter,tagFilter);

		return view;
	}

	/**
	 * Prepares the hidden page with the new month and shows it. The new month becomes the selected
	 * time and the title is updated.
	 */
	public void switchToMonth(Time newTime, boolean animate) {
		MonthView currView = (MonthView) viewSwitcher.getCurrentView();
		Time currTime = currView.getTime();
		if (animate) {
			// Compare months as absolute month indices
			int currMonthIndex = currTime.month + 12 * currTime.year;
			int newMonthIndex = newTime.month + 12 * newTime.year;
			if (newMonthIndex < currMonthIndex) {
				viewSwitcher.setInAnimation(slideDownInAnim);
				viewSwitcher.setOutAnimation(slideDownOutAnim);
			} else {
				viewSwitcher.setInAnimation(slideUpInAnim);
				viewSwitcher.setOutAnimation(slideUpOutAnim);
			}
		}

		// The off-screen page is loaded before showNext, so the month is already filled when it
		// slides in. Its loading state is ended in onAnimationEnd.
		MonthView newView = (MonthView) viewSwitcher.getNextView();
		newView.setSelectionMode(0);
		newView.setSelectedTime(newTime);
		newView.setFilter(locationFilter,categoryFilter,tagFilter);
		newView.reloadEvents();
		newView.startLoading();
		viewSwitcher.showNext();	
		newView.requestFocus();

		selectedTime = newTime;
		updateTitle();
	}

	int getFirstDayOfWeek() {
		return firstDayOfWeek;
	}

	void refreshCurrentView() {
		MonthView view = (MonthView) viewSwitcher.getCurrentView();
		view.reloadEvents();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// By the time the animation ends, the page that slid in is the current one.
		final MonthView view = (MonthView) viewSwitcher.getCurrentView();
		view.stopLoading();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Get time from intent
		final Intent intent = getIntent();
		final Bundle b = intent.getExtras();
		if (b != null) {
			// The intent extra gives the starting time, a saved state overrides it, and 0 (neither
			// present) means now.
			initialTimeMillis = b.getLong("mExtraTime");
		}
		if (bundle != null) {
			initialTimeMillis = bundle.getLong("EVENT_BEGIN_TIME");
		}
		
		// All three helpers share one adapter, and each caller opens and closes it around its own
		// use.
		dbHelper = new DbAdapter(this);
		eventManager = new EntryManager(this, dbHelper);
		remarkStore = new LabelStore(this, dbHelper);
		

		// Set up the app settings
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();


		// initViews sets the layout, so the labels it finds must exist before the listener and
		// updateTitle use them.
		initViews();
		filterLabel.setOnClickListener(new FilterClickListener(this));

		// must be done before updateTitle()
		if (initialTimeMillis == 0) {
			initialTimeMillis = System.currentTimeMillis();
		}

		selectedTime = new Time();
		selectedTime.set(initialTimeMillis);
		// normalize(true) fixes the fields of the Time without regard to daylight saving.
		selectedTime.normalize(true);

		firstDayOfWeek = PeriodCalculator.getFirstDayOfWeek(this);
		int offset = firstDayOfWeek - 1;
		// firstDayOfWeek counts from Sunday = 0, as PeriodCalculator returns it. With 1 (Monday)
		// the columns get day values 2,3,4,5,6,7,1; with 0 (Sunday) they get 1 through 7.
		for (int day = 0; day < 7; day++) {
			String dayString = DateUtils.getDayOfWeekString(
					((dayNumbers[day] + offset) % 7) + 1,
					DateUtils.LENGTH_MEDIUM);
			TextView dayLabel = (TextView) findViewById(dayViewIds[day]);
			dayLabel.setText(dayString);
		}
		updateTitle();


		// setFactory calls makeView for both pages at once, so selectedTime has to be set first.
		// The filters are still null here and are filled in onResume.
		viewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
		viewSwitcher.setFactory(this);
		viewSwitcher.getCurrentView().requestFocus();

		slideDownInAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_in);
		slideDownOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_out);
		slideUpInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideUpOutAnim = AnimationUtils
				.loadAnimation(this, R.anim.slide_up_out);
		// Only the incoming animations get the listener, so onAnimationEnd runs once per switch.
		slideDownInAnim.setAnimationListener(this);
		slideUpInAnim.setAnimationListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The filters must be loaded before updateFilterLabel, which reads them. refresh comes
		// last so the reload uses the new filter.
		loadPreferences();
		loadFilters();
		updateFilterLabel();
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissDialogs();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		Window window = getWindow();

		window.setFormat(PixelFormat.RGBA_8888);
	}

	public void loadPreferences() {
		showWeekNumbers = prefs.getBoolean("show_week_num", true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The selected month is saved rather than the first time passed in, so a recreated
		// activity reopens on the month the user was viewing.
		outState.putLong("EVENT_BEGIN_TIME", selectedTime.toMillis(true));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (MyApp.debug) {
			Log.e("MonthActivity", "onCreateOptionsMenu");
		}
		// The value given to setShowAsAction: 1 puts the item in the bar when there is room, and 0
		// keeps it in the overflow menu.
		menu.add(0, 0, 1, R.string.share_new)
				.setIcon(R.drawable.ic_md_add_l).setShowAsAction(1);
		
		menu.add(0, 2, 1, R.string.share_report)
				.setIcon(R.drawable.ic_md_list_l).setShowAsAction(1);
		
		menu.add(1, 3, 99, R.string.share_filter_by)
				.setIcon(R.drawable.ic_md_filter_l).setShowAsAction(0);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menuPrepared = true;
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case 0:
			// A toolbar item is not prepared on each use, so the dialog is made anew for now.
			menuPrepared = true;
			// removeDialog forces onCreateDialog to run again, so the entry time is computed anew
			// instead of reusing a cached dialog.
			removeDialog(0);
			showDialog(0);
			break;
		case 2:
			// The report is opened with the time of the visible month page and the same three
			// filter strings the calendar uses.
			Navigator.startListReportFiltered(this, 5, ((MonthView) viewSwitcher
			.getCurrentView()).getTime().toMillis(false), locationFilter, categoryFilter, tagFilter);
			break;
		case 3:
			Navigator.startPrefFilter(this, 3);
			break;
		} // switch

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Ids: 0 is quick entry, 1 confirms a day delete and 2 is the remark editor. Any other id
		// yields null.
		switch (id) {
		case 0:
			dialog = createDayDialog();
			break;

		case 1:
			dialog = createDeleteDialog();
			break;
			
		case 2:
			dialog = createRemarkDialog();
			break;
			
		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	}
	
	/**
	 * Builds the remark editor for the selected day. It loads any existing remark from the
	 * database, fills the text and the color swatches, and wires the listener classes that read
	 * and write this activity's remark fields.
	 */
	public AlertDialog createRemarkDialog() {
		// Inflate the Layout
		final LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.diag_remark_title, null);
		remarkEdit = (EditText) view.findViewById(R.id.et_title);
		colorPrevButton = (ImageView) view.findViewById(R.id.iv_00);
		colorNextButton = (ImageView) view.findViewById(R.id.iv_01);
		for (int i=0; i<colorCount; i++) {
			colorViews[i] = (TextView) view.findViewById(colorViewIds[i]);
			colorViews[i].setBackgroundColor(LabelStore.PALETTE[i]);
		}
		
		//get selected day with the time of day cleared
		final long selectedDate = ((MonthView) viewSwitcher.getCurrentView()).getSelectedTimeInMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(selectedDate);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		// The time of day is cleared but milliseconds are set to 999, so dayStartMillis is 999 ms
		// past midnight. The same value is then both ends of the query range and the key used by
		// the save and delete listeners.
		c.set(Calendar.MILLISECOND, 999);
		dayStartMillis = c.getTimeInMillis();
		
		dbHelper.open();
		Cursor cursor = dbHelper.queryDefaultItemsInRange(DbAdapter.CATEGORY_BRIEF_COLUMNS, dayStartMillis, dayStartMillis, null);
		// Columns in use: 0 is the row id, 2 is the text and 3 is the palette index. Only the
		// first matching row is used.
		if (cursor.moveToFirst()) {
			remarkEventId = cursor.getLong(0);
			remarkText = cursor.getString(2);
			savedColorIndex = cursor.getInt(3);
		} else {
			remarkEventId = -1;
			remarkText = null;
			// With no remark, the swatch at index 4 starts out selected.
			savedColorIndex = 4;
		}
		cursor.close();
		dbHelper.close();
		
		if (remarkEventId < 0) {
			remarkEdit.setText("");
		} else {
			remarkEdit.setText(remarkText);
		}
		
		// The working color starts from the saved one, so cancelling leaves savedColorIndex as it
		// was.
		selectedColorIndex = savedColorIndex;
		remarkEdit.setTextColor(LabelStore.PALETTE[selectedColorIndex]);
		for (int i=0; i<colorCount; i++) {
			colorViews[i].setText("");
		}
		colorViews[selectedColorIndex].setText("O");
		
		// Buttons step through the palette
		colorPrevButton.setOnClickListener(new PreviousColorListener(this));
		colorNextButton.setOnClickListener(new NextColorListener(this));
		
		//build the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(R.string.gridcalendar_date_label)
			.setView(view)
			.setPositiveButton(R.string.share_save, new SaveRemarkListener(this))
			.setNegativeButton(R.string.share_cancel, new CancelRemarkListener(this));
		// Delete is offered only for a loaded row, since remarkEventId is -1 for a new remark.
		if (remarkEventId > 0) {
			builder.setNeutralButton(R.string.share_delete, new DeleteRemarkListener(this));
		}
		return builder.create();
	}

	// Creates the new entry dialog; uses the selected day unless opened from the menu
	public Dialog createDayDialog() {
		
		
		long entryTime = System.currentTimeMillis();
	

		// From the menu, menuPrepared is true and the entry starts at now. Otherwise the selected
		// day is turned into an entry time by DateUtils2.toEntryTime.
		if (!menuPrepared) {
			MonthView view = (MonthView) viewSwitcher.getCurrentView();
			entryTime = DateUtils2.toEntryTime(view
					.getSelectedTimeInMillis());

		}

		Dialog dialog = eventManager.createQuickEntryDialog(0,
				entryTime, -1, -1L);
		return dialog;
	}

	// Confirmation dialog for deleting the entries of the selected day
	public AlertDialog createDeleteDialog() {
		AlertDialog dialog;
		

		// Create the Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.share_delete)
				.setMessage(
						R.string.gridcalendar_really_delete_msg)
				.setPositiveButton(R.string.share_ok, 
						new DeleteDayListener(this))
				.setNegativeButton(R.string.share_cancel, null);
		dialog = builder.create();

		return dialog;
	}

	void refresh() {
		refreshCurrentView();
	}

	public void updateTitle() {
		// The title shows the month of selectedTime in the app's date format, not the month of the
		// view's page.
		String dateRange = DateUtils2.formatMonth(MyApp.dateFormat,
				selectedTime.toMillis(false));

		monthLabel.setText(dateRange);
	}

	public void setMenuPrepared(boolean prepared) {
		menuPrepared = prepared;
	}


	public void initViews() {
		setContentView(R.layout.shr_grid_calendar);
		initToolbar();
		
		filterLabel = (TextView) findViewById(R.id.tv_tag);
		monthLabel = (TextView) findViewById(R.id.tv_yyyymm); 
		
		Drawable icon = getResources().getDrawable(R.drawable.ic_tiny_filter);
		filterLabel.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

	}

	public void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();

		ab.setDisplayShowHomeEnabled(false);
		setTitle(R.string.share_calendar);
		ab.setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));
	}

	/**
	 * Each filter is a CSV string in preferences, empty when unset. It is matched against the
	 * project lists to build the selections that updateFilterLabel describes.
	 */
	public void loadFilters() {
		String defaultFilter = "";
		locationFilter = prefs.getString("key_calendar_filter_loc", defaultFilter);
		categoryFilter = prefs.getString("key_calendar_filter_cat", defaultFilter);
		tagFilter = prefs.getString("key_calendar_filter_tag", defaultFilter);
		if (AppConfig.debug) {
			Log.e("MonthActivity", "filter: " + locationFilter + "-" + categoryFilter + "-" + tagFilter);
		}
		//prepare LabelSelectors for access and display
		dbHelper.open();
		ProjectLists projectLists = new ProjectLists(this, dbHelper);
		locationFilterData = projectLists.getSummary(0);
		locationFilterData.selectFromCsv(locationFilter);
		categoryFilterData = projectLists.getSummary(1);
		categoryFilterData.selectFromCsv(categoryFilter);
		tagFilterData = projectLists.getSummary(2);
		tagFilterData.selectFromCsv(tagFilter);
		dbHelper.close();
	}

	/**
	 * Pushes the filter strings into the current page without reloading it, since onResume calls
	 * refresh afterwards. It then joins the description of each non-empty selection into the
	 * label.
	 */
	public void updateFilterLabel() {
		((MonthView) viewSwitcher.getCurrentView()).setFilter(locationFilter, categoryFilter, tagFilter);
		//filter label is selected labels
		StringBuilder txt = new StringBuilder();
		String labels;
		if (locationFilterData!=null) {
			if (locationFilterData.ids!=null && locationFilterData.ids.length>0) {
				labels = locationFilterData.describeSelection();
				if (labels!=null && labels.length()>0) {
					// With a location selection "Office" and a tag selection "Urgent", the label
					// reads "Office • Urgent". A separator goes in only after the first part.
					if (txt.length()>0) txt.append(" \u2022 ");
					txt.append(labels);
				}
			}
		}
		if (categoryFilterData!=null) {
			if (categoryFilterData.ids!=null && categoryFilterData.ids.length>0) {
				labels = categoryFilterData.describeSelection();
				if (labels!=null && labels.length()>0) {
					if (txt.length()>0) txt.append(" \u2022 ");
					txt.append(labels);
				}
			}
		}
		if (tagFilterData!=null) {
			if (tagFilterData.ids!=null && tagFilterData.ids.length>0) {
				labels = tagFilterData.describeSelection();
				if (labels!=null && labels.length()>0) {
					if (txt.length()>0) txt.append(" \u2022 ");
					txt.append(labels);
				}
			}
		}
		// With no selection at all, the label is hidden instead of shown empty.
		if (txt==null || txt.length()<=0) {
			filterLabel.setVisibility(View.GONE);
		} else {
			filterLabel.setVisibility(View.VISIBLE);
			filterLabel.setText(txt.toString());
		}
		if (AppConfig.debug) {
			Log.e("MonthActivity", "filter: " + txt.toString());
		}
	}
	
}
