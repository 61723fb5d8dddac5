/*
 * On cancel, removes managed dialog 2, the same id the settings save listener removes after
 * saving.
 */
package com.dorviria;

import android.content.DialogInterface;

class ReportDialogCancelListener implements DialogInterface.OnClickListener {
	final ListReport report;
	
	ReportDialogCancelListener(ListReport context) { report = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) { report.removeDialog(2);}
}
