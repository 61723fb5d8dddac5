package com.dorviria;

import com.dorviria.data.Navigator;
import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;

class MyPrefDialogCallback extends l {
	final MyPref pref;
	
	MyPrefDialogCallback(MyPref context) { super(); pref = context; }
	
	@Override
	public void a(f dialog) {
		// Base behaviour runs first, then the list screen is started.
		super.a(dialog);
		Navigator.startListTop(pref);
	}
	@Override
	public void b(f dialog) {
		super.b(dialog);
		// This override closes the preference screen after the base call.
		pref.finish();
	}
}
