/*
 * Gives the project screen's pager its pages by position: 0 is the summary panel, 1 the list panel
 * and 2 the calendar panel. ViewProject owns these panels, so the same instances are added to the
 * pager when a page is created and removed when it is destroyed. The adapter saves and restores no
 * state.
 */
package com.dorviria;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dorviria.data.MyApp;

class ProjectPagerAdapter extends PagerAdapter
{
	final ViewProject project;
	/**
	 * The page count is read from ViewProject.tabCount once, when the adapter is built.
	 */
	private int pageCount=ViewProject.tabCount;
	
	public ProjectPagerAdapter(ViewProject p)
	{
		project=p;
	}
	
	// page count
	@Override
	public int getCount()
	{
		return pageCount;
	}

	// adds the panel for the page
	@Override
	public Object instantiateItem(View collection, int position)
	{
		LinearLayout view = null;
		if (position == 0){
			view = project.summaryPanel;
		}
		else if (position == 1){
			view = project.listPanel;
		}
		else if (position == 2){
			view = project.calendarPanel;
		}
		
		(( ViewPager )collection).addView(view);
		
		return view;
	}
	
	// removes the panel of the page
	@Override
	public void destroyItem(View collection, int arg1, Object view)
	{
		( ( ViewPager )collection).removeView((View)view);	
	}	
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
	    // Each page's key object is its panel view itself, so checking identity is enough.
	    return ( arg0 == arg1 );
	}

	@Override
	public void startUpdate(View arg0)
	{
	}

	@Override
	public void finishUpdate(View arg0)
	{
		if (MyApp.debug){ Log.e("ViewProject","finishUpdate page"); }
		// refreshTabs is called after every batch of page changes the pager finishes.
		project.refreshTabs();
	}

	@Override
	public Parcelable saveState(){ return null; }

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {}		
}
