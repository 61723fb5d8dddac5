/*
 * Downloads one worksheet of a spreadsheet list feed as TimeEntry rows and can write them as a CSV
 * file in the layout CsvEntryImporter reads. fetchLists sends an authorized GET and parses the XML
 * reply with EntryXmlHandler into rows. It records the outcome in resultCode and resultMessage,
 * which come from SpreadsheetApiBase. downloadToCsv calls fetchLists and then writes the file at
 * importFilePath. The base class's accessToken must be set before either call.
 */
package com.britenex.dorviria.mod.entry;

import android.util.Log;

import com.britenex.share.AppConfig;
import com.britenex.share.mod.api.google.DriveClient;
import com.britenex.share.mod.api.google.SpreadsheetApiBase;
import com.britenex.share.utils.FileOps;
import com.dorviria.data.Entry;
import com.dorviria.data.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class SpreadsheetApi extends SpreadsheetApiBase {
  public List<TimeEntry> rows;  //GDocs Timesheet data

  public static final String importFilePath = MyApp.demoRootDir + File.separator + "GDocsImport.tmp";


  public SpreadsheetApi(String packageName) {
    super(packageName);

    this.titles = new ArrayList<>();
    this.links = new ArrayList<>();

    this.rows = new ArrayList<TimeEntry>();
  }



  @SuppressWarnings("unchecked")
  public void fetchLists(String docId, String worksheetName) {
          // 999 means no outcome has been set yet. rows gets a fresh empty list, so a failed call
          // never leaves rows from an earlier call.
          this.resultCode = 999;
          resultMessage = "";
          this.rows = new ArrayList<TimeEntry>();  //Clean up


          HttpClient httpclient = new DefaultHttpClient();
          try {
                  //ARGS
                  String url = DriveClient.host + "/feeds/list/{key}/{worksheetId}/private/full";
                  // docId and worksheetName are put into the URL exactly as given.
                  url = url.replace("{key}", docId);
                  url = url.replace("{worksheetId}", worksheetName);

                  //GET DATA
                  HttpResponse response;
                  StatusLine statusLine;
                  int statusCode = 999;
                  String statusReason = "";
                  HttpContext localContext = new BasicHttpContext();
                  HttpGet httpget = new HttpGet(url);
                  httpget.setHeader("Authorization", "Bearer " + accessToken);
                  response = httpclient.execute(httpget, localContext);
                  statusLine = response.getStatusLine();
                  statusCode = statusLine.getStatusCode();
                  statusReason = statusLine.getReasonPhrase();

                  //PARSE RESPONSE
                  if ((statusCode >= 200) && (statusCode < 300)) {
                          this.resultCode = 0;
                          this.resultMessage = statusReason;

                          SAXParserFactory saxfactory = SAXParserFactory.newInstance() ;
                          saxfactory.setNamespaceAware(true);
                          SAXParser parser = saxfactory.newSAXParser();

                          EntryXmlHandler xmlHandler = new EntryXmlHandler();

                          parser.parse(response.getEntity().getContent(), xmlHandler);

                          // rows is set only after the whole document has parsed, so a parse
                          // exception leaves it empty.
                          this.rows = xmlHandler.getEntries();

                  } else {
                          this.resultCode = statusCode;
                          this.resultMessage = statusReason;
                  }

          } catch (Exception e) {
                  // Network errors and parse errors alike give 532 with the exception message.
                  this.resultCode = 532;
                  this.resultMessage = e.getMessage();
                  e.printStackTrace();
          } finally {
                  // Each call builds a new client, and its connection manager is shut down here on
                  // every path.
                  httpclient.getConnectionManager().shutdown();
          }

          if (AppConfig.debug) { Log.e("MyApiSpreadsheet", "Result - getLists: count. " + this.rows.size()); }
          if (AppConfig.debug) { Log.e("MyApiSpreadsheet", "Result - getLists: " + this.resultCode + "." + this.resultMessage); }
  }//end of function



  /**
   * The resultCode from fetchLists is replaced below by the result of the file write. A failed
   * fetch therefore still writes a header-only file and can end with resultCode 0.
   */
  public void downloadToCsv(String docId, String worksheetName) {
          fetchLists(docId, worksheetName);
          if (MyApp.debug) { Log.e("MyApiSpreadsheet", "list count: " + this.rows.size()); }

          StringBuilder sb = new StringBuilder();
          sb.append(CsvEntryImporter.csvHeader());

          //APPEND DATA
          int count = this.rows.size();
          TimeEntry row = null;
          for (int i=0; i < count; i++) {
                  row = this.rows.get(i);
                  // Each row is formatted by Entry.formatFor with mode 1 and appended after the
                  // header.
                  sb.append(new Entry().formatFor(1, row));
          }

          //WRITE TO FILE
          File file = new File(SpreadsheetApi.importFilePath);
          String contentCsv = sb.toString();
          String resultMsg = FileOps.writeToFile(file, contentCsv, false, false);
          // writeToFile reports failure with a message that starts with "Failed!"; that gives
          // resultCode -2 with the message, and anything else gives 0.
          if (resultMsg.substring(0, 7).equals("Failed!")) {
              this.resultCode = -2; this.resultMessage = resultMsg;
          } else {
              this.resultCode = 0; this.resultMessage = "";
          }
  }

}
