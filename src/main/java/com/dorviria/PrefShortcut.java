/*
 * Supplies the shortcut bar's icons, long labels and a fixed tilde-separated item order to the
 * base shortcut preference screen, then runs the base setup.
 */
package com.dorviria;

import com.dorviria.data.ShortcutBar;

public class PrefShortcut extends com.britenex.share.mod.shortcut.ShortcutPrefBase
{

	@Override
	public void setupData()
	{
		iconIds = ShortcutBar.iconIds;
		labelIds = ShortcutBar.longLabelIds;

		itemOrder = "14~10~12~11~0~1~2~3~4~5~6~7~8~9~13~15~16";

		super.setupData();

	} // end of setupData

}
