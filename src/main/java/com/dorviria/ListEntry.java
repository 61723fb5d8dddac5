/*
 * An Android screen that lists entries in a grid, filtered by one project, client or tag, by a
 * search query, or showing all non-template entries, and lets the user edit, share, delete,
 * duplicate, relabel, tag or set reminders on them. onCreate takes the list kind and label id, or
 * a search query, from the intent, builds every store on one shared DbAdapter, lays out the views,
 * opens the database and loads a cursor; onResume re-reads preferences, refreshes the title and
 * requeries that same cursor. Dialogs are managed through numeric ids in showDialog,
 * onCreateDialog and onPrepareDialog, and their button listeners are handed this activity. Fields
 * such as entryId, labelChoices and selectedChoice carry state between the menus, the dialogs and
 * the methods that change data. The selectMode flag decides whether an action works on the single
 * entry in entryId or on the adapter's selected positions, whose ids are read from column 0 of the
 * shared cursor.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.label.LabelChoices;
import com.britenex.share.mod.theme.ThemeColors;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.ClientOper;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.ProjectOps;
import com.britenex.dorviria.mod.alarm.AlarmReminder;
import com.britenex.dorviria.trial.EntrySharer;

import java.util.List;

public class ListEntry extends AppCompatActivity {

    /**
     * Shared by all four stores and the list adapter; it is opened in onCreate before the first
     * query and closed in onDestroy after the cursor.
     */
    private DbAdapter dbHelper;
    EntryManager entryStore;
    ProjectLists labelStore;
    private ProjectOps projectStore;
    private ClientOper clientStore;

    /**
     * The one cursor behind the grid; onResume and the data-changing methods requery it in place
     * rather than replacing it, and bulk actions move it to each selected position to read the
     * entry id in column 0.
     */
    Cursor cursor;
    com.britenex.dorviria.adapter.EntryListCursorAdapter entryAdapter;

    private GridView gridView;
    private TextView summaryView;
    private TextView searchView;
    private TextView emptyView;
    private LinearLayout summaryBar;
    private com.dorviria.data.QuickActionBar selectionBar;

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * These three hold the search filter, either built by buildSearchQuery from an ACTION_SEARCH
     * query or passed in as extras; they are also forwarded unchanged to the report screen.
     */
    private String searchSelection;
    private String[] searchArgs;
    private String searchDescription;

    Toolbar toolbar;
    /**
     * 0 is normal browsing and 1 is multi-select; the delete, tag and label methods branch on it
     * and switch back to 0 when they finish.
     */
    int selectMode = 0;
    String labelName;
    String shareText;
    /**
     * The entry that context-menu actions and single-entry deletes or relabels work on;
     * loadLabelChoices only pre-checks tags when it is positive.
     */
    long entryId;
    /**
     * Id of the label the list is filtered by; -1 selects entries with no label of that kind in
     * loadEntries and hides the label submenu, and a search also sets it to -1.
     */
    long labelId;
    long reminderTime;
    /**
     * List kind, traced through loadEntries and updateTitle: 0 project, 1 client, 2 tag, 3 search
     * query, 4 all non-template entries, 5 and 6 a selection passed in the extras and titled by
     * its description. Values 0 to 2 also index MENU_LABELS, ProjectLists.typeNames and
     * ProjectLists.iconIds.
     */
    int requestType;
    /**
     * Index into EntryManager.SORT_ORDERS for the query and into CREATED_SORT_LABELS for the sort
     * dialog; it defaults to 1 when no preference is stored.
     */
    int sortOrder;
    /**
     * Index into EntryManager.NOTE_FILTER_LABELS, also handed to the adapter; value 1 forces a
     * single grid column.
     */
    int detailLevel;
    int contextPosition;
    int reminderOption;
    /**
     * Set by onPrepareDialog to 0 for dialog 12, which changes an entry's label, and to 1 for
     * dialog 14, which merges the whole label, because mergeDialog builds both.
     */
    int mergeMode;
    /**
     * Position in labelChoices.items of the chosen label; mergeDialog seeds it from labelId, and
     * assignLabelToSelected and mergeLabel read the id at this position.
     */
    int selectedChoice;
    public static final int[] LABEL_TYPES = {0, 1, 2};
    /**
     * One row per label kind (project, client, tag), indexed by requestType; the columns are the
     * submenu title and the edit, delete and merge item texts, which become menu ids 11, 13 and
     * 12.
     */
    public static final String[][] MENU_LABELS = {
            {"Project...", "Edit project", "Delete project","Merge to other project"},
            {"Client...", "Edit client", "Delete client", "Merge to other client"},
            {"Tag...","Rename tag", "Delete tag", "Merge to other tag"}
    };
    /**
     * Rebuilt by loadLabelChoices before every label dialog, so each dialog and the methods run
     * after it see the current labels.
     */
    LabelChoices labelChoices;
    EditText renameField;
    EditText tagNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        if(MyApp.debug){ Log.e("ListEntry","onCreate"); }

        // Without extras, requestType and labelId keep their defaults of 0, so the screen lists
        // entries of the project with id 0.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // A search intent overrides any other extras: the query becomes a selection through
            // buildSearchQuery and the list kind becomes 3.
            if(getIntent().getAction()!=null && getIntent().getAction().equals(Intent.ACTION_SEARCH)){
                requestType = 3;
                labelId = -1;
                String query = extras.getString(SearchManager.QUERY);
                buildSearchQuery(query);
            }else {
                requestType = extras.getInt("mExtraRequestType");
                labelId = extras.getLong("mExtraLabelId");
                searchSelection = extras.getString("mExtraSearchSelStr");
                searchArgs = extras.getStringArray("mExtraSearchSelArgs");
                searchDescription = extras.getString("mExtraSearchSelDesc");
            }
        }

        if(MyApp.debug){ Log.e("ListEntry", "mExtraListType:" + requestType); }

        // Every store gets the same adapter, so opening and closing it here and in onDestroy
        // covers them all.
        dbHelper = new DbAdapter(this);
        entryStore = new EntryManager(this, dbHelper);
        labelStore = new ProjectLists(this, dbHelper);
        projectStore = new ProjectOps(this, dbHelper);
        clientStore = new ClientOper(this, dbHelper);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // Runs after requestType is known, because the layout chooses the search header and the
        // selection bar's label icon from it, and before the grid listeners are attached, because
        // it looks up gridView.
        initLayout();

        gridView.setOnItemClickListener(new ListEntryItemClickListener(this));
        gridView.setOnCreateContextMenuListener(new EntryContextMenuListener(this));

        // The database must be open before loadEntries runs its first query.
        dbHelper.open();

        loadPreferences();
        loadEntries();
    }

    @Override
    protected void onResume(){
        // Entries or label names may have changed in other screens, so the title is re-read and
        // the existing cursor requeried; the grid's adapter is not rebuilt here.
        loadPreferences();
        updateTitle();
        requeryCursor();
        updateSummary();

        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        // The cursor is closed before the adapter it was queried from.
        if(cursor!=null){ cursor.close(); }
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    /** LOAD PREFERENCE **/

    public void loadPreferences(){

        sortOrder = prefs.getInt("key_listentry_sort_order", 1);
        detailLevel = prefs.getInt("key_listentry_detail_level", 0);

    }

    /** MENU **/

    @Override
    public void onBackPressed(){
        // Backing from selectMode requires different action
        if(selectMode==1){ toggleSelectMode(); }
        else{ super.onBackPressed(); }
    }

    /**
     * Item ids 0 to 2 are always present; the label submenu (10 to 13) appears only for project,
     * client or tag lists with a real label, and the settings submenu holds ids 31 and 32.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);

        menu.add(0,0,1, R.string.share_new_entry).setIcon(R.drawable.ic_md_add_l);
        menu.add(0, 1, 1, "Report & Export").setIcon(R.drawable.ic_md_list_l);
        menu.add(0, 2, 1, R.string.share_select).setIcon(R.drawable.ic_md_check_l);

        if(requestType <= 2 && labelId >= 0){
            SubMenu labelMenu = menu.addSubMenu(0, 10, 2, MENU_LABELS[requestType][0]).setIcon(com.dorviria.data.ProjectLists.iconIds[requestType]);
            labelMenu.add(0, 11, 1, MENU_LABELS[requestType][1]);
            labelMenu.add(0, 13, 2, MENU_LABELS[requestType][2]);
            labelMenu.add(0, 12, 3, MENU_LABELS[requestType][3]);
        }

        SubMenu settingMenu = menu.addSubMenu(0,30,99,R.string.share_scr_settings).setIcon(R.drawable.ic_md_scrset_l);
        settingMenu.add(1, 32, 5, R.string.share_display_option);
        settingMenu.add(1, 31, 6, R.string.share_sort_option);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        Intent i = new Intent();

        switch(item.getItemId()){
            case 0:
                showDialog(0);
                break;
            case 1:
                long timeNow = System.currentTimeMillis();
                // The report opens with the same list kind, label and search filter, plus the
                // current time.
                com.dorviria.data.Navigator.startListReportWithSearch(this, requestType, labelId, searchSelection, searchArgs,searchDescription, timeNow);
                break;
            case 2:
                toggleSelectMode();
                break;

            case 11:
                // Tags are renamed in place through dialog 13, while projects and clients open
                // their own edit screens with the label id.
                if(requestType == 2){
                    showDialog(13);}
                else if(requestType == 0) {
                    i.setClass(this, EditProject.class);
                    i.putExtra("mExtraLabelId", labelId);
                    startActivity(i);
                }
                else if(requestType == 1){
                    i.setClass(this, EditClient.class);
                    i.putExtra("mExtraLabelId", labelId);
                    startActivity(i);
                }
                break;
            case 12:
                // removeDialog before showDialog makes onCreateDialog build the merge dialog again
                // from the freshly loaded choices; a cached managed dialog would keep the old
                // list.
                loadLabelChoices(requestType);
                if (labelChoices.items == null || labelChoices.items.size() == 0) {
                    Toast.makeText(this, ("No "+ com.dorviria.data.ProjectLists.typeNames[requestType]) + " found", Toast.LENGTH_SHORT).show();
                } else {
                    removeDialog(14);
                    showDialog(14);
                }
                break;

            case 13:
                showDialog(15);
                break;

            case 31:
                showDialog(1);
                break;
            case 32:
                showDialog(5);
                break;
        }
        return true;
    }

    /**
     * Context item ids: 0 edit, 1 delete, 2 share dialog, 3 change label, 4 share the entry's
     * shareText, 5 reminder picker, 6 duplicate and open the copy.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item){
        Intent i = new Intent();

        switch (item.getItemId()) {
            case 0:
                i.setClass(this, EditEntry.class);
                i.putExtra("mExtraId", entryId);
                startActivity(i);
                break;

            case 1:
                showDialog(4);
                break;

            case 2:
                showDialog(2);
                break;

            case 3:
                // Tags use the multi-choice dialog 11 and projects or clients the single-choice
                // dialog 12, each rebuilt so the list and checks are current.
                loadLabelChoices(requestType);
                if (labelChoices.items == null || labelChoices.items.size() == 0) {
                    Toast.makeText(this, ("No "+ com.dorviria.data.ProjectLists.typeNames[requestType]) + " found", Toast.LENGTH_SHORT).show();
                } else {
                    if (requestType == 2) {
                        removeDialog(11);
                        showDialog(11);
                    } else {
                        removeDialog(12);
                        showDialog(12);
                    }
                }
                break;

            case 4:
                EntrySharer.share(this, entryId, shareText);
                break;

            case 5:
                AlarmReminder alarm = new AlarmReminder(this);
                alarm.openAlarmPicker(entryId, 0);
                break;
            case 6:
                openCreatedEntry();
                break;

        }
        return true;
    }

    /** DIALOG **/

    @Override
    protected Dialog onCreateDialog(int id){

        // Ids without a case return null; ids 12 and 14 both build mergeDialog and are told apart
        // in onPrepareDialog.
        Dialog dialog = null;

        switch(id){
            case 0:
                dialog = entryDialog();
                break;
            case 1:
                dialog = sortOptionDialog();
                break;
            case 5:
                dialog = displayOptionDialog();
                break;
            case 2:
                dialog = shareDialog();
                break;
            case 4:
                dialog = deleteEntryDialog();
                break;
            case 6:
                dialog = deleteEntriesDialog();
                break;
            case 14:
                dialog = mergeDialog();
                break;
            case 15:
                dialog = deleteLabelDialog();
                break;
            case 13:
                dialog = renameDialog();
                break;

            case 11:
                dialog = tagChoiceDialog();
                break;

            case 12:
                dialog = mergeDialog();
                break;

            case 16:
                dialog = createTagDialog();
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog){

        switch(id){

            // onPrepareDialog runs on every show, so the title and mergeMode are reset each time,
            // for example "Change " followed by typeNames[1] on a client list.
            case 12:
                mergeMode = 0;
                dialog.setTitle("Change " + com.dorviria.data.ProjectLists.typeNames[requestType]);
                break;

            case 14:
                mergeMode = 1;
                dialog.setTitle("Merge to other " + com.dorviria.data.ProjectLists.typeNames[requestType]);
                break;

            case 13:
                // labelName was cached by updateTitle, so the rename field always starts with the
                // label's current name.
                renameField.setText(labelName);
                break;

            default: break;
        }

    }

    /**
     * The edit box is kept in tagNameEdit so the save listener can read the typed name after the
     * dialog closes.
     */
    public AlertDialog createTagDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.diag_et1, null);
        tagNameEdit = (EditText)view.findViewById(R.id.et_01);

        return new AlertDialog.Builder(this).setTitle("New tag")
                .setView(view).setPositiveButton(R.string.share_save, new ListEntryTagCreateListener(this))
                .setNegativeButton(R.string.share_cancel, null).create();
    }

    /**
     * The checked states come from labelChoices, which loadLabelChoices pre-checks with the
     * entry's current tags when entryId is positive.
     */
    public AlertDialog tagChoiceDialog() {
        return new AlertDialog.Builder(this).setTitle("Change tag")
                .setMultiChoiceItems(labelChoices.getNames(), labelChoices.getChecked(), new ListEntryTagCheckListener(this))
                .setPositiveButton(R.string.share_save, new ListEntryTagSaveListener(this))
                .setNeutralButton(R.string.share_add, new ListEntryNewTagListener(this))
                .setNegativeButton(R.string.share_close, null).create();
    }

    public AlertDialog mergeDialog(){
        // Preselects the label the list is showing, so saving unchanged is caught by the id
        // comparisons in assignLabelToSelected and mergeLabel.
        selectedChoice = labelChoices.indexOf(labelId);
        return new AlertDialog.Builder(this).setTitle(R.string.listlabel_merge_label)
                .setSingleChoiceItems(labelChoices.getNames(), selectedChoice, new ChoiceSelectListener(this))
                .setPositiveButton(R.string.share_save, new ChoiceConfirmListener(this))
                .setNegativeButton(R.string.share_cancel, null).create();
    }

    public AlertDialog deleteLabelDialog(){

        String message =  "[Delete all] removes the {???} and its entries together. \n\n"+
                "To remove only the assigned {???} from the entry, use [Delete link].\n\n"+
                "Do you want to continue?";
        // Every {???} placeholder is replaced by the label kind's name, so a client list shows
        // typeNames[1] in both places.
        message = message.replace("{???}", ProjectLists.typeNames[requestType]);

        // Following the message text, the positive button carries the link-only removal and the
        // neutral button the removal of the label with its entries.
        return new AlertDialog.Builder(this).setTitle(R.string.share_delete).setMessage(message)
                .setPositiveButton(R.string.share_delete_link, new ListEntryDeleteLabelListener(this))
                .setNeutralButton(R.string.share_delete_all, new ListEntryDeleteAllListener(this))
                .setNegativeButton(R.string.share_cancel, null).create();
    }

    public AlertDialog renameDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.diag_et1, null);
        renameField = (EditText)view.findViewById(R.id.et_01);

        return new AlertDialog.Builder(this).setTitle(R.string.share_rename)
                .setView(view).setPositiveButton(R.string.share_save, new ListEntryRenameListener(this))
                .setNegativeButton(R.string.share_cancel, null).create();
    }

    /** DIALOG DEFINITION	 **/

    public Dialog entryDialog(){

        // The quick entry dialog receives the list kind and label id, so a new entry can start
        // under the label being viewed.
        long timeNow = System.currentTimeMillis();
        return entryStore.createQuickEntryDialog(0, timeNow, requestType, labelId);
    }

    public AlertDialog deleteEntriesDialog(){
        return new AlertDialog.Builder(this).setTitle(R.string.share_delete)
                .setMessage("Selected entries will be deleted.")
                .setPositiveButton(R.string.share_ok, new ListEntryDeleteSelectedListener(this))
                .setNegativeButton(R.string.share_cancel, null).create();
    }
    public AlertDialog deleteEntryDialog(){
        return new AlertDialog.Builder(this).setTitle(R.string.share_delete)
                .setMessage("This entry will be deleted.")
                .setPositiveButton(R.string.share_ok, new ListEntryDeleteListener(this))
                .setNegativeButton(R.string.share_cancel, null).create();
    }
    public AlertDialog displayOptionDialog(){

        return new AlertDialog.Builder(this).setTitle(R.string.share_display_option)
                .setSingleChoiceItems(com.dorviria.data.EntryManager.NOTE_FILTER_LABELS, detailLevel, new ListEntryDetailLevelListener(this))
                .setPositiveButton(R.string.share_close, null).create();
    }

    public AlertDialog sortOptionDialog(){

        return new AlertDialog.Builder(this).setTitle(R.string.share_sort_option)
                .setSingleChoiceItems(com.dorviria.data.EntryManager.CREATED_SORT_LABELS, sortOrder, new ListEntrySortOrderListener(this))
                .setPositiveButton(R.string.share_close, null).create();
    }

    public AlertDialog shareDialog(){

        return new AlertDialog.Builder(this).setTitle(R.string.share_send)
                .setItems(com.dorviria.data.ShareDialogs.ShareOptionLabels, new ListEntrySendListener(this))
                .setPositiveButton(R.string.share_close, null).create();
    }

    /** DATA **/

    public void initLayout(){

        // The search header is shown only for list kind 3, rendering searchDescription as HTML;
        // the empty-list text is set here and shown by updateSummary.
        setContentView(R.layout.list_note);
        initToolbar();
        initSelectionBar();

        summaryBar = (LinearLayout)findViewById(R.id.ll_srchsum);
        searchView = (TextView)findViewById(R.id.tv_search);
        summaryView = (TextView)findViewById(R.id.tv_summary);
        gridView = (GridView)findViewById(R.id.gv_01);
        emptyView = (TextView)findViewById(R.id.tv_nodata);

        if(requestType == 3){
            searchView.setVisibility(View.VISIBLE);
            searchView.setText(Html.fromHtml(searchDescription));
        }else{
            searchView.setVisibility(View.GONE);
        }

        emptyView.setText("No entry found.\n\nUse \"New entry\" in MENU to add one.");
    }

    public void initToolbar(){

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);

        setTitle("Entries");
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.colors[MyApp.theme]));
    }

    public void initSelectionBar(){

        // The icon array order is left, center, right1, label, right2, and slots without an icon
        // hold -1.
        int leftIcon = R.drawable.ic_md_check_l;

        int centerIcon = -1;
        int labelIcon = -1;
        int rightIcon1 = -1;
        int rightIcon2 = -1;

        // only project, client and tag lists show a label icon
        if(requestType == 0 || requestType == 1 || requestType == 2){
            labelIcon = com.dorviria.data.ProjectLists.iconIds[requestType];
        }

        rightIcon2 = R.drawable.ic_md_delete_l;

        int[] iconsArr = {leftIcon, centerIcon, rightIcon1, labelIcon, rightIcon2};
        LinearLayout selectView = (LinearLayout)findViewById(R.id.ll_select);
        selectionBar = new com.dorviria.data.QuickActionBar(this, selectView, iconsArr);
        // The bar starts hidden; toggleSelectMode shows it in place of the action bar.
        selectionBar.hide();
    }

    public void onSelectionAction(int viewId){

        // actions on the selection need at least one selected entry
        if((viewId == R.id.iv_02 || viewId == R.id.iv_03 || viewId == R.id.iv_04 || viewId == R.id.iv_05)
                && selectionBar.currentPage <= 0){
            Toast.makeText(this, "No event selected", Toast.LENGTH_SHORT).show();
            return;
        }

        switch(viewId){
            case R.id.iv_01:
                toggleSelectMode();
                break;
            case R.id.tv_01:
                selectAll();
                break;

            // Opens the same label dialogs as the context menu's change-label item, but in select
            // mode the result applies to every selected entry.
            case R.id.iv_04:
                loadLabelChoices(requestType);
                if(labelChoices.items == null || labelChoices.items.size() == 0){
                    Toast.makeText(this, "No "+ com.dorviria.data.ProjectLists.typeNames[requestType] +" found", Toast.LENGTH_SHORT).show();
                }else{
                    if(requestType == 2) { removeDialog(11); showDialog(11);}
                    else { removeDialog(12); showDialog(12); }
                }
                break;

            case R.id.iv_05:
                showDialog(6);
                break;

            default: break;
        }

    }

    /**
     * The summary is computed over the whole cursor, and the empty-list text is shown instead when
     * the cursor is null or has no rows.
     */
    public void updateSummary(){

        if(cursor==null || cursor.getCount() < 1){
            summaryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            com.dorviria.data.EntrySummary summary = new com.dorviria.data.EntrySummary();
            summary.summarize(cursor);
            summaryView.setText(summary.describe());
            summaryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Besides setting the title, this caches labelName for the rename dialog; a label id of -1
     * gives a title such as "No " plus the type name plus " entries".
     */
    public void updateTitle(){
        switch(requestType){
            case 0:
                if(labelId >= 0) { labelName = projectStore.nameById(labelId); setTitle(labelName); }
                else{ setTitle("No " + com.dorviria.data.ProjectLists.typeNames[requestType] + " entries"); }
                break;
            case 1:
                if(labelId >= 0) { labelName = clientStore.getName(labelId); setTitle(labelName); }
                else{ setTitle("No " + com.dorviria.data.ProjectLists.typeNames[requestType] + " entries"); }
                break;
            case 2:
                if(labelId >= 0) { labelName = labelStore.getNameById(labelId); setTitle(labelName); }
                else{ setTitle("No " + com.dorviria.data.ProjectLists.typeNames[requestType] + " entries"); }
                break;
            case 3:
                setTitle("Search");
                break;
            case 4:
                setTitle("All entries");
                break;
            case 5:
            case 6:
                setTitle(searchDescription);
                break;
        }
    }

    /**
     * With the default sortOrder 1, the order clause is SORT_ORDERS[1]; a label id of -1 selects
     * the query for entries without that label kind, and list kinds 3, 5 and 6 share the selection
     * held in searchSelection and searchArgs.
     */
    public void loadEntries(){
        String[] projection = EntryManager.FULL_COLUMNS;
        String orderBy = EntryManager.SORT_ORDERS[sortOrder];

        switch(requestType) {
            case 0:
                if (labelId == -1) { cursor = entryStore.queryEntriesWithoutProject(projection, orderBy); }
                else { cursor = entryStore.queryEntriesByProject(projection, labelId, orderBy); }
                break;
            case 1:
                if (labelId == -1) { cursor = entryStore.queryEntriesWithoutClient(projection, orderBy); }
                else { cursor = entryStore.queryEntriesByClient(projection, labelId, orderBy); }
                break;
            case 2:
                if (labelId == -1) { cursor = entryStore.queryEntriesWithoutTag(projection, orderBy); }
                else { cursor = entryStore.queryEntriesByTag(projection, labelId, orderBy); }
                break;
            case 3:
            case 5:
            case 6:
                cursor = entryStore.queryEntriesWithArgs(projection, searchSelection, searchArgs, orderBy);
                break;
            case 4:
                cursor = entryStore.queryEntriesNotTemplate(projection, orderBy);
                break;
            default: break;
        }

        // The adapter gets the list kind and detail level, and its caches are reloaded before it
        // is attached to the grid.
        entryAdapter = new com.britenex.dorviria.adapter.EntryListCursorAdapter(this, R.layout.list_note_detail3, cursor, detailLevel, requestType, dbHelper);
        entryAdapter.reloadCaches();
        gridView.setAdapter(entryAdapter);

        // Detail level 1 shows one column; otherwise columns fit to a width of 270 scaled by
        // MyApp.density, for example 540 pixels at density 2.
        if(detailLevel == 1){ gridView.setNumColumns(1); }
        else{
            gridView.setNumColumns(GridView.AUTO_FIT);
            gridView.setColumnWidth((int)(270*MyApp.density));
        }

    }
    public void requeryCursor(){
        if(cursor != null){ cursor.requery(); }
    }

    /**
     * For query abc, the selection becomes "text05 ='N' AND ( text03 LIKE ? OR text04 LIKE ?)"
     * with args {"%abc%", "%abc%"} and the description "Srch word: abc". A null or empty query
     * clears the selection and its args, so the search runs with no filter.
     */
    public void buildSearchQuery(String query){

        String selection;

        if(query != null && query.length() > 0){
            String and;
            String parentheisis;
            String queryDescription = "Srch word: " + query;
            String substitute = "%" + query + "%";

            and = "AND ";
            parentheisis = "( text03 LIKE ? OR text04 LIKE ?)";
            selection = "text05" +" ='N' "+ and + parentheisis;
            searchSelection = selection;

            searchArgs = new String[]{substitute, substitute};
            searchDescription = queryDescription + "";

        }else{
            searchSelection = null;
            searchArgs = null;
            searchDescription = "";
        }

    }

    /** LABEL **/

    public void loadLabelChoices(int labelType) {
        // Projects and clients load with an extra argument of 0; tags load without it and, when
        // entryId is positive, get that entry's current tags pre-checked.
        if (labelType == 0) {
            labelChoices = labelStore.getList(labelType, 0);
        } else if (labelType == 1) {
            labelChoices = labelStore.getList(labelType, 0);
        } else {
            labelChoices = labelStore.getList(labelType);
            if (entryId > 0) {
                List<Long> idList = entryStore.getTagIds(entryId);
                labelChoices.check(idList);
            }
        }
    }

    /**
     * Removes only the label, keeping its entries; for tags the store call is the one that also
     * removes the tag's links.
     */
    public void deleteLabel(){
        switch(requestType){
            case 0:
                projectStore.deleteProject(labelId);
                break;
            case 1:
                clientStore.removeClient(labelId);
                break;
            case 2:
                labelStore.deleteTagAndLinks(labelId);
        }

    }

    /**
     * The entries under the label are deleted first and the label after it.
     */
    public void deleteLabelAndEntries(){
        switch(requestType){
            case 0:
                entryStore.deleteEntriesByProject(labelId);
                projectStore.deleteProjectEntries(labelId);
                break;
            case 1:
                entryStore.deleteEntriesByClient(labelId);
                clientStore.deleteClient(labelId);
                break;
            case 2:
                entryStore.deleteEntriesByTag(labelId);
                labelStore.deleteTag(labelId);
        }

    }

    public void openCreatedEntry(){
        // A positive id means the copy was created; the viewer is opened with no id array and
        // position -1, so it shows just the copy.
        long createdId = entryStore.duplicateEntry(entryId);
        if(createdId > 0){
            Intent i = new Intent();
            i.setClass(this, ViewEntry.class);
            i.putExtra("mExtraNoteIdArray", (long[])null);
            i.putExtra("mExtraNotePosition", -1);
            i.putExtra("mExtraId", createdId);
            startActivity(i);
        }else{
            Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** SELECTION **/

    public void updateSelectionCount(){

        // The counter shows the adapter's selected positions against the cursor's row count, with
        // a null selection counting as 0.
        int totalCount = cursor.getCount();
        List<Integer> currentSelection = entryAdapter.getSelectedPositions();
        int selectedCount = (currentSelection != null) ? currentSelection.size() : 0;
        selectionBar.setCounter(selectedCount, totalCount);
    }

    /**
     * Acts as a toggle: with 3 of 5 rows selected, all 5 become selected; with 5 of 5 selected,
     * clearing leaves none.
     */
    public void selectAll(){

        int totalCount = cursor.getCount();
        List<Integer> currentSelection = entryAdapter.getSelectedPositions();
        int selectedCount = (currentSelection != null) ? currentSelection.size() : 0;

        // clear or fill with list position
        entryAdapter.clearSelection();
        if(selectedCount < totalCount){
            for(int j = 0; j < totalCount; j++){ entryAdapter.select(j); }
        }

        entryAdapter.notifyDataSetChanged();
        updateSelectionCount();
    }

    public void toggleSelectMode(){

        if(selectMode == 0){
            selectMode = 1;
            selectionBar.show();
            getSupportActionBar().hide();

            summaryBar.setVisibility(View.GONE);

            updateSelectionCount();

        }else{
            selectMode = 0;
            selectionBar.hide();

            getSupportActionBar().show();

            summaryBar.setVisibility(View.VISIBLE);

            entryAdapter.clearSelection();
            entryAdapter.notifyDataSetChanged();

        }
    }

    /**
     * In select mode each selected position is read through the cursor before it is requeried, so
     * positions stay valid throughout the loop; the result toast shows the summed delete count,
     * and select mode is left afterwards.
     */
    final void deleteSelected(){
        int deleteCount = 0;
        long targetId;

        if(selectMode == 1) {

            List<Integer> positionList = entryAdapter.getSelectedPositions();
            int deleteTotal;

            if (positionList != null && positionList.size() > 0) {
                deleteTotal = positionList.size();
                for (int g = 0; g < deleteTotal; g++) {
                    cursor.moveToPosition(positionList.get(g)); targetId = cursor.getLong(0);
                    deleteCount += entryStore.deleteEntry(targetId);
                }
            }

        }else{
            deleteCount = entryStore.deleteEntry(entryId);
        }

        if(deleteCount > 0){
            Toast.makeText(this, getString(R.string.share_delete_success)+" ("+deleteCount+")", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
        }

        requeryCursor();
        updateSummary();

        if(selectMode == 1){ toggleSelectMode(); }
    }

    /**
     * Replaces the tags of the target entry, or of every selected entry, with exactly the checked
     * choices: its old tags are removed first, then each checked tag is added.
     */
    final void setTagsOfSelected() {

        long targetId;

        if (selectMode == 0) {
            entryStore.deleteTags(entryId);
            for (int j = 0, m = labelChoices.items.size(); j < m; j++) {
                if (labelChoices.items.get(j).checked == true) {
                    entryStore.addTag(entryId, labelChoices.items.get(j).id);
                }
            }

        } else {
            List<Integer> positionList = entryAdapter.getSelectedPositions();
            int updateTotal;
            if (positionList != null && positionList.size() > 0) {
                updateTotal = positionList.size();
                for (int g = 0; g < updateTotal; g++) {
                    cursor.moveToPosition(positionList.get(g)); targetId = cursor.getLong(0);
                    entryStore.deleteTags(targetId);
                    for (int j = 0, m = labelChoices.items.size(); j < m; j++) {
                        if (labelChoices.items.get(j).checked == true) {
                            entryStore.addTag(targetId, labelChoices.items.get(j).id);
                        }
                    }

                }
            }
        }

        requeryCursor(); updateSummary();
        if (selectMode == 1) {
            toggleSelectMode();
        }
        requeryCursor(); updateSummary();
    }

    final void assignLabelToSelected(){

        long targetId;
        // The chosen label is read from labelChoices at selectedChoice, which the choice dialog
        // set.
        long newLabelId = labelChoices.items.get(selectedChoice).id;
        int updateCount = 0;

        if(selectMode == 0){
            // In single-entry mode nothing is written when the chosen label is the one already
            // shown, so updateCount stays 0 and neither a toast nor a requery follows.
            if(labelId != newLabelId) {
                if (requestType == 0) {
                    updateCount = entryStore.updateProject(entryId, newLabelId);
                } else if (requestType == 1) {
                    updateCount = entryStore.updateClient(entryId, newLabelId);
                }
            }
        }else{
            List<Integer> positionList = entryAdapter.getSelectedPositions();
            int updateTotal;
            if(positionList != null && positionList.size() > 0){
                updateTotal = positionList.size();
                for(int g = 0; g < updateTotal; g ++){
                    cursor.moveToPosition(positionList.get(g)); targetId = cursor.getLong(0);
                    // Tag lists (requestType 2) add nothing here. Tags go through
                    // setTagsOfSelected instead.
                    updateCount += (requestType == 0) ? entryStore.updateProject(targetId, newLabelId) :
                            (requestType == 1) ? entryStore.updateClient(targetId, newLabelId) : 0;
                }
            }
        }

        // Only a positive count shows the success toast and refreshes the list, but select mode is
        // left in either case.
        if(updateCount > 0) {
            Toast.makeText(this, (getString(R.string.share_update_success) + " (" + updateCount + ")"), Toast.LENGTH_SHORT).show();
            requeryCursor();
            updateSummary();
        }

        if(selectMode == 1){
            toggleSelectMode();
        }
    }

    /**
     * When the chosen label differs from the shown one, the store merges the old label into the
     * new one and the screen closes, since it was built for the old label; choosing the same label
     * does nothing and keeps the screen open.
     */
    public void mergeLabel(){
        long oldLabelId = labelId;
        long newLabelId = labelChoices.items.get(selectedChoice).id;
        if(oldLabelId != newLabelId){
            switch (requestType){
                case 0:
                    projectStore.mergeProjects(oldLabelId, newLabelId);
                    break;
                case 1:
                    clientStore.mergeClient(oldLabelId, newLabelId);
                    break;
                case 2:
                    labelStore.mergeTags(oldLabelId, newLabelId);
                    break;
            }
            this.finish();
        }

    }

}
