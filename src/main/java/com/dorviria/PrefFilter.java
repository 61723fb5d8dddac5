/*
 * Lets the user pick project, client and tag filters, and stores the chosen ids as the strings
 * from selectedIdsCsv, either in shared preferences or in a result intent. The int extra
 * filterMode picks the target: modes 0 and 1 use the main-list preference keys, modes 2 and 3 use
 * the calendar keys, and any other value returns the initial strings that came in the intent.
 * onCreate loads the starting strings, and onResume rebuilds the three LabelSelection lists from
 * database cursors and reapplies those strings. onPause copies the live selections back into the
 * strings, multi-choice dialogs with ids 1 to 3 edit the lists, and saveFilter writes the result.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;

public class PrefFilter extends AppCompatActivity
{
  /**
   * Set from the caller's int extra, and stays 0 when no extras arrive, which selects the
   * main-list keys and title.
   */
  private int filterMode;
  // pass from activities

  private String projectFilter;
  /**
   * Like projectFilter and tagFilter, this holds the working CSV string between onPause and the
   * next onResume.
   */
  private String clientFilter;
  private String tagFilter;
  /**
   * These copies of the caller's extras are used only when filterMode falls outside 0 to 3.
   */
  private String initialProject;
  private String initialClient;
  private String initialTag;
  private DbAdapter dbHelper;
  private ProjectLists filterQueryHelper;
  private SharedPreferences prefs;
  /**
   * A single editor is obtained in onCreate and reused by every saveFilter call.
   */
  private SharedPreferences.Editor prefsEditor;
  LabelSelection projectFilterList;
  LabelSelection clientFilterList;
  LabelSelection tagFilterList;
  Toolbar toolbar;
  Button projectButton;
  Button clientButton;
  Button tagButton;
  private Button refreshButton;
  private Button saveButton;
  private Button cancelButton;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Extras must be read before initViews, because initViews picks the title and instruction text
    // from filterMode.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      filterMode = extras.getInt("mExtraCalFilterMode");
      initialProject = extras.getString("mExtraCalFilterPjt");
      initialClient = extras.getString("mExtraCalFilterCln");
      initialTag = extras.getString("mExtraCalFilterTag");
    }

    // The adapter is created here but only opened in onResume.
    dbHelper = new DbAdapter(this);
    filterQueryHelper = new ProjectLists(this, dbHelper);

    tagFilterList = new LabelSelection();
    projectFilterList = new LabelSelection();
    clientFilterList = new LabelSelection();

    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    prefsEditor = prefs.edit();

    initViews();

    projectButton.setOnClickListener(new ProjectButtonClickListener(this));
    clientButton.setOnClickListener(new ClientButtonClickListener(this));
    tagButton.setOnClickListener(new TagButtonClickListener(this));
    saveButton.setOnClickListener(new FilterDoneClickListener(this));
    refreshButton.setOnClickListener(new FilterResetClickListener(this));
    cancelButton.setOnClickListener(new FilterCancelClickListener(this));

    // For modes 0 to 3 a missing preference yields an empty string; for example, mode 3 reads the
    // three calendar keys, while mode 5 copies the initial extras, which stay null if the intent
    // carried no extras.
    switch (filterMode)
    {
      case 0:
      case 1:
        tagFilter = prefs.getString("key_main_list_filter_tag", "");
        projectFilter = prefs.getString("key_main_list_filter_loc", "");
        clientFilter = prefs.getString("key_main_list_filter_cat", "");
        break;

      case 2:
      case 3:
        projectFilter = prefs.getString("key_calendar_filter_loc", "");
        clientFilter = prefs.getString("key_calendar_filter_cat", "");
        tagFilter = prefs.getString("key_calendar_filter_tag", "");
        break;

      default:
        projectFilter = initialProject;
        clientFilter = initialClient;
        tagFilter = initialTag;
        break;
    }
  } // end of onCreate

  @Override
  protected void onResume()
  {
    // The database must be open before reloadFilterLists queries its three cursors; onPause closes
    // it again.
    dbHelper.open();
    reloadFilterLists();

    // Selections are cleared before the CSV strings are applied. The filter strings are set in
    // onCreate and kept in onPause, so each resume reapplies the last selection.
    resetButtons();
    projectFilterList.selectFromCsv(projectFilter);
    clientFilterList.selectFromCsv(clientFilter);
    tagFilterList.selectFromCsv(tagFilter);

    // Captions are recomputed from the selections that were just applied.
    projectButton.setText(projectFilterList.describeSelection());
    clientButton.setText(clientFilterList.describeSelection());
    tagButton.setText(tagFilterList.describeSelection());

    super.onResume();
  }

  @Override
  protected void onPause()
  {
    // The strings are read before dbHelper.close, so they keep whatever the dialogs changed since
    // the last resume.
    projectFilter = projectFilterList.selectedIdsCsv();
    clientFilter = clientFilterList.selectedIdsCsv();
    tagFilter = tagFilterList.selectedIdsCsv();
    dbHelper.close();
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    super.onSaveInstanceState(savedInstanceState);
    if (MyApp.debug)Log.e("PrefFilterCalendar", "onSaveInstanceState");
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    if (MyApp.debug)Log.e("PrefFilterCalendar", "onRestoreInstanceState");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    if (MyApp.debug) Log.e("PrefFilterCalendar", "onConfigurationChanged");

    // Dropping the cached dialogs for ids 1 to 3 makes the next showDialog rebuild them through
    // onCreateDialog under the new configuration.
    removeDialog(1);
    removeDialog(2);
    removeDialog(3);

    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    if (MyApp.debug) Log.e("PrefFilterCalendar", "onCreateDialog");

    // Any id other than 1, 2 or 3 returns null.
    Dialog dialog = null;
    switch (id)
    {
      case 1:
        dialog = createProjectDialog();
        break;
      case 2:
        dialog = createClientDialog();
        break;
      case 3:
        dialog = createTagDialog();
        break;
    }

    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    if (MyApp.debug) Log.e("PrefFilterCalendar", "onPrepareDialog");
  }

  public AlertDialog createProjectDialog()
  {
    // The dialog edits the list's names and checked arrays through FilterProjectCheckListener, and
    // its close button only dismisses it; the change is kept by onPause and stored by saveFilter.
    return new AlertDialog.Builder(this)//
        .setTitle("Project")//
        .setMultiChoiceItems(projectFilterList.names, projectFilterList.checked, new FilterProjectCheckListener(this))//
        .setPositiveButton(R.string.share_close, null)//
        .create();
  }

  public AlertDialog createClientDialog()
  {
    return new AlertDialog.Builder(this)//
        .setTitle("Client")//
        .setMultiChoiceItems(clientFilterList.names, clientFilterList.checked, new FilterClientCheckListener(this))//
        .setPositiveButton(R.string.share_close, null)//
        .create();
  }

  public AlertDialog createTagDialog()
  {
    return new AlertDialog.Builder(this)//
        .setTitle(R.string.share_tag)//
        .setMultiChoiceItems(tagFilterList.names, tagFilterList.checked, new FilterTagCheckListener(this))//
        .setPositiveButton(R.string.share_close, null)//
        .create();
  }

  /**
   * Each cursor is closed right after its list is filled, so loadFromCursor must take everything
   * it needs before returning.
   */
  public void reloadFilterLists()
  {
    Cursor tCursor = filterQueryHelper.getTagCursor();
    tagFilterList.loadFromCursor(tCursor);
    tCursor.close();

    Cursor pCursor = filterQueryHelper.getProjectCursor();
    projectFilterList.loadFromCursor(pCursor);
    pCursor.close();

    Cursor cCursor = filterQueryHelper.getClientCursor();
    clientFilterList.loadFromCursor(cCursor);
    cCursor.close();
  }

  public void initViews()
  {
    // The layout must be set before the findViewById lookups below.
    setContentView(R.layout.pref_filter);

    setupToolbar();

    TextView textView = (TextView) findViewById(R.id.tv_instr);
    projectButton = (Button) findViewById(R.id.bt_pjt);
    clientButton = (Button) findViewById(R.id.bt_cln);
    tagButton = (Button) findViewById(R.id.bt_tag);
    saveButton = (Button) findViewById(R.id.inc202_bt_01);
    refreshButton = (Button) findViewById(R.id.inc202_bt_02);
    cancelButton = (Button) findViewById(R.id.inc202_bt_03);

    saveButton.setText(R.string.share_save);
    refreshButton.setText(R.string.share_refresh);
    cancelButton.setText(R.string.share_cancel);

    // Mode 1, mode 3 and any other value fall through to the generic title, with the instruction
    // text hidden.
    if (filterMode == 0)
    {
      setTitle("Item filter: main screen entries");
      textView.setText("The items in the entry list of main screen will be filtered by following selections");
    }
    else if (filterMode == 2)
    {
      setTitle("Item filter: Entry calendar");
      textView.setText("The items in the Entry calendar screen will be filtered by following selections");
    }
    else
    {
      setTitle(R.string.share_filter);
      textView.setVisibility(View.GONE);
    }

  }

  private void setupToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    // Home and up are disabled on the toolbar.
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setHomeButtonEnabled(false);
  }

  /**
   * Empties the three captions and calls selectById(-2) on each list, before onResume applies the
   * stored strings.
   */
  public void resetButtons()
  {
    tagButton.setText("");
    projectButton.setText("");
    clientButton.setText("");

    tagFilterList.selectById(-2);
    projectFilterList.selectById(-2);
    clientFilterList.selectById(-2);

  }

  /**
   * Builds the three CSV strings once and routes them by filterMode. Modes 0 and 1 commit the
   * main-list keys and return RESULT_OK with an empty intent. Modes 2 and 3 commit the calendar
   * keys only. Other modes return the strings as extras under the same names onCreate read them
   * from.
   */
  public void saveFilter()
  {
    String projectIdCSV = projectFilterList.selectedIdsCsv();
    String clientIdCSV = clientFilterList.selectedIdsCsv();
    String tagIdCSV = tagFilterList.selectedIdsCsv();

    switch (filterMode)
    {
      case 0:
      case 1:
        prefsEditor.putString("key_main_list_filter_loc", projectIdCSV);
        prefsEditor.putString("key_main_list_filter_cat", clientIdCSV);
        prefsEditor.putString("key_main_list_filter_tag", tagIdCSV);
        // commit writes synchronously, so the keys are stored before the result is set.
        prefsEditor.commit();
        setResult(RESULT_OK, new Intent());
        break;
      case 2:
      case 3:
        prefsEditor.putString("key_calendar_filter_loc", projectIdCSV);
        prefsEditor.putString("key_calendar_filter_cat", clientIdCSV);
        prefsEditor.putString("key_calendar_filter_tag", tagIdCSV);
        prefsEditor.commit();
        break;
      default:
        Intent resultIntent = new Intent();
        resultIntent.putExtra("mExtraCalFilterPjt", projectIdCSV);
        resultIntent.putExtra("mExtraCalFilterCln", clientIdCSV);
        resultIntent.putExtra("mExtraCalFilterTag", tagIdCSV);
        setResult(RESULT_OK, resultIntent);
        break;
    }

  } // end of save


}
