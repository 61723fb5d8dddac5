package com.britenex.share.mod.shortcut;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the shortcut bar: shown or hidden, left or right panel, names under the buttons,
 * and which buttons it shows in which order. A subclass sets iconIds, labelIds (parallel arrays
 * of all buttons) and the default itemOrder in setupData before calling super.setupData().
 * Every change is written at once to the showhide_shortcut_* preferences the bar reads.
 */
public class ShortcutPrefBase extends Activity
{
	public int[] iconIds;
	public int[] labelIds;
	/** Default order: button indices separated by "~". */
	public String itemOrder;

	protected SharedPreferences prefs;
	/** Every button index, shown ones first in their order; checks in listView mark the shown ones. */
	protected List<Integer> items;
	protected ListView listView;
	protected CheckBox visibleBox, rightBox, namesBox;

	private int shownCount;

	public void setupData()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String order = prefs.getString("showhide_shortcut_order1", itemOrder);

		items = new ArrayList<Integer>();
		for (String token : order.split("~"))
		{
			try
			{
				int index = Integer.parseInt(token);
				if (index >= 0 && index < iconIds.length && !items.contains(index)) items.add(index);
			}
			catch (NumberFormatException e)
			{
			}
		}
		shownCount = items.size();
		for (int i = 0; i < iconIds.length; i++)
		{
			if (!items.contains(i)) items.add(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupData();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		visibleBox = addCheckBox(layout, "Show the shortcut bar", prefs.getBoolean("showhide_shortcut_area1", true));
		rightBox = addCheckBox(layout, "Bar on the right side", !"L".equals(prefs.getString("showhide_shortcut_loca1", "L")));
		namesBox = addCheckBox(layout, "Show button names", prefs.getBoolean("showhide_shortcut_name1", true));

		TextView hint = new TextView(this);
		hint.setText("Tap a button to show or hide it, long press to move it up");
		layout.addView(hint);

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_multiple_choice, items)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView row = (TextView) super.getView(position, convertView, parent);
				int index = getItem(position);
				row.setText(labelIds[index]);
				row.setCompoundDrawablesWithIntrinsicBounds(iconIds[index], 0, 0, 0);
				return row;
			}
		});
		for (int i = 0; i < shownCount; i++)
		{
			listView.setItemChecked(i, true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				save();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				moveUp(position);
				return true;
			}
		});
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		setContentView(layout);
	}

	private CheckBox addCheckBox(LinearLayout layout, String text, boolean checked)
	{
		CheckBox box = new CheckBox(this);
		box.setText(text);
		box.setChecked(checked);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				save();
			}
		});
		layout.addView(box);
		return box;
	}

	/** Swaps the button with the one above it; its check moves with it. */
	public void moveUp(int position)
	{
		if (position <= 0) return;
		boolean checkedAbove = listView.isItemChecked(position - 1);
		boolean checked = listView.isItemChecked(position);
		items.add(position - 1, items.remove(position));
		listView.setItemChecked(position - 1, checked);
		listView.setItemChecked(position, checkedAbove);
		((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
		save();
	}

	/** Writes the checked buttons in list order and the three switches. */
	public void save()
	{
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < items.size(); i++)
		{
			if (listView.isItemChecked(i))
			{
				if (order.length() > 0) order.append("~");
				order.append(items.get(i));
			}
		}
		prefs.edit()
			.putString("showhide_shortcut_order1", order.toString())
			.putBoolean("showhide_shortcut_area1", visibleBox.isChecked())
			.putString("showhide_shortcut_loca1", rightBox.isChecked() ? "R" : "L")
			.putBoolean("showhide_shortcut_name1", namesBox.isChecked())
			.commit();
	}
}
