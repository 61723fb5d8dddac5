/*
 * Shows the stored templates in a list and routes the create, edit and delete actions. onResume
 * opens the database and builds a NameCursorAdapter over queryTemplates, keeping the cursor in a
 * field that onPause closes before the database. Options item 0 opens EditTemplate with id -1 for
 * a new template. Context item 0 opens EditTemplate with selectedId, and context item 1 shows
 * dialog 2, whose OK button runs TemplateDeleteConfirmListener.
 */
package com.dorviria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.britenex.timepunchdemz.R;
import com.britenex.dorviria.adapter.NameCursorAdapter;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.EntryManager;

public class PrefTemplate extends AppCompatActivity
{
  Toolbar toolbar;

  private DbAdapter dbHelper;
  private ListView listView;
  private SharedPreferences prefs;

  Cursor cursor;
  EntryManager templateList;
  /**
   * Read by the context-menu edit path as the id passed to EditTemplate.
   */
  long selectedId;
  int position;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
    }

    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    dbHelper = new DbAdapter(this);
    templateList = new EntryManager(this, dbHelper);

    initViews();

    listView.setOnItemClickListener(new TemplateItemClickListener(this));
    listView.setOnCreateContextMenuListener(new TemplateContextMenuListener(this));

  }  // end of onCreate

  @Override
  protected void onResume()
  {
    dbHelper.open();
    // A fresh cursor and adapter are built on each resume, so changes made in EditTemplate show up
    // on return.
    refreshList();

    super.onResume();
  }

  @Override
  protected void onPause()
  {
    // The cursor is closed before the database, while its connection is still open.
    if (cursor != null) cursor.close();
    dbHelper.close();

    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  public void refreshList()
  {
    cursor = templateList.queryTemplates();
    NameCursorAdapter mAdapter = new NameCursorAdapter(this, R.layout.pref_template_detail, cursor);
    listView.setAdapter(mAdapter);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);

    // Item id 0 is what onOptionsItemSelected matches for the new-template action.
    menu.add(0, 0, 1, R.string.share_new)
            .setIcon(R.drawable.ic_md_add_l)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    Intent intent;
    switch (item.getItemId())
    {
      case 0: // new
        intent = new Intent(PrefTemplate.this, EditTemplate.class);
        // The id -1 goes with the new action, while the edit action passes selectedId.
        intent.putExtra("mExtraId",(long) -1);
        startActivity(intent);
        break;
    }

    // Handled items still pass to the superclass, whose return value is returned.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case 0: // edit
        Intent intent = new Intent(PrefTemplate.this, EditTemplate.class);
        intent.putExtra("mExtraId", selectedId);
        startActivity(intent);
        break;
      case 1:
        // Dialog 2 is the delete confirmation built by createDeleteDialog.
        showDialog(2);
    }
    return true;
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    AlertDialog dialog = null;
    switch (id)
    {
      case 2:
        dialog = createDeleteDialog();
        break;
    }
    // Any id other than 2 returns null.
    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
  }

  /**
   * Cancel only dismisses the dialog; the delete itself is left to TemplateDeleteConfirmListener.
   */
  public AlertDialog createDeleteDialog()
  {
    return new AlertDialog.Builder(PrefTemplate.this)
            .setTitle(R.string.share_delete)
            .setMessage("This template will be deleted.")
            .setPositiveButton(R.string.share_ok, new TemplateDeleteConfirmListener(this))
            .setNegativeButton(R.string.share_cancel, null)
            .create();
  }

  public void initViews()
  {
    setContentView(R.layout.shr_pref_template);

    setupToolbar();
    listView = (ListView) findViewById(R.id.lv_01);

  }

  private void setupToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setHomeButtonEnabled(false);
    setTitle(R.string.share_template);
  }

 }
