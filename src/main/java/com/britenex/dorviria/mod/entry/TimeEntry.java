/*
 * Holds one time entry in two forms: String fields keep the raw text of each CSV or spreadsheet
 * cell, and the numeric fields hold values parsed from them by CsvEntryImporter. Every String
 * starts as "" instead of null, so importers can call trim() and length() on fields they never
 * filled. toHtml renders the raw text fields as labelled HTML for display.
 */
package com.britenex.dorviria.mod.entry;

import com.dorviria.data.MyApp;

import java.util.ArrayList;
import java.util.List;

  public class TimeEntry {
      public String project = "";
      public String client = "";
      public String tag = "";
      public String date = "";
      public String timeStart = "";
      public String timeEnd = "";
      public String timeBreak = "";
      public String timeTotal = "";
      public String timeRate = ""; //per hour
      public String timeAmount = "";
      public String mileStart = "";
      public String mileEnd = "";
      public String mileBreak = "";
      public String mileTotal = "";
      public String mileRate = ""; //per mileage unit
      public String mileAmount = "";
      public String location = "";
      public String note = "";
      public String attachment = "";

      /**
       * Set when the object is built, so an entry whose date is never parsed still carries a date.
       */
      public long dateMillis = System.currentTimeMillis();
      public long startMillis = 0L;
      public long endMillis = 0L;
      /**
       * Break in milliseconds, converted from minutes by CsvEntryImporter.
       */
      public long breakMillis = 0L;
      public double rate = 0;
      public long mileStartValue = 0;
      public long mileEndValue = 0;
      public long mileBreakValue = 0;
      public double mileRateValue = 0;

      public String recordId = "";
      public String syncId = "";
      /**
       * Filled by splitting tag on commas; tag itself keeps the original text.
       */
      public List<String> tags = new ArrayList<String>();

      /**
       * Set by CsvEntryImporter from the record's position in the file; the default is 0.
       */
      public int lineNumber = 0;

      public int syncStatus = 0;
      public int flags = 0;

      public String googleSyncId = "";
      public String googleEditUrl = "";

      /**
       * The mileage labels use MyApp.distanceUnit and MyApp.currencySymbol. timeTotal, the two
       * amount fields and attachment are left out.
       */
      public String toHtml() {
        String html = "";
        html += "<b><font color='white'>Project</font></b><br>" + this.project + "<br>";
        html += "<br><b><font color='white'>Client</font></b><br>" + this.client + "<br>";
        html += "<br><b><font color='white'>Tag</font></b><br>" + this.tag + "<br>";

        html += "<br><b><font color='white'>Date</font></b><br>" + this.date + "<br>";
        html += "<br><b><font color='white'>Time (start)</font></b><br>" + this.timeStart + "<br>";
        html += "<br><b><font color='white'>Time (end)</font></b><br>" + this.timeEnd + "<br>";
        html += "<br><b><font color='white'>Time (break/min)</font></b><br>" + this.timeBreak + "<br>";
        html += "<br><b><font color='white'>Time (rate:$/hour)</font></b><br>" + this.timeRate + "<br>";

        html += "<br><b><font color='white'>Mileage (start)</font></b><br>" + this.mileStart + "<br>";
        html += "<br><b><font color='white'>Mileage (end)</font></b><br>" + this.mileEnd + "<br>";
        html += "<br><b><font color='white'>Mileage (break/" + MyApp.distanceUnit + ")</font></b><br>" + this.mileBreak + "<br>";
        html += "<br><b><font color='white'>Mileage (rate:" + MyApp.currencySymbol + "/" + MyApp.distanceUnit + ")</font></b><br>" + this.mileRate + "<br>";

        html += "<br><b><font color='white'>Location</font></b><br>" + this.location + "<br>";
        html += "<br><b><font color='white'>Note</font></b><br>" + this.note + "<br>";

        html += "<br>";

        // Newlines in any value become <br>, so multi-line notes keep their line breaks when
        // rendered.
        html = html.replaceAll("\n", "<br>");

        return html;
      }
  }
