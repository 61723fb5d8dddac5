package com.britenex.share.mod.pref;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.britenex.share.R;

/**
 * The help page of the topic in the extra "mExtraHelpMsgType": 4 calendar sync, 5 how to start,
 * 7 CSV import, 8 Google spreadsheet import, 10 clearing data; other topics point to the online
 * help.
 */
public class PrefHelpV2 extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shr_pref_help);

		int title, text;
		switch (getIntent().getIntExtra("mExtraHelpMsgType", -1))
		{
			case 4:  title = R.string.share_m_help_import_gcalsync; text = R.string.share_m_help_text_gcalsync; break;
			case 5:  title = R.string.share_m_help_how_to_start; text = R.string.share_m_help_text_how_to_start; break;
			case 7:  title = R.string.share_m_help_import_csv; text = R.string.share_m_help_text_import_csv; break;
			case 8:  title = R.string.share_m_help_import_gdocs; text = R.string.share_m_help_text_import_gdocs; break;
			case 10: title = R.string.share_m_help_clear; text = R.string.share_m_help_text_clear; break;
			default: title = R.string.share_help; text = R.string.share_m_help_text_more; break;
		}
		setTitle(title);
		((TextView) findViewById(R.id.tv_01)).setText(Html.fromHtml(getString(text)));
	}
}
