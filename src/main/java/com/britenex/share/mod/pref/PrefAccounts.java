package com.britenex.share.mod.pref;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britenex.share.R;
import com.britenex.share.mod.api.dropbox.DropboxApi;
import com.britenex.share.mod.api.google.DriveClient;

/**
 * The online accounts: Google (shown with the extra "mExtraGlOa") and Dropbox ("mExtraDbOn"),
 * each with its state and a button to sign in or link. The other account extras (mExtraQzOn,
 * mExtraFbOn, mExtraTwOn, mExtraCrOn) name services this app has no client for.
 */
public class PrefAccounts extends Activity implements View.OnClickListener
{
	private DriveClient driveClient;
	private DropboxApi dropbox;
	private TextView googleStatus, dropboxStatus;
	private Button googleButton, dropboxButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shr_pref_accounts);

		googleStatus = (TextView) findViewById(R.id.tv_02);
		dropboxStatus = (TextView) findViewById(R.id.tv_04);
		googleButton = (Button) findViewById(R.id.bt_01);
		dropboxButton = (Button) findViewById(R.id.bt_02);
		googleButton.setOnClickListener(this);
		dropboxButton.setOnClickListener(this);

		findViewById(R.id.ll_01).setVisibility(getIntent().getBooleanExtra("mExtraGlOa", false) ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_02).setVisibility(getIntent().getBooleanExtra("mExtraDbOn", false) ? View.VISIBLE : View.GONE);

		driveClient = new DriveClient(this);
		dropbox = new DropboxApi(this);
		dropbox.init();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// back from a Dropbox link
		dropbox.finishAuthentication();
		updateStatus();
	}

	private void updateStatus()
	{
		googleStatus.setText(driveClient.connected ? "Signed in" : "Not signed in");
		googleButton.setEnabled(!driveClient.connected);
		dropboxStatus.setText(dropbox.linked ? "Linked" : "Not linked");
		dropboxButton.setEnabled(!dropbox.linked);
	}

	@Override
	public void onClick(View v)
	{
		if (v == googleButton)
		{
			driveClient.connect();
		}
		else if (v == dropboxButton)
		{
			dropbox.link(this);
		}
		updateStatus();
	}
}
