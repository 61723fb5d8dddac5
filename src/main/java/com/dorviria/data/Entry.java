/*
 * Represents one time and trip record. loadFrom fills the fields from a database row, or formatFor
 * copies them from a TimeEntry, and the time and trip strings are parsed into the TimeStampData
 * held in totals. format then renders the record as a CSV row, plain text or HTML. timeSummary and
 * mileSummary read only totals, so totals must be filled before format runs. Display fields such
 * as project, client, tag, summary and footer are not read from the row; callers set them,
 * formatFor copies the first three, and refreshDateText sets dateText.
 */
package com.dorviria.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import com.britenex.share.utils.FileUtils;
import com.britenex.dorviria.mod.entry.TimeEntry;

public class Entry {
    public long id;
    public long projectId;
    public long clientId;
    public List<Long> tagIds;
    public long createdAt;
    public long alarmType;
    public String timeRateUnit;
    public String mileRateUnit;
    public double timeRate;
    public double mileRate;
    public String calendarUri;
    public String title;
    public String location;
    public String note;

    public int kind;
    public int alarmTime;

    /**
     * Starts at 0 and is set to -1 by refreshDateText; clear does not reset it.
     */
    public int syncState = 0;
    public String project;
    public String client;
    public String tag;
    public String dateText;
    public String amountText;

    /**
     * Replaced with a fresh TimeStampData by clear, loadFrom and formatFor; timeSummary,
     * mileSummary and format only read it.
     */
    public TimeStampData totals;
    public List<String> fileNames;
    public List<String> photoPaths;
    public List<String> tagNames;
    public String summary;
    /** output footer text */
    public String footer;

    public Entry() {
        clear();
    }

    /**
     * The cursor must already be on a row, because loadFrom reads it by column position without
     * moving it.
     */
    public Entry(Cursor cursor) {
        clear();
        loadFrom(cursor);
    }

    /**
     * Strings are reset to "" rather than null, because format calls length() and replace() on
     * them without checks. projectId and clientId start at -1, and createdAt is set to the current
     * time.
     */
    public void clear() {
        title = "";
        location = "";
        note = "";
        kind = 0;
        projectId = -1;
        clientId = -1;
        tagIds = new ArrayList<Long>();
        createdAt = System.currentTimeMillis();
        timeRateUnit = "";
        mileRateUnit = "";
        alarmType = 0;
        alarmTime = 0;
        timeRate = 0;
        mileRate = 0;
        calendarUri = "";

        totals = new TimeStampData();
        project = "";
        client = "";
        tag = "";
        dateText = "";
        amountText = "";

        summary = "";
        footer = "";

        tagNames = new ArrayList<String>();
        photoPaths = new ArrayList<String>();
        fileNames = new ArrayList<String>();
    }

    /**
     * Reads columns by fixed position from 0 to 15, skipping 4 and 12, so the cursor's column
     * order must match. kind is always reset to 0 rather than read. parseTimes gets timeRateUnit
     * with timeRate, and parseSecondsRate gets mileRateUnit with mileRate.
     */
    public void loadFrom(Cursor cursor) {
        id = cursor.getLong(0);
        title = cursor.getString(1);
        location = cursor.getString(2);
        note = cursor.getString(3);
        
        kind = 0;
        projectId = cursor.getLong(5);
        clientId = cursor.getLong(6);
        createdAt = cursor.getLong(7);
        timeRateUnit = cursor.getString(8);
        mileRateUnit = cursor.getString(9);
        alarmType = cursor.getLong(10);
        alarmTime = cursor.getInt(11);
        timeRate = cursor.getDouble(13);
        mileRate = cursor.getDouble(14);
        calendarUri = cursor.getString(15);

        // totals is parsed from the cursor values before the null replacements below, so
        // TimeStampData may receive null strings.
        totals = new TimeStampData();
        totals.parseTimes(timeRateUnit, timeRate);
        totals.parseSecondsRate(mileRateUnit, mileRate);

        // Null columns become "", keeping the rule from clear that format relies on.
        if (title == null)
            title = "";
        if (location == null)
            location = "";
        if (note == null)
            note = "";
        if (timeRateUnit == null)
            timeRateUnit = "";
        if (mileRateUnit == null)
            mileRateUnit = "";
        if (calendarUri == null)
            calendarUri = "";
    }

    /**
     * Empty unless startTime is positive, and each later part is added only when its value is
     * positive. With positive start, end, break and duration times whose texts are "09:00",
     * "17:00", "0:30" and "7:30", and zero cost, the result is "Time: 09:00~17:00, 0:30.. 7:30".
     */
    public String timeSummary() {
        StringBuilder s = new StringBuilder();
        if (totals.startTime > 0) {
            s.append("Time: " + totals.startText + "~");
            if (totals.endTime > 0) {
                s.append(totals.endText);
            }
            if (totals.breakTime > 0) {
                s.append(", " + totals.breakText);
            }
            if (totals.durationTime > 0) {
                s.append(".. " + totals.durationText);
            }
            if (totals.cost > 0) {
                s.append(".. " + MyApp.currencySymbol + totals.costText);
            }
        }
        return s.toString();
    }

    /**
     * Same layout as timeSummary, built from the seconds fields of totals and starting with "Mile:
     * ".
     */
    public String mileSummary() {
        StringBuilder s = new StringBuilder();
        if (totals.startSeconds > 0) {
            s.append("Mile: " + totals.startSecondsText + "~");
            if (totals.endSeconds > 0) {
                s.append(totals.endSecondsText);
            }
            if (totals.breakSeconds > 0) {
                s.append(", " + totals.breakSecondsText);
            }
            if (totals.durationSeconds > 0) {
                s.append(".. " + totals.durationSecondsText);
            }
            if (totals.costSeconds > 0) {
                s.append(".. " + MyApp.currencySymbol + totals.costSecondsText);
            }
        }
        return s.toString();
    }

    /**
     * Formats createdAt with the shared FileUtils.dateFormat, and also sets syncState to -1 and
     * clears amountText.
     */
    public void refreshDateText() {
        syncState = -1;
        amountText = "";
        dateText = FileUtils.dateFormat.format(createdAt);
    }

    /**
     * Copies only the display strings of the TimeEntry into a fresh totals with decimalMode on.
     * timeRate, mileRate, id, summary and footer keep their current values. durationText, costText
     * and the numeric times in totals are not set here, so the summary lines and the HTML gates
     * see whatever the new TimeStampData starts with.
     */
    public String formatFor(int which, TimeEntry entry) {
        totals = new TimeStampData();
        totals.decimalMode = true;
        project = entry.project;
        client = entry.client;
        tag = entry.tag;
        dateText = entry.date;

        totals.startText = entry.timeStart;
        totals.endText = entry.timeEnd;
        totals.breakText = entry.timeBreak;
        totals.rateText = entry.timeRate;

        totals.startSecondsText = entry.mileStart;
        totals.endSecondsText = entry.mileEnd;
        totals.breakSecondsText = entry.mileBreak;
        totals.rateSecondsText = entry.mileRate;
        location = entry.location;
        note = entry.note;
        return format(which);
    }

    /**
     * The output depends on which: 1 gives CSV, 0 and 3 plain text, and 4 HTML; any other value
     * gives an empty string. Both summaries are built first, even though the CSV branch does not
     * use them.
     */
    public String format(int which) {
        StringBuilder s = new StringBuilder();
        String timeSummary = timeSummary();
        String mileSummary = mileSummary();
        switch (which) {
            // Twenty columns: id without quotes, then every text field in double quotes with inner
            // quotes doubled, so a note of say "hi" is written as "say ""hi""". The row ends with
            // a newline.
            case 1: // CSV row
                String tStart, tEnd, tBreak, tTotal, mStart, mEnd, mBreak, mTotal;
                tStart = totals.startText.replace("\"", "\"\"");//
                tEnd = totals.endText.replace("\"", "\"\"");//
                tBreak = totals.breakText.replace("\"", "\"\"");//
                tTotal = totals.durationText.replace("\"", "\"\"");//
                mStart = totals.startSecondsText.replace("\"", "\"\"");//
                mEnd = totals.endSecondsText.replace("\"", "\"\"");//
                mBreak = totals.breakSecondsText.replace("\"", "\"\"");//
                mTotal = totals.durationSecondsText.replace("\"", "\"\"");//
                s.append(id + ",\"" //
                        + project.replace("\"", "\"\"") + "\",\"" //
                        + client.replace("\"", "\"\"") + "\",\"" //
                        + tag.replace("\"", "\"\"") + "\",\"" //
                        + dateText.replace("\"", "\"\"") + "\",\"" //
                        + tStart + "\",\"" //
                        + tEnd + "\",\"" //
                        + tBreak + "\",\"" //
                        + tTotal + "\",\"" //
                        + totals.rateText.replace("\"", "\"\"") + "\",\"" //
                        + totals.costText.replace("\"", "\"\"") + "\",\"" //
                        + mStart + "\",\"" //
                        + mEnd + "\",\"" //
                        + mBreak + "\",\"" //
                        + mTotal + "\",\"" //
                        + totals.rateSecondsText.replace("\"", "\"\"") + "\",\"" //
                        + totals.costSecondsText.replace("\"", "\"\"") + "\",\"" //
                        + location.replace("\"", "\"\"") + "\",\"" //
                        + note.replace("\"", "\"\"") + "\",\"" //
                        + summary.replace("\"", "\"\"") //
                        + "\"\n").toString();
                break;
            case 0: // plain text with combined rate line
                if (dateText.length() > 0) {
                    s.append("Date: " + dateText + "\n");
                }
                if (timeSummary.length() > 0) {
                    s.append(timeSummary + "\n");
                }
                if (mileSummary.length() > 0) {
                    s.append(mileSummary + "\n");
                }
                if (project.length() > 0) {
                    s.append("Project: " + project + "\n");
                }
                if (client.length() > 0) {
                    s.append("Client: " + client + "\n");
                }
                if (tag.length() > 0) {
                    s.append("Tag: " + tag + "\n");
                }
                // Written even when both rates are zero; with the symbol $ it reads "Rate
                // (Time/Trip): $0.0/$0.0", because the doubles are appended with Java's default
                // formatting.
                s.append("Rate (Time/Trip): " + MyApp.currencySymbol + timeRate + "/" + MyApp.currencySymbol + mileRate + "\n");
                if (location.length() > 0) {
                    s.append("Location: " + location + "\n");
                }
                if (note.length() > 0) {
                    s.append("Note: " + note + "\n");
                }
                if (summary.length() > 0) {
                    s.append("\n" + summary + "\n");
                }
                // The trailing blank line separates entries when several outputs are joined
                // together.
                s.append("\n");
                break;
            case 3: // plain text, rates only when set
                if (dateText.length() > 0) {
                    s.append("Date: " + dateText + "\n");
                }
                if (timeSummary.length() > 0) {
                    s.append(timeSummary + "\n");
                }
                if (mileSummary.length() > 0) {
                    s.append(mileSummary + "\n");
                }
                if (project.length() > 0) {
                    s.append("Project: " + project + "\n");
                }
                if (client.length() > 0) {
                    s.append("Client: " + client + "\n");
                }
                if (tag.length() > 0) {
                    s.append("Tag: " + tag + "\n");
                }
                // Unlike case 0, each rate line appears only for a nonzero rate, and the trip rate
                // is labeled with MyApp.distanceUnit.
                if (timeRate != 0) {
                    s.append("Rate (/hr): " + MyApp.currencySymbol + timeRate + "\n");
                }
                if (mileRate != 0) {
                    s.append("Rate (/" + MyApp.distanceUnit + "): " + MyApp.currencySymbol + mileRate + "\n");
                }
                if (location.length() > 0) {
                    s.append("Location: " + location + "\n");
                }
                if (note.length() > 0) {
                    s.append("Note: " + note + "\n");
                }
                if (summary.length() > 0) {
                    s.append("\n" + summary + "\n");
                }
                s.append("\n");
                break;
            case 4: // HTML
                // The placeholder is stored in dateText itself, so it stays on this Entry for
                // later calls.
                if (dateText.length() == 0) {
                    dateText = "No date";
                }
                s.append("<h3>" + dateText + "</h3>");
                s.append("<p>");
                // The time and trip lines depend on a nonzero duration rather than on the start,
                // and they include every part even when its text is empty.
                if (totals.durationTime != 0) {
                    s.append("Time: " + totals.startText + "~" + totals.endText + ", " + totals.breakText + //
                            " ..total: " + totals.durationText + " .. amount " + MyApp.currencySymbol + totals.costText + "<br>");
                }
                if (totals.durationSeconds != 0) {
                    s.append("Mile: " + totals.startSecondsText + "~" + totals.endSecondsText + ", " + totals.breakSecondsText + //
                            " ..total: " + totals.durationSecondsText + " .. amount " + MyApp.currencySymbol + totals.costSecondsText + "<br>");
                }
                if (project.length() > 0) {
                    s.append("Project: " + project + "<br>");
                }
                if (client.length() > 0) {
                    s.append("Client: " + client + "<br>");
                }
                if (tag.length() > 0) {
                    s.append("Tag: " + tag + "<br>");
                }
                if (timeRate != 0) {
                    s.append("Rate (/hr): " + MyApp.currencySymbol + timeRate + "<br>");
                }
                if (mileRate != 0) {
                    s.append("Rate (/" + MyApp.distanceUnit + "): " + MyApp.currencySymbol + mileRate + "<br>");
                }
                if (location.length() > 0) {
                    s.append("Location: " + location + "<br>");
                }
                if (note.length() > 0) {
                    s.append("Note: " + note + "<br>");
                }
                s.append("</p>");
                s.append("<br>");
                if (summary.length() > 0) {
                    s.append("<br>" + summary + "<br>");
                }
                s.append("</p>");
                s.append("<br>");
                if (footer.length() > 0) {
                    s.append(footer);
                }
                s.append("<br>");
                s.append("<br>");
                // Returns here rather than at the end, so every newline in the built text,
                // including any inside note, summary or footer, becomes <br>.
                return s.toString().replaceAll("\n", "<br>");
        }
        return s.toString();
    }

}
