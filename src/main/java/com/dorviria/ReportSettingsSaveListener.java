/*
 * Reads the fixed-width checkbox, column width and text size from the settings dialog. It stores
 * them on ListReport and in preferences, then redraws the table and removes dialog 2.
 */
package com.dorviria;

import android.content.DialogInterface;

class ReportSettingsSaveListener implements DialogInterface.OnClickListener {
	final ListReport report;
	
	ReportSettingsSaveListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		report.fixedColumnWidth = report.fixedWidthCheck.isChecked();
        String strTemp = report.columnWidthText.getText().toString();
        // Input that does not parse falls back to a default: an empty or non-numeric width gives
        // 50, and a bad text size gives 10.
        int columnWidth = 50; try{ columnWidth = Integer.parseInt(strTemp); }catch(Exception e){}
        report.columnWidth = columnWidth;
        strTemp = report.textSizeText.getText().toString();
        int textSize = 10; try{ textSize = Integer.parseInt(strTemp); }catch(Exception e){}
        report.textSize = textSize;
        report.prefsEditor.putBoolean("key_report_col_width1", report.fixedColumnWidth);
		report.prefsEditor.putInt("key_report_col_width2", report.columnWidth);
        report.prefsEditor.putInt("key_report_text_size", report.textSize);
        report.prefsEditor.commit();
        report.populateTable();
        report.removeDialog(2);
	}
}
