/*
 * Reads a CSV file of time entries into the entries list. The first row is the header and is
 * matched case-insensitively against columnNames to fill the columns map. Each later row is copied
 * into a TimeEntry through that map and then parsed into dates, times, break, rate and mileage
 * numbers. Rows with no non-empty mapped cell are dropped. Failures are reported in errorCode and
 * errorMessage rather than thrown, so callers check those fields after importFile returns.
 */
package com.britenex.dorviria.mod.entry;

import android.content.Context;
import android.util.Log;

import com.opencsv.CSVReader;
import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileUtils;
import com.dorviria.data.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class CsvEntryImporter {
  /**
   * The position of a name here is the index j used by the switch in importFile, so reordering
   * this array needs the switch changed too.
   */
  public static final String[] columnNames = {"entryProject", "entryClient", "entryTag", "entryDate", 
    "entryTimeStart", "entryTimeEnd", "entryTimeBreak", "entryTimeRate",
    "entryMileStart", "entryMileEnd", "entryMileBreak", "entryMileRate",
    "entryLocation", "entryNote"
  };
  public static final int columnCount = columnNames.length;

  private Context context;
  /**
   * For each name in columnNames, the header position where it was found, or -1 if it is absent.
   */
  public int columns[] = new int[columnCount];
  
  public List<TimeEntry> entries;
  public int importedCount = 0;
  public int skippedCount = 0;

  public int errorCode;
  public String errorMessage;



  public CsvEntryImporter(Context context) {
    this.context = context;
    this.entries = new ArrayList<TimeEntry>();
  }


  public void importFile(File file) {
    // Only entries is reset; errorCode and errorMessage keep their earlier values unless this run
    // sets them.
    this.entries.clear();


    //Read
    String [] nextLine;
    int fieldCount;
    int foundCount;
    int headingsLen;
    int columnsIdx;

    // try-with-resources closes the reader on every exit, including the early return for a bad
    // header.
    try (CSVReader reader = new CSVReader(new BufferedReader(new FileReader(file)))) {
      for (int i = 0; (nextLine = reader.readNext()) != null; i++) {

        if (i == 0) {  //Header
          //Find column headings
          foundCount = 0;
          headingsLen = nextLine.length;
          for (int j=0; j < columnCount; j++) {
            if (MyApp.debug) { Log.e("CsvFile", "fields: looking for " + columnNames[j]); }
            columns[j] = -1;
            // The first matching heading wins. A name missing from the header stays -1, and its
            // field is skipped in every row.
            for (int k=0; k < headingsLen; k++) {
              if (MyApp.debug) { Log.e("CsvFile", "      - matching with " + k + ". " + nextLine[k]); }
              if (nextLine[k].toLowerCase().equals(columnNames[j].toLowerCase())) {
                columns[j] = k;
                foundCount++;
                break;
              }
            }//k
          }

          // A header is rejected only when none of the names match; a single match is enough to go
          // on.
          if (foundCount==0) {
            this.errorCode = -201; this.errorMessage = "Error 201: Not valid file\nNo column title declared.";
            return;
          }
        // end of if

        } else {
          TimeEntry entry = new TimeEntry();

          fieldCount = 0;
          for (int j=0; j < columnCount; j++) {
            //Get proper column idx
            columnsIdx = columns[j];
            // Skips absent names and rows shorter than the header, so a short row loses only its
            // trailing fields.
            if ((columnsIdx < 0) || (columnsIdx >= nextLine.length) || (nextLine[columnsIdx]==null)) { continue; }

            //TRIM
            String value = nextLine[columnsIdx].trim();

            //Set value
            if (value.length() > 0) {
              if (MyApp.debug) { Log.e("CsvFile", "Processing idx:" + columnNames[j] + ":" + j + ">" + columnsIdx + "/" + value); }
              switch (j) {
                case 0: entry.project = value; fieldCount++; break;
                case 1: entry.client = value; fieldCount++; break;
                case 2: entry.tag = value; fieldCount++; break;
                case 3: entry.date = value; fieldCount++; break;
                case 4: entry.timeStart = value; fieldCount++; break;
                case 5: entry.timeEnd = value; fieldCount++; break;
                case 6: entry.timeBreak = value; fieldCount++; break;
                case 7: entry.timeRate = value; fieldCount++; break;
                case 8: entry.mileStart = value; fieldCount++; break;
                case 9: entry.mileEnd = value; fieldCount++; break;
                case 10: entry.mileBreak = value; fieldCount++; break;
                case 11: entry.mileRate = value; fieldCount++; break;
                case 12: entry.location = value; fieldCount++; break;
                case 13: entry.note = value; fieldCount++; break;
              }
            }
          }//j


          //Process, TRIM
          if (fieldCount > 0) {
            entry.project = entry.project.trim();
            entry.client = entry.client.trim();
            entry.tag = entry.tag.trim();
            // Fill in value
            if (entry.project.length() == 0) { entry.project = "Imported"; }

            // Set tags
            if (entry.tag.length() > 0) {
              // Tags are not trimmed one by one, so "a, b" yields "a" and " b".
              String [] tags = entry.tag.split(",");
              if ((tags != null) && (tags.length > 0)) {
                for (String tag : tags) {
                  entry.tags.add(tag);
                }
              }
            }

            //Get proper date/time
            if (entry.date.length() > 0) {
              entry.dateMillis = FileUtils.parseDate(entry.date);
            } else {
              // An empty date cell falls back to the time of the import.
              entry.dateMillis = System.currentTimeMillis();
            }

            // A date that parses to 0 or less sets both times to 0 instead of merging them with
            // the date.
            if (entry.dateMillis > 0) {
              if (entry.timeStart.length() > 0) {
                entry.startMillis = FileUtils.parseTime(entry.timeStart);
              }
              if (entry.timeEnd.length() > 0) {
                entry.endMillis = FileUtils.parseTime(entry.timeEnd);
              }
              entry.startMillis = DateUtils2.mergeDateTime(entry.dateMillis, entry.startMillis);
              entry.endMillis = DateUtils2.mergeDateTime(entry.dateMillis, entry.endMillis);
            } else {
              entry.startMillis = 0;
              entry.endMillis = 0;
            }

            if (entry.timeBreak.length() > 0) {
              // Break is read as whole minutes, so "30" becomes 30*60*1000 = 1,800,000 ms. The
              // long cast comes first so the multiplication cannot overflow int.
              entry.breakMillis = ((long)FileUtils.parseInteger(entry.timeBreak))*60*1000;
            }
            if (entry.timeRate.length() > 0) {
              entry.rate = FileUtils.parseDouble(entry.timeRate);
            }

            if (entry.mileStart.length() > 0) {
              entry.mileStartValue = FileUtils.parseInteger(entry.mileStart);
            }
            if (entry.mileEnd.length() > 0) {
              entry.mileEndValue = FileUtils.parseInteger(entry.mileEnd);
            }
            if (entry.mileBreak.length() > 0) {
              entry.mileBreakValue = FileUtils.parseInteger(entry.mileBreak);
            }
            if (entry.mileRate.length() > 0) {
              entry.mileRateValue = FileUtils.parseDouble(entry.mileRate);
            }
          }


          //Add
          if (fieldCount > 0) {
            // i counts CSV records from 0, and the header is record 0, so the first data row gets
            // lineNumber 2.
            entry.lineNumber = i+1;
            entry.syncStatus = 0;
            entry.flags = 0;
            entry.googleEditUrl = "";
            entry.googleSyncId = "";

            this.entries.add(entry);
          }

          if (MyApp.debug) { Log.e("CsvFile", "Field Count:" + i + ">>" + fieldCount); }
        } // end of else

      }
    } catch (Exception e) {
      // Any exception, such as a missing file or a read error, ends the import with -202. Entries
      // added before the failure stay in the list. A null message is appended as "null".
      String exMsg = "";
      if (e != null) {
        e.printStackTrace();
        exMsg = e.getMessage();
      }

      this.errorCode = -202;
      this.errorMessage = "Error 202: Java Exception:" + exMsg;
    }


  }//end of method
  
  
  
  /**
   * Returns the 20 quoted export column names, separated by commas and ending in a newline.
   * importFile ignores the six that are not in columnNames: entryId, the two totals, the two
   * amounts and entryAttach.
   */
  public static String csvHeader() {
    String listSep = ",";
    String str = "";

    str += ("\"entryId\"") + (listSep);
    str += ("\"entryProject\"") + (listSep);
    str += ("\"entryClient\"") + (listSep);
    str += ("\"entryTag\"") + (listSep);
    str += ("\"entryDate\"") + (listSep);
    str += ("\"entryTimeStart\"") + (listSep);
    str += ("\"entryTimeEnd\"") + (listSep);
    str += ("\"entryTimeBreak\"") + (listSep);
    str += ("\"entryTimeTotal\"") + (listSep);
    str += ("\"entryTimeRate\"") + (listSep);
    str += ("\"entryTimeAmt\"") + (listSep);
    str += ("\"entryMileStart\"") + (listSep);
    str += ("\"entryMileEnd\"") + (listSep);
    str += ("\"entryMileBreak\"") + (listSep);
    str += ("\"entryMileTotal\"") + (listSep);
    str += ("\"entryMileRate\"") + (listSep);
    str += ("\"entryMileAmt\"") + (listSep);
    str += ("\"entryLocation\"") + (listSep);
    str += ("\"entryNote\"") + (listSep);
    str += ("\"entryAttach\"") + ("\n");

    return str;
  }



}
