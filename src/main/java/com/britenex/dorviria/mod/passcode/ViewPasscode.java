package com.britenex.dorviria.mod.passcode;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.share.mod.crypto.Crypto;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.Navigator;

/**
 * Passcode screen. Mode 0 (ListTop.checkPasscode) asks for the code and opens the list when it
 * matches; mode 1 (settings) stores a new code. The code is kept as Crypto.encrypt under the same
 * key that ListTop uses, and an empty code counts as no passcode there.
 */
public class ViewPasscode extends Activity implements View.OnClickListener
{
	private static final String PASSCODE_KEY = "YOUR_PASSCODE_KEY";

	private SharedPreferences prefs;
	private int mode;

	EditText codeField;
	TextView promptText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			mode = extras.getInt("mExtraMode", 0);
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);

		promptText = new TextView(this);
		promptText.setText(mode == 1 ? "Enter the new passcode (empty removes it)" : "Enter the passcode");
		layout.addView(promptText);

		codeField = new EditText(this);
		codeField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		layout.addView(codeField);

		Button okButton = new Button(this);
		okButton.setText(R.string.share_ok);
		okButton.setOnClickListener(this);
		layout.addView(okButton);

		setContentView(layout);
	}

	@Override
	public void onClick(View v)
	{
		String code = codeField.getText().toString();

		if (mode == 1)
		{
			prefs.edit()
				.putString("lock_passcode", encrypt(code))
				.putBoolean("key_pass_passcode", true)
				.commit();
			Toast.makeText(this, "Passcode saved", Toast.LENGTH_SHORT).show();
			finish();
		}
		else if (encrypt(code).equals(prefs.getString("lock_passcode", encrypt(""))))
		{
			// Passed for this session; ListTop's back key clears the flag again.
			prefs.edit().putBoolean("key_pass_passcode", true).commit();
			Navigator.startListTop(this);
			finish();
		}
		else
		{
			codeField.setText("");
			Toast.makeText(this, "Wrong passcode", Toast.LENGTH_SHORT).show();
		}
	}

	private String encrypt(String code)
	{
		try
		{
			return Crypto.encrypt(PASSCODE_KEY, code);
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
