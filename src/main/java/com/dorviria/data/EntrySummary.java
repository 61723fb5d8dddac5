/*
 * Walks a cursor of entry rows. For each row it parses the time and trip text, together with that
 * row's rates, through TimeStampData, and adds up the durations and costs. It then formats each
 * nonzero total. summarize must run before describe, which builds a one-line status from the
 * stored totals. Columns are found by name, so any cursor that includes text06, text07, real01 and
 * real02 can be used.
 */
package com.dorviria.data;

import android.database.Cursor;
import android.util.Log;

import com.britenex.share.utils.FileUtils;

/** Totals of work time, trips and their amounts over a cursor of entries. */
public class EntrySummary {
    public int entryCount;
    public long totalTime, totalMiles;
    public double totalTimeAmount, totalMileAmount;
    public String totalTimeText, totalTimeAmountText;
    public String totalMilesText, totalMileAmountText;

    public void summarize(Cursor cursor) {
        int timesIx, milesIx, timeRateIx, mileRateIx;

        timesIx = cursor.getColumnIndex("text07");
        milesIx = cursor.getColumnIndex("text06");
        timeRateIx = cursor.getColumnIndex("real01");
        mileRateIx = cursor.getColumnIndex("real02");

        // Every total is reset first, so a second call on another cursor does not add to the
        // earlier result; an empty cursor leaves every text as "".
        entryCount = 0;
        totalTime = totalMiles = 0;
        totalTimeAmount = totalMileAmount = 0;
        totalTimeText = totalMilesText = "";
        totalTimeAmountText = totalMileAmountText = "";
        entryCount = cursor.getCount();

        String timesText, milesText;
        double timeRate, mileRate;
        TimeStampData totals;
        for (int i = 0; i < entryCount; i++) {
            // Rows are visited by absolute position, so the cursor's position before the call does
            // not matter, and a non-empty cursor ends on its last row.
            cursor.moveToPosition(i);

            timesText = cursor.getString(timesIx);
            milesText = cursor.getString(milesIx);
            timeRate = cursor.getDouble(timeRateIx);
            mileRate = cursor.getDouble(mileRateIx);

            totals = new TimeStampData();
            totals.parseTimes(timesText, timeRate);
            totals.parseSecondsRate(milesText, mileRate);

            totalTime += totals.durationTime;
            totalMiles += totals.durationSeconds;
            totalTimeAmount += totals.cost;
            totalMileAmount += totals.costSeconds;
        }
        TimeStampData td = new TimeStampData();
        if (totalTime != 0) {
            totalTimeText = td.formatDuration(totalTime);
        }
        if (totalMiles != 0) {
            totalMilesText = FileUtils.milesFormat.format(totalMiles);
        }
        // Amounts are formatted here without a currency symbol; describe formats them again with
        // MyApp.currencySymbol instead of reusing these texts.
        if (totalTimeAmount != 0) {
            totalTimeAmountText = FileUtils.formatAmount(MyApp.appContext, "", totalTimeAmount);
        }
        if (totalMileAmount != 0) {
            totalMileAmountText = FileUtils.formatAmount(MyApp.appContext, "", totalMileAmount);
        }
    }

    /**
     * The count always appears, and each other part only when its total is nonzero; for example
     * three entries with time but no trips give "Cnt 3 • Wrk <time>, <amount>", with the amount
     * left out when it is zero.
     */
    public String describe() {
        if (MyApp.debug)
            Log.e("Entry1ListData", "total:" + totalTime);
        StringBuilder s = new StringBuilder();
        s.append("Cnt " + entryCount);
        if (totalTime != 0) {
            s.append(" • Wrk " + totalTimeText);
        }
        if (totalTimeAmount != 0) {
            s.append(", " + FileUtils.formatAmount(MyApp.appContext, MyApp.currencySymbol, totalTimeAmount));
        }
        if (totalMiles != 0) {
            s.append(" • Trp " + totalMilesText);
        }
        if (totalMileAmount != 0) {
            s.append(", " + FileUtils.formatAmount(MyApp.appContext, MyApp.currencySymbol, totalMileAmount));
        }
        return s.toString();
    }
}
