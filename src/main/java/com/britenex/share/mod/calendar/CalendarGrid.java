package com.britenex.share.mod.calendar;

import android.util.MonthDisplayHelper;

/**
 * The 6 x 7 day grid of a month (the platform MonthDisplayHelper) with one selected cell.
 */
public class CalendarGrid extends MonthDisplayHelper
{
	private int selectedRow;
	private int selectedColumn;

	/**
	 * Selects the cell of day dayOfMonth. weekStartDay is a Calendar constant (Calendar.SUNDAY ...).
	 */
	public CalendarGrid(int year, int month, int dayOfMonth, int weekStartDay)
	{
		super(year, month, weekStartDay);
		selectCell(getRowOf(dayOfMonth), getColumnOf(dayOfMonth));
	}

	public void selectCell(int row, int column)
	{
		selectedRow = row;
		selectedColumn = column;
	}

	public boolean isSelected(int row, int column)
	{
		return selectedRow == row && selectedColumn == column;
	}

	/** -1 when the selected cell shows a day of the previous month, 1 of the next, else 0. */
	public int getSelectedMonthOffset()
	{
		if (isWithinCurrentMonth(selectedRow, selectedColumn)) return 0;
		return selectedRow == 0 ? -1 : 1;
	}

	public int getSelectedDay()
	{
		return getDayAt(selectedRow, selectedColumn);
	}
}
