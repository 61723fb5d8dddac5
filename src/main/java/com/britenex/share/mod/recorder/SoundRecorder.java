package com.britenex.share.mod.recorder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.R;

import java.io.File;

/**
 * Records a voice note with the microphone into the file of the extra "mExtraVoiceFile" (3GPP).
 * Stop, or leaving the screen while recording, returns RESULT_OK with the file's uri as data;
 * back before recording returns RESULT_CANCELED.
 */
public class SoundRecorder extends Activity implements View.OnClickListener
{
	private File file;
	private MediaRecorder recorder;
	private Button recordButton, stopButton;
	private TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shr_sound_recorder);

		file = new File(getIntent().getStringExtra("mExtraVoiceFile"));

		statusText = (TextView) findViewById(R.id.tv_01);
		recordButton = (Button) findViewById(R.id.bt_01);
		stopButton = (Button) findViewById(R.id.bt_02);
		recordButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		stopButton.setEnabled(false);
		statusText.setText(file.getName());
	}

	@Override
	public void onClick(View v)
	{
		if (v == recordButton)
		{
			startRecording();
		}
		else if (v == stopButton)
		{
			stopRecording();
		}
	}

	private void startRecording()
	{
		file.getParentFile().mkdirs();
		recorder = new MediaRecorder();
		try
		{
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		}
		catch (Exception e)
		{
			recorder.release();
			recorder = null;
			Toast.makeText(this, "Recording failed\n" + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		recordButton.setEnabled(false);
		stopButton.setEnabled(true);
		statusText.setText("Recording... " + file.getName());
	}

	/** Ends the recording and returns the file. */
	private void stopRecording()
	{
		try
		{
			recorder.stop();
		}
		catch (RuntimeException e)
		{
			// stopped right after start: nothing was recorded
		}
		recorder.release();
		recorder = null;

		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (recorder != null)
		{
			stopRecording();
		}
	}
}
