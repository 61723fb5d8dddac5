/*
 * Abstract settings screen for automatic backups: the user picks an interval, an online target,
 * how many scheduled backups to keep, and whether backups are on. Values are read from the default
 * SharedPreferences on every resume. They are edited through list dialogs whose small listener
 * classes call back into onIntervalSelected and onOnlineSelected, then written back on pause. The
 * keep count is saved on every pause; interval and enabled are saved, and the subclass's
 * onSettingsChanged is called, only when they differ from the snapshot taken at resume. Choosing
 * Dropbox without a link opens a prompt whose listener starts linking, and the next onResume
 * finishes it.
 */
package com.britenex.share.mod.backup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.britenex.share.AppConfig;
import com.britenex.share.R;
import com.britenex.share.mod.api.dropbox.DropboxApi;
import com.britenex.share.utils.FileUtils;
import com.afollestad.materialdialogs.MaterialDialog;

public abstract class BackupSettingsActivity extends AppCompatActivity {

    /**
     * Instruction text for each online mode, indexed by onlineMode.
     */
    private int[] instructionIds = new int[] {
                R.string.share_m_autobackup_online_backup_instr0,
                R.string.share_m_autobackup_online_backup_instr1,
                R.string.share_m_autobackup_online_backup_instr2 };

    /**
     * The interval is kept as its preference key string; that key, parsed as an integer, is also
     * the index into intervalValues.
     */
    protected String interval;
    protected int onlineMode; //1 = Dropbox
    protected boolean enabled;
    protected int backupCount;
    protected boolean dropboxActive;
    /**
     * Snapshots taken by the last loadPreferences; onPause compares against them to detect
     * changes.
     */
    private boolean savedEnabled;
    private String savedInterval;

    /**
     * Both default to true, but are overwritten from the launch extras whenever any extras are
     * present.
     */
    private boolean includePhoto = true;
    private boolean enableOnline = true;

    Toolbar toolbar;
    private TextView summaryText;
    private Button intervalButton;
    private Button onlineButton;
    private EditText countEdit;
    private Switch enableSwitch;

    public String[] intervalKeys;
    public String[] intervalValues;
    private String[] onlineOptions;

    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;
    DropboxApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getIntent().getExtras();
        // Bundle.getBoolean returns false for an absent key, so an extras bundle lacking either
        // key turns that option off.
        if ( args != null ) {
            enableOnline = args.getBoolean("mExtraEnableOnline");
            includePhoto = args.getBoolean("mExtraIncludePhoto");
        }

        api = new DropboxApi(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is shared by every write on this screen, including writes from the listener
        // classes.
        prefsEditor = prefs.edit();

        intervalKeys = getResources().getStringArray(R.array.shr_m_backup_interval_key);
        intervalValues = getResources().getStringArray(R.array.shr_m_backup_interval_val);
        // With photos included, the online list comes from a different array, and loadPreferences
        // clamps onlineMode to that array's length.
        if ( includePhoto ) onlineOptions = getResources().getStringArray(R.array.shr_m_backup_online2);
        else onlineOptions = getResources().getStringArray(R.array.shr_m_backup_online);

        // The views must exist before onResume, which fills them.
        initViews();

        findViewById(R.id.ll_00).requestFocus();
    }

    @Override
    protected void onResume() {
        loadPreferences();

        // When the user comes back from the Dropbox link flow started by DropboxLinkListener, this
        // call completes authentication.
        if ( onlineMode > 0 &&  dropboxActive )  api.finishAuthentication();

        // With the default interval "1", this selects intervalValues[1].
        int idx = FileUtils.parseInteger(interval);
        intervalButton.setText(intervalValues[idx]);
        onlineButton.setText(onlineOptions[onlineMode]);
        summaryText.setText(Html.fromHtml(getString(instructionIds[onlineMode])));
        // A count of 0 or less is shown as an empty field; removeOldBackups treats such a count as
        // keep all.
        String c = backupCount > 0  ?  (backupCount+"")  :  "";
        countEdit.setText(c);

        enableSwitch.setChecked(enabled);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The count is written on every pause, whether or not it changed.
        backupCount = FileUtils.parseInteger(countEdit.getText().toString());
        prefsEditor.putInt("key_backup_count", backupCount);
        prefsEditor.commit();

        enabled = enableSwitch.isChecked();

        // savedInterval is set by loadPreferences in onResume, which always runs before onPause. A
        // change of online mode does not reach this check, because it is committed as soon as it
        // is chosen.
        if ( enabled != savedEnabled || !savedInterval.equals(interval) ){
            prefsEditor.putBoolean("backup_enabled", enabled);
            prefsEditor.putString("backup_interval", interval);
            prefsEditor.commit();
            onSettingsChanged();
        }

        if (AppConfig.debug) Log.e("PrefBackupConfig", "Time, Online, Enabled: " + interval + ", " + onlineMode + ", " + enabled );
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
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
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                rc = super.onOptionsItemSelected(item);break;
        }
        return rc;
    }

    public void loadPreferences(){
        // The defaults match those used elsewhere: interval key "1", and a keep count of 10 as in
        // removeOldBackups.
        interval = prefs.getString("backup_interval",  "1");
        onlineMode = prefs.getInt("key_backup_online1", 0);

        enabled = prefs.getBoolean("backup_enabled", false);
        backupCount = prefs.getInt("key_backup_count", 10);
        dropboxActive = prefs.getBoolean("key_dropbox_access_active", false);
        savedInterval = interval;
        savedEnabled = enabled;

        // A stored mode beyond the current option list is lowered to the last index and saved
        // back; for example, 2 with only two options becomes 1.
        if ( onlineMode >= onlineOptions.length ){
            onlineMode = (onlineOptions.length - 1);
            prefsEditor.putInt("key_backup_online1", onlineMode);
            prefsEditor.commit();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0, the Dropbox link prompt requested by onOnlineSelected, creates a dialog; any
        // other id returns null.
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = createDropboxDialog();
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    }

    /**
     * The positive button hands off to DropboxLinkListener; cancel just dismisses and leaves the
     * online mode unchanged.
     */
    public AlertDialog createDropboxDialog() {
        return new AlertDialog.Builder(this)
                .setTitle("Dropbox")
                .setMessage(R.string.share_m_autobackup_dropbox_link)
                .setPositiveButton(R.string.share_link, new DropboxLinkListener(this))
                .setNegativeButton(R.string.share_cancel,  null)
                .create();
    }

    public void initViews(){
        setContentView(R.layout.shr_pref_auto_backup_conf_02);
        setupToolbar();

        summaryText = (TextView) findViewById(R.id.tv_02);
        intervalButton = (Button) findViewById(R.id.bt_01);
        onlineButton = (Button) findViewById(R.id.bt_02);
        countEdit = (EditText) findViewById(R.id.et_01);
        enableSwitch = (Switch) findViewById(R.id.sw_01);

        intervalButton.setOnClickListener(new IntervalClickListener(this));
        // When online backup is disabled, the whole online row is hidden, so onOnlineSelected
        // can't be reached from the UI.
        if ( enableOnline ) {
            onlineButton.setOnClickListener(new OnlineClickListener(this));
        }else{
            findViewById(R.id.ll_online).setVisibility(View.GONE);
        }
    }

    public void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        setTitle(R.string.share_m_autobackup_settings);
    }

    /**
     * The position indexes intervalKeys, and the chosen key, parsed, picks the label, so the label
     * depends on the key rather than the list position. The choice is stored only on pause.
     */
    public void onIntervalSelected(int idx){
        interval = intervalKeys[idx];
        int idx1 = FileUtils.parseInteger(interval);
        intervalButton.setText(intervalValues[idx1]);
    }

    /**
     * Mode 0 is always accepted and saved at once. Any other mode is accepted only when Dropbox
     * access is marked active and the API reports a link; otherwise the link prompt is shown and
     * the previous mode stays.
     */
    public void onOnlineSelected(int idx){
        if ( idx == 0 ){
            onlineMode = idx;
            summaryText.setText(Html.fromHtml(getString(instructionIds[onlineMode])));
            prefsEditor.putInt("key_backup_online1", onlineMode);
            prefsEditor.commit();
        }else{
            if ( dropboxActive && api.linked){
                onlineMode = idx;
                summaryText.setText(Html.fromHtml(getString(instructionIds[onlineMode])));
                prefsEditor.putInt("key_backup_online1", onlineMode);
                prefsEditor.commit();
            }else{
                // not linked yet: ask the user to link Dropbox
                showDialog(0);
            }
        }

        // The button is refreshed in every branch, so a refused choice shows the previous mode
        // again.
        onlineButton.setText(onlineOptions[onlineMode]);
    }

    public void showIntervalDialog(){
        new MaterialDialog.Builder(this)
                .title(R.string.share_m_pref_autobackup_interval)
                .items(R.array.shr_m_backup_interval_val)
                .itemsCallback(new IntervalSelectListener(this))
                .show();
    }

    public void showOnlineDialog(){
        // Uses the same array choice as onCreate, so positions returned by the dialog line up with
        // onlineOptions.
        int choices = includePhoto ? R.array.shr_m_backup_online2 : R.array.shr_m_backup_online;
        new MaterialDialog.Builder(this)
                .title(R.string.share_m_autobackup_online_backup)
                .items(choices)
                .itemsCallback(new OnlineSelectListener(this))
                .show();
    }

    /**
     * Called from onPause after changed interval or enabled values have been committed.
     */
    public abstract void onSettingsChanged();
}
