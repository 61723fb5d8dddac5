/*
 * Drives a bar of five action icons and a page counter inside a given layout. The constructor
 * binds the five ImageViews to the icon resources in the given array, hiding any slot marked -1,
 * and attaches click routers to the counter and the visible icons. performAction hands an action
 * id to the hosting activity, which must be one of four known screens; any other activity ignores
 * it. setCounter stores the current page and page count and shows them.
 */
package com.dorviria.data;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenex.timepunchdemz.R;
import com.dorviria.ListEntry;
import com.dorviria.ViewProject;
import com.britenex.dorviria.mod.expn.ListExpnItem;
import com.britenex.dorviria.mod.task.ListTaskItem;

public class QuickActionBar
{
	/**
	 * Default icons: the first and last slots are filled and the middle three are marked -1, so
	 * they stay hidden.
	 */
	public static final int actionIcons[] = { R.drawable.ic_md_check_l,
                                              -1,
                                              -1,
                                              -1,
                                              R.drawable.ic_md_delete_l };
	
	private final int iconIds[] = { R.id.iv_01, R.id.iv_02, R.id.iv_03, R.id.iv_04, R.id.iv_05 };
	
    private LinearLayout layout;
    private Activity activity;
	private ImageView iconViews[] = new ImageView[iconIds.length];
	private int iconResIds[];
	
    private TextView counterText;
    
    public int currentPage = 0;
    public int pageCount = 0;
    
	/**
	 * ids must hold at least five entries, one per slot in iconIds, or the loop goes out of
	 * bounds.
	 */
	public QuickActionBar(Activity a, LinearLayout layout, int ids[])
	{
	    activity = a;
	    iconResIds = ids;
	    this.layout = layout;

	    counterText = (TextView) this.layout.findViewById(R.id.tv_01);
	    counterText.setOnClickListener(new ButtonClickRouter(this));
	    
	    for (int i = 0; i < iconIds.length; ++i)
		{
            iconViews[i] = (ImageView) this.layout.findViewById(iconIds[i]);
 
		    if (iconResIds[i] == -1)
		    {
		        // INVISIBLE rather than GONE keeps the empty slot's space, so the visible icons
		        // stay in their fixed positions.
		        iconViews[i].setVisibility(View.INVISIBLE);
		    }
		    else
		    {
                iconViews[i].setImageResource(iconResIds[i]);
                iconViews[i].setOnClickListener(new ViewClickRouter(this));
		    }
		}
	}

    public QuickActionBar(Activity a, LinearLayout layout)
    {
        this(a, layout, actionIcons);
    }

	public void performAction(int id)
	{
        // Activities of any other type get no callback, so the action is ignored for them.
        if (activity instanceof ViewProject)
        {
            ((ViewProject) activity).onActionClick(id);
        }
        else if (activity instanceof ListEntry)
        {
            ((ListEntry) activity).onSelectionAction(id);
        }
        else if (activity instanceof ListExpnItem)
        {
            ((ListExpnItem) activity).onSelectionAction(id);
        }
        else if (activity instanceof ListTaskItem)
        {
            ((ListTaskItem) activity).onSelectionAction(id);
        }
	}

	public void hide()
	{
        layout.setVisibility(View.GONE);
	}
	
	public void show()
	{
        layout.setVisibility(View.VISIBLE);
	}

	public void setCounter(int currentPage, int pageCount)
	{
	    this.currentPage = currentPage;
	    this.pageCount = pageCount;
	    
	    // Example: page 2 of 5 shows "2 / 5".
	    String text = this.currentPage + " / " + this.pageCount;
	    
	    counterText.setText(text);
	}
}
