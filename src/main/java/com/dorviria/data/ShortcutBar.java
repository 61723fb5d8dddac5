/*
 * Builds a bar of shortcut buttons inside one of two panels and keeps its layout in the default
 * preferences. The constructor reads visibility, side, label display and a tilde-separated order
 * of shortcut indexes. It picks panel1 for side "L" and panel2 otherwise, and shows at most that
 * panel. rebuild turns the order into buttons through createButton, which looks up the icon and
 * short label by index and gives the click and long-click listeners that same index. toggleVisible
 * flips the flag, refreshes the panel and stores the new state.
 */
package com.dorviria.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenex.share.utils.ViewUtils;
import com.britenex.timepunchdemz.R;

import java.util.ArrayList;
import java.util.List;

public class ShortcutBar {

	Context context;
	public boolean visible;
	public String location;
	private LayoutInflater inflater; 
	private LinearLayout container;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean showNames;
	private String order;


	/**
	 * iconIds, labelIds and longLabelIds are parallel arrays of 21 entries each: index i gives the
	 * icon, short label and long label of shortcut i. They must keep the same length and order.
	 */
	public static final int[] iconIds = new int[]{
		R.drawable.ic_md_add_5, 
		R.drawable.ic_md_pjt_5, 
		R.drawable.ic_md_contact_5, 
		R.drawable.ic_md_tag_5, 
		R.drawable.ic_md_calendar_5,
		R.drawable.ic_md_calendar_7_5,
		R.drawable.ic_md_search_5,
		R.drawable.ic_md_task_5,
		R.drawable.ic_md_dollar_5,
		R.drawable.ic_md_setting_5, 
		R.drawable.ic_md_play_5, 
		R.drawable.ic_md_template_play_5, 
		R.drawable.ic_md_pjt_play_5, 
		R.drawable.ic_md_template_5, 
		R.drawable.ic_md_help_5,
		R.drawable.ic_md_list1_edit_5, 
		R.drawable.ic_md_list1_del_5, 
		R.drawable.ic_md_add_a_5, 
		R.drawable.ic_md_add_t_5, 
		R.drawable.ic_md_add_camera_5, 
		R.drawable.ic_md_add_voice_5 
	};

	public static final int[] labelIds = new int[]{
		R.string.shortcut_s_new_entry, 
		R.string.shortcut_s_project, 
		R.string.shortcut_s_client, 
		R.string.shortcut_s_tag, 
		R.string.shortcut_s_calendar, 
		R.string.shortcut_s_thiswk, 
		R.string.shortcut_s_search, 
		R.string.shortcut_s_task, 
		R.string.shortcut_s_expense, 
		R.string.shortcut_s_setting, 
		R.string.shortcut_s_quickentry, 
		R.string.shortcut_s_tmpentry, 
		R.string.shortcut_s_pjtentry, 
		R.string.shortcut_s_template, 
		R.string.share_help,
		R.string.shortcut_s_multi_update,
		R.string.shortcut_s_multi_delete,
		R.string.shortcut_s_text,
		R.string.shortcut_s_tmpl,
		R.string.shortcut_s_camera,
		R.string.shortcut_s_voice
	};

	public static final int[] longLabelIds = new int[]{
		R.string.shortcut_l_new_entry, 
		R.string.shortcut_l_project, 
		R.string.shortcut_l_client, 
		R.string.shortcut_l_tag, 
		R.string.shortcut_l_calendar, 
		R.string.shortcut_l_thiswk, 
		R.string.shortcut_l_search, 
		R.string.shortcut_l_task, 
		R.string.shortcut_l_expense, 
		R.string.shortcut_l_setting, 
		R.string.shortcut_l_quickentry, 
		R.string.shortcut_l_tmpentry, 
		R.string.shortcut_l_pjtentry, 
		R.string.shortcut_l_template, 
		R.string.share_help,
		R.string.shortcut_l_multi_update,
		R.string.shortcut_l_multi_delete,
		R.string.shortcut_l_text,
		R.string.shortcut_l_tmpl,
		R.string.shortcut_l_camera,
		R.string.shortcut_l_voice
	};

	// ---------------------------------------
	//  Constructor
	// ---------------------------------------

	public ShortcutBar(Context context, LinearLayout panel1, LinearLayout panel2) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefsEditor = prefs.edit();


		// ---------------------------------------
		//  Load preferences
		// ---------------------------------------

		visible = prefs.getBoolean("showhide_shortcut_area1", true);
		location = prefs.getString("showhide_shortcut_loca1", "L"); 
		showNames = prefs.getBoolean("showhide_shortcut_name1", true);  
		// The default order lists 17 indexes; 17 to 20 are absent, so those buttons only appear if
		// the stored string includes them.
		order = prefs.getString("showhide_shortcut_order1", "14~10~12~11~0~1~2~3~4~5~6~7~8~9~13~15~16");

		// The chosen panel becomes the container that rebuild and applyVisibility act on.
		if(location.equals("L")) { container = panel1; }
		else { container = panel2; }

		// ---------------------------------------
		//  Hide/show panels
		// ---------------------------------------
		if(visible) {	// -- Show/hide left/right panel
			if(location.equals("L")) {  
				panel1.setVisibility(View.VISIBLE);
				panel2.setVisibility(View.GONE);
			} else { 
				panel1.setVisibility(View.GONE);
				panel2.setVisibility(View.VISIBLE);
			}
		} else {
			panel1.setVisibility(View.GONE);
			panel2.setVisibility(View.GONE);
		}


	}


	// ---------------------------------------------------------
	//  Display Functions 
	// ---------------------------------------------------------

	public void rebuild() { 

		// When hidden, nothing is rebuilt and the container keeps its old buttons; removeAllViews
		// keeps repeated calls from adding duplicates.
		if ( visible ) {
			container.removeAllViews();
			int id; 

			List<Integer> dropped = new ArrayList<Integer>();
			if (order != null && order.length() > 0) {
				// Parts that fail to parse are skipped: "3~x~5" gives buttons 3 and 5, and an
				// empty order gives none. A repeated index gives a repeated button, and an index
				// outside 0 to 20 parses but overruns the arrays in createButton.
				String[] tmp = order.split("~"); 
				if(tmp != null && tmp.length > 0) {
					for (int i=0; i<tmp.length; i++) {
						try { 
							dropped.add(Integer.parseInt(tmp[i]));
						} catch (Exception e) { }
					}

				}
			} 

			int count = dropped.size();
			for (int pos=0; pos<count; pos++) {
				id = dropped.get(pos);
				View convertView = createButton(id);
				container.addView(convertView);
			}

		}
	}

	/**
	 * Visibility is applied before rebuild so a bar turned on is refilled. The flag goes to the
	 * same key the constructor reads.
	 */
	public void toggleVisible() {
		visible = !visible; 
		applyVisibility(); 
		rebuild();

		// Save new value to preferences
		prefsEditor.putBoolean("showhide_shortcut_area1", visible);
		prefsEditor.commit();
	}

	public void applyVisibility() {

		if(visible) { 
			ViewUtils.show(container); 
		} else {
			ViewUtils.hide(container); 
		}
	}

	/**
	 * Inflates the button for the shortcut with the given index.
	 */

	public View createButton(int position) { 
		ShortcutClickListener clickListener;
		ShortcutLongClickListener longClickListener;

		// Inflated without a parent; rebuild attaches it with addView.
		View convertView = inflater.inflate(R.layout.mod_shrtcutbt_button_clear, null);

		TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);  
		ImageButton ib_image = (ImageButton) convertView.findViewById(R.id.ib_image);  

		// position is an index into the parallel arrays, not a view id.
		ib_image.setImageResource(iconIds[position]);

		if ( showNames ) {
			tv_text.setVisibility(View.VISIBLE);
			tv_text.setText(labelIds[position]);
		} else {
			tv_text.setVisibility(View.GONE);
		}

		// Both listeners keep the position so the click and long-click handlers know which
		// shortcut fired.
		clickListener = new ShortcutClickListener(this, position);
		ib_image.setOnClickListener(clickListener);
		longClickListener = new ShortcutLongClickListener(this, position);
		ib_image.setOnLongClickListener(longClickListener);

		return convertView;
	}

}
