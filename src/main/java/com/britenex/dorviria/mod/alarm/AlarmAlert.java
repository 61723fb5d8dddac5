/*
 * Shows the alarm screen for one reminder, which is identified by the id, entry type and text
 * passed as intent extras, and rings or vibrates according to the phone's ringer mode or the
 * alarm-in-silent-mode preference. onCreate reads the extras and preferences, registers the
 * call-state listener, builds the views and ends with scheduleAlarm, which starts sound or
 * vibration and posts a delayed runnable on the handler. onPause cancels that runnable and stops
 * whichever output ringerMode selected, so ringerMode must keep the value scheduleAlarm gave it.
 * The snooze button sets a new system alarm and records the snooze time in the database, and the
 * view button opens the matching entry or task screen.
 */
package com.britenex.dorviria.mod.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.mod.alert.AlarmSoundHelper;
import com.britenex.share.mod.alert.AlarmVibrationHelper;
import com.britenex.share.utils.AppLogger;
import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.ViewEntry;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;
import com.britenex.dorviria.mod.task.ListTaskItem;

import java.io.IOException;

public class AlarmAlert extends Activity  {

	/**
	 * Row id of the reminder, used for AlarmReminder, the database updates, the opened screen and
	 * log lines; stays 0 when the intent carries no extras.
	 */
	private long alarmId;
	private int entryType;  // reminder entry type: {0:time entry, 1:task}
	private String alertText;
	
	private Button dismissButton, viewButton, snoozeButton;
	private TextView timeView, messageView;
	private ImageView icon;
	
	private int ringerMode;  // 0: none, 1: sound, 2: vibration
	int alarmFlags;
	private boolean silentMode;
	private SharedPreferences prefs;
	
	private AudioManager audioManager;
    /**
     * Replaced by a new player on each startAudio, and released and set to null by stopAudio.
     */
    MediaPlayer mediaPlayer;
    /**
     * Guards stopAudio so that a player is stopped and released at most once per start; startAudio
     * sets it at its end whether or not playback began.
     */
    private boolean audioPlaying = false;
    private Vibrator vibrator;
    /**
     * Same guard for stopVibration: vibrator.cancel runs only after startVibration has set this
     * flag.
     */
    private boolean vibrating = false;
    
    // Alarm handler
    private Handler handler = new AlarmAlertHandler(this);
    /**
     * Each is created only when scheduleAlarm chooses its mode, and onPause removes only the
     * runnable that belongs to the current ringerMode.
     */
    private Runnable beepRunnable, vibrateRunnable;

    private AppLogger logger;

    
    // Phone state listener and call state
    private TelephonyManager telephony;
    /**
     * Registered for call-state changes in onCreate and unregistered with LISTEN_NONE in
     * onDestroy.
     */
    private PhoneStateListener phoneListener = new CallStateListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView, which initViews calls further
    	// down.
    	requestWindowFeature( Window.FEATURE_NO_TITLE );


    	// Init the logger
    	logger = new AppLogger( MyApp.demoRootDir );
    	logger.log( 0, "ALR: id." + alarmId + " Job started" );

    	AlarmSoundHelper.register( this );
    	
    	
    	// Without extras, alarmId and entryType keep their default of 0 and alertText stays null.
    	Bundle extras = getIntent().getExtras();

    	if (extras != null) {
    		alarmId = extras.getLong( "mExtraId" );
    		entryType = extras.getInt( "mExtraEntryType" );
    		alertText = extras.getString( "mExtraAlertText" );
    	}

    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	// Get telephony and sound services
    	telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

    	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    	// Lets the hardware volume keys adjust the alarm stream, the same stream that the player
    	// uses.
    	setVolumeControlStream(AudioManager.STREAM_ALARM); 

    	initViews();

    	// initViews must have run first, otherwise the button fields would still be null here.
    	this.dismissButton.setOnClickListener(new FinishClickListener(this));
    	this.viewButton.setOnClickListener(new ViewEntryClickListener(this));
    	this.snoozeButton.setOnClickListener(new SnoozeClickListener(this));

    	// Must come before scheduleAlarm, which reads silentMode.
    	loadSilentMode();

    	String timeString = DateUtils2.formatTime( MyApp.timeFormat, System.currentTimeMillis() );
    	timeView.setText( timeString );
    	messageView.setText( alertText );

    	scheduleAlarm();

    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	logger.log( 0, "ALR: id." + alarmId + " onResume" );
    	
    }
    
    
    
    /**
     * Turns the ringer state into ringerMode and starts the matching output. It then posts a
     * one-shot runnable: 60 s after the start of sound (30 s in debug), or 30 s after the start of
     * vibration (15 s in debug).
     */
    public void scheduleAlarm() {
    	
    	// 0 means neither sound nor vibration; it also stays 0 for any ringer mode that no case
    	// below matches.
    	this.ringerMode = 0;
    	
    	// the "alarm in silent mode" preference always plays the sound
    	if (silentMode)  ringerMode = 1;
    	else {
    		// Determine the ringer mode
    		switch (audioManager.getRingerMode()) {
        		case AudioManager.RINGER_MODE_SILENT:  ringerMode = 0; break;
        		case AudioManager.RINGER_MODE_NORMAL:  ringerMode = 1;  break;
        		case AudioManager.RINGER_MODE_VIBRATE:   ringerMode = 2;  break;
    		}
    	}

    	// Mode 0 starts nothing and posts no runnable.
    	switch (ringerMode) {
    		case 1:
    			startAudio();
    			initBeeper();

    			handler.removeCallbacks(beepRunnable);
    			
    			if ( MyApp.debug ) {
    				handler.postDelayed(beepRunnable, 30000);
    			} else {
    				handler.postDelayed(beepRunnable, 60000);
    			}
    			break;

    		case 2:
    			startVibration();
    			initVibrator();

    			handler.removeCallbacks(vibrateRunnable);

    			if ( MyApp.debug ) {
    				handler.postDelayed(vibrateRunnable, 15000);
    			} else {
    				handler.postDelayed(vibrateRunnable, 30000);
    			}
    			break;
    	}


    	// Focus is requested from both helpers whatever ringerMode is, and onPause releases both.
    	AlarmSoundHelper.requestFocus( this );
    	AlarmVibrationHelper.requestFocus( this );

    }
    

    @Override
    public void onPause() {
    	super.onPause();

    	logger.log( 0, "ALR: id." + alarmId + " onPause" );

    	// Uses the ringerMode set by scheduleAlarm, so sound or vibration stops as soon as the
    	// screen leaves the foreground.
    	switch (ringerMode) {
    		case 1:
    			handler.removeCallbacks(beepRunnable);
    			stopAudio();
    			break;

    		case 2:
    			handler.removeCallbacks(vibrateRunnable);
    			stopVibration();
    			break;
    	}
    	
      	AlarmSoundHelper.release();
      	AlarmVibrationHelper.release();
    	
    }
    
    
    
    @Override
    public void onBackPressed() { 

      finish(); 
    	
    }
    
    
    
    @Override
    public void onDestroy() {

    	logger.log( 0, "ALR: id." + alarmId + " onDestroy" );
    	// Stops call-state callbacks to this activity before it is torn down.
    	telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

    	super.onDestroy();
    	
    }
    
    
    
    /**
     * Inflates the layout and caches the views; onCreate attaches the click listeners right after
     * this returns.
     */
    public void initViews() {
    	
    	setContentView( R.layout.mod_alarm_splash );

    	this.icon = (ImageView) findViewById(R.id.iv_01);
    	this.timeView = (TextView) findViewById(R.id.tv_time);
    	this.messageView = (TextView) findViewById(R.id.tv_text);

    	this.snoozeButton = (Button) findViewById(R.id.inc202_bt_01);
    	this.viewButton = (Button) findViewById(R.id.inc202_bt_02);
    	this.dismissButton = (Button) findViewById(R.id.inc202_bt_03);

    	icon.setImageResource(R.drawable.dorviria_icon);
    	
    	snoozeButton.setText(R.string.share_m_alarm_snooze);
    	viewButton.setText(R.string.share_m_alarm_view);
    	dismissButton.setText(R.string.share_m_alarm_dismiss);
    	
    }




    /**
     * The preference stores an index into AlarmReminder.snoozeIntervals as a string, defaulting
     * to "1". A non-numeric value or an index outside the array throws. The system alarm is set
     * first, then the row is marked.
     */
    final void snooze()   {

    	// Get the snooze length from the preference activity and convert to millis
    	int snoozeIndex = Integer.parseInt(prefs.getString( "alarm_snooze_interval", "1" ));
    	// The string index picks an entry of snoozeIntervals; with the default "1",
    	// snoozeIntervals[1] milliseconds are added to the current time.
    	long interval = AlarmReminder.snoozeIntervals[snoozeIndex];
    	long snoozeTime = System.currentTimeMillis() + interval;

    	// Register the alarm with the next firing time
    	AlarmReminder er = new AlarmReminder(AlarmAlert.this);
    	er.setAlarm( this.alarmId, this.entryType, snoozeTime );

    	// Mark the alarm with the snooze time
    	scheduleSnooze(this.alarmId, this.entryType, snoozeTime );

    	Toast.makeText(AlarmAlert.this, "Snooze set", Toast.LENGTH_SHORT).show();

    	// Log snooze time
    	logger.log( 0, "ALR: id." + this.alarmId + " Snooze @ "	+ DateFormat.format("MM/dd kk:mm", snoozeTime));

    }


    
    
    private void initBeeper() {
    	// Allocate memory for the runnable
    	beepRunnable = new DismissAlarmRunnable(this);
    }
    
    
    /**
     * Plays the default alarm ringtone on a loop on the alarm stream, or the bundled in-call sound
     * when a call is active. If anything in the first attempt throws, the player is reset and the
     * bundled sound is tried once more; a second failure is only logged in debug.
     */
    private void startAudio() {

    	if (MyApp.debug) Log.e("AlarmAlert", "Playing audio");
    	// Releases any player left over from an earlier start before the field is replaced.
    	stopAudio();

    	mediaPlayer = new MediaPlayer();
    	mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
    	mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));

    	try {
    		if (telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
    			if (MyApp.debug) Log.v("AlarmAlert", "Using the in-call alarm");
    			// Both channels play at one eighth of full volume so that the alarm does not drown
    			// out the call.
    			mediaPlayer.setVolume(0.125f, 0.125f);
    			loadRawSource(getResources(), mediaPlayer, R.raw.in_call_alarm);
    		} else {
    			mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
    		}
    		startPlayer(mediaPlayer);
    		
      		if ( MyApp.debug )  Log.e( "AlarmAlert", "Using the normal ringtone" );

    	} catch (Throwable ex) {

      		if ( MyApp.debug )  Log.v( "AlarmAlert", "Using the fallback ringtone" + ex.toString() );
    		
    		try {
    			// reset returns the player to its idle state, so a new data source can be set
    			// after a half-finished setup.
    			mediaPlayer.reset();
    			loadRawSource(getResources(), mediaPlayer, R.raw.in_call_alarm);
    			startPlayer(mediaPlayer);
    		} catch (Exception ex2) {
        		if ( MyApp.debug )  Log.e( "AlarmAlert", "Failed to play fallback ringtone" );
    		}
    	}

    	audioPlaying = true;
    }
    
    
    public void stopAudio() {

    	if ( MyApp.debug )  Log.e( "AlarmAlert", "stopAudio" );

    	if (audioPlaying) {

    		audioPlaying = false;

    		if (mediaPlayer != null) {
    			mediaPlayer.stop();
    			mediaPlayer.release();
    			mediaPlayer = null;

    			logger.log( 0, "ALR: id." + alarmId + " Stopping audio" );
    		}
    	}
    }
    	
    	
    	
    /**
     * Points the player at a slice of the package file, using the descriptor's offset and length,
     * and closes the descriptor afterwards; a null descriptor leaves the player without a source.
     */
    private void loadRawSource(Resources resources, MediaPlayer mp, int resid) throws IOException {

    	AssetFileDescriptor afd = resources.openRawResourceFd(resid);
    	
    	if (afd != null) {
    		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    		afd.close();
    	}
    }
    

    /**
     * Prepares synchronously, then starts. An IllegalStateException or IOException reaches
     * startAudio's catch, which switches to the fallback sound.
     */
    private void startPlayer(MediaPlayer mp) throws IOException {

    	logger.log(0, "ALR: id." + alarmId + " Starting alarm");

    	mp.setAudioStreamType(AudioManager.STREAM_ALARM);
    	// Looping keeps the alarm sounding until stopAudio stops it.
    	mp.setLooping(true);
    	
    	try {
    		mp.prepare();
    	} catch (IllegalStateException ex) {
    		throw ex;
    	} catch (IOException ex) {
    		throw ex;
    	}

    	mp.start();
    	
    }
    

    private void initVibrator() { 

    	// Allocate memory for the runnable
    	vibrateRunnable = new DismissVibrationRunnable(this);
    }
    
    
    /**
     * The pattern alternates wait and vibrate durations in ms: wait 0, on 1000, off 1000, on 1000,
     * off 1000, on 1000. Repeat index 2 loops from the third element, so the vibrator keeps
     * pulsing 1 s off and 1 s on until it is cancelled.
     */
    private void startVibration() {
    	
    	long[] pattern = { 0, 1000, 1000, 1000, 1000, 1000 };
    	
		Log.e( "AlarmAlert", "playVibration" );

		// Cancels only a vibration that this activity started, because stopVibration checks the
		// vibrating flag.
		stopVibration();
    	
    	this.vibrator.vibrate(pattern, 2);
    	vibrating = true;
    		
    }


    public void stopVibration() {

		Log.e( "AlarmAlert", "Stopping vibration" );
    	
    	if (vibrating) {
    		vibrating = false;

        	if (vibrator != null) {
        		
        		logger.log(0, "ALR: id." + alarmId + " Stopping vibration");
        		vibrator.cancel();
        	}
    	}
    }
    

    
    
    public void loadSilentMode() {

    	silentMode = prefs.getBoolean( "alarm_in_silent_mode", false );
    }

    
    
    /**
     * entryType 0 opens ViewEntry with the id as mExtraId, and 1 opens ListTaskItem with the id as
     * mSelectedHeaderId; any other value opens nothing.
     */
    public void openEntry() {

    	if (this.entryType == 0) {
    		Intent openEntry_intent = new Intent(this, ViewEntry.class);
    		openEntry_intent.putExtra("mExtraId", this.alarmId);
    		startActivity(openEntry_intent);

    	} else if (this.entryType == 1) {
    		Intent openTask_intent = new Intent(this, ListTaskItem.class);
    		openTask_intent.putExtra("mSelectedHeaderId", this.alarmId);
    		startActivity(openTask_intent);
    	}

    }



    /**
     * Opens a DbAdapter just for this call and closes it after the single update; both update
     * calls pass 1 together with the snooze time.
     */
    public void scheduleSnooze( long aId, int entryType, long snoozeTime ) {
   
    	DbAdapter db = new DbAdapter( this );

		db.open();	

    	// the table is chosen by this alarm's own entry type
    	if ( this.entryType == 0 ) {  // entry
   
				db.updateEventAlarm( aId, 1, snoozeTime );
    		
    	} else if ( this.entryType == 1 ) {  // task

    	 		db.updateEntryFlags( aId, 1, snoozeTime );
    	}

    	db.close();
     }
    
}
