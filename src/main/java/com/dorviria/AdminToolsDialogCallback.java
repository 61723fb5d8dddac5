package com.dorviria;

import com.britenex.share.utils.FileUtils;
import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;

class AdminToolsDialogCallback extends l {
	final PrefAdmintools admintools;
	
	AdminToolsDialogCallback(PrefAdmintools context) { super(); admintools = context; }
	
	@Override
	public void a(f dialog) { admintools.runAction(); } //run the current action
	@Override
	public void c(f dialog) { FileUtils.open(admintools, null); }
	@Override
	public void b(f dialog) {}
}
