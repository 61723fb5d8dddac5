/*
 * Prepares time entries for upload. It reads the request from the service extras, queries the
 * matching entries, formats them into one export text, writes that to a timestamped file and
 * queues it as a single UploadTask. Outcomes go through the inherited resultCode and
 * resultMessage, where 992 marks no entries or a file error. Format 4 also embeds each entry's
 * images in its footer, and a positive code from image encoding stops the run.
 */
package com.britenex.dorviria.mod.googleapi;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.britenex.share.utils.FileOps;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.Entry;
import com.dorviria.data.EntryManager;
import com.dorviria.data.MediaStore2;
import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;
import com.britenex.dorviria.mod.entry.CsvEntryImporter;

import java.io.File;
import java.util.ArrayList;

public class UploaderGDocsServiceV2 extends UploaderService {

    @Override
    public void upload() {
        
        EntryManager entryManager = new EntryManager(this, db);
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored entry list sort choice, 1 when unset, is used below as an index into
        // EntryManager.SORT_ORDERS.
        int sortIndex = settings.getInt("key_listentry_sort_order", 1);
        
        // Without extras these defaults apply: request type 0 with id 0, which queries entries by
        // project id 0.
        long selectedId = 0L;
        
        String searchSelStr = "";
        String[] searchSelArgs = new String[0];
        
        int currViewType = 0;
        
        if (extras != null) {
            exportFormat = extras.getInt("mExtraExportFormat");
            currViewType = extras.getInt("mExtraRequestType");
            selectedId = extras.getLong("mExtraLabelId");
            searchSelStr = extras.getString("mExtraSearchSelStr");
            searchSelArgs = extras.getStringArray("mExtraSearchSelArgs");
            extras.getString("mExtraSearchSelDesc");
        }
            
        
        // Any cursor already held in the inherited field is closed before a new one is assigned.
        if (cursor != null)
            cursor.close();
        
        String[] projection = DbAdapter.EVENT_COLUMNS;
        String sortOrder = EntryManager.SORT_ORDERS[sortIndex];
        
        // Types 0, 1 and 2 filter by project, client or tag, where an id of -1 selects entries
        // without that link. Type 4 takes entries that are not templates, and types 3 and 5 to 10
        // run the search selection passed in the extras.
        switch (currViewType) {
            case 0:
                if (selectedId != -1)
                    cursor = entryManager.queryEntriesByProject(projection, selectedId, sortOrder);
                else
                    cursor = entryManager.queryEntriesWithoutProject(projection, sortOrder);
                break;
            case 1:
                if (selectedId != -1)
                    cursor = entryManager.queryEntriesByClient(projection, selectedId, sortOrder);
                else
                    cursor = entryManager.queryEntriesWithoutClient(projection, sortOrder);
                break;
            case 2:
                if (selectedId != -1)
                    cursor = entryManager.queryEntriesByTag(projection, selectedId, sortOrder);
                else
                    cursor = entryManager.queryEntriesWithoutTag(projection, sortOrder);
                break;
            case 4:
                cursor = entryManager.queryEntriesNotTemplate(projection, sortOrder);
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                cursor = entryManager.queryEntriesWithArgs(projection, searchSelStr, searchSelArgs, sortOrder);
                break;
            default:
                break;
        }
        
        // With no entries, nothing is written and no task is queued.
        if (cursor.getCount() == 0) {
            resultCode = 992;
            resultMessage = "No items to upload";
        } else {
            progress.log(" .identified " + cursor.getCount() + " items to upload.");
            
            StringBuilder exportText = new StringBuilder();
            
            // CSV output starts with the header line from CsvEntryImporter.
            if (exportFormat == 1)
                exportText.append(CsvEntryImporter.csvHeader());
            
            // Counts child image rows across all entries.
            int imgc = 0;
            int itemCount = cursor.getCount();
            
            for(int i=0; i<itemCount; i++) {
                
                cursor.moveToPosition(i);
                
                // Column 0 is the entry id, used to find its child image rows.
                long eventId = cursor.getLong(0);
                Entry entry = entryManager.buildEntryFromCursor(cursor);
                StringBuilder footer = new StringBuilder();
                
                // format 4 appends the entry's images to its footer
                if (exportFormat == 4) {

                    String cols[] = {"text02"};
                    // Only the text02 column of the entry's child rows is fetched; each value is
                    // resolved to a file path below.
                    Cursor child = db.queryItemsByParentTypeAndIds(cols, 
                            eventId, 0, "0,1");
                    
                    int ccount = child.getCount();
                    for (int ic=0; ic<ccount; ic++) {
                        child.moveToPosition(ic);
                        imgc++;
                    
                        String imagePath = MediaStore2.resolvePath(1, child.getString(0));
                        File imgFile = new File(imagePath);
                        
                        // Only existing files whose lower-cased name contains .jpg, .png, .bmp or
                        // .jpeg are encoded; other files are skipped without a message. This is a
                        // substring match, so a name such as a.jpg.bak also passes.
                        if (imgFile.isFile() && (
                                                 imgFile.getName().toLowerCase().contains(".jpg") ||
                                                 imgFile.getName().toLowerCase().contains(".png") ||
                                                 imgFile.getName().toLowerCase().contains(".bmp") ||
                                                 imgFile.getName().toLowerCase().contains(".jpeg"))) {
                            
                            // The photo directory part is removed from the logged path; replaceAll
                            // treats MyApp.photoDir as a regular expression.
                            progress.log(" .processing image: " + imagePath.replaceAll(MyApp.photoDir, ""));
                           
                            // encodeImage reports through resultCode and resultMessage. The
                            // message is logged either way, and a positive code closes the child
                            // cursor and ends the upload before any file is written.
                            String imgResult = encodeImage(imagePath);
                            progress.log(" ." + resultMessage);
                            if (resultCode > 0) {
                                child.close();
                                return;
                            } else {
                                footer.append(imgResult);
                            }
                        }
                    }
                    
                    child.close();
                    // The footer is set only when at least one image was encoded, so entries
                    // without images are formatted unchanged.
                    if (footer.length() > 0) {
                        entry.footer = footer.toString();
                    }
                }
                
                // Each entry formats itself in the chosen format and is appended in cursor order.
                exportText.append(entry.format(exportFormat));
            } //  for each item
            
            if (resultCode > 0) {
            } else {
                // A new tasks list is made, holding at most this one file.
                tasks = new ArrayList<UploadTask>();
                String fileName = ShareDialogs.ExportFilePrefixes[0] +
                                    ShareDialogs.timestampFormat.format(System.currentTimeMillis()) + 
                                    "." + ShareDialogs.exportFileExtensions[exportFormat];
                File file = new File(MyApp.exportDir, fileName);
                
                // The write result is not checked; success is judged by the file existing with a
                // nonzero length.
                FileOps.writeToFile(file, exportText.toString(), false, false);
                
                if (file.isFile() && file.length() > 0) {
                    resultCode = 0;
                    resultMessage = "";
                    
                    String description = "Time entries " + ShareDialogs.timestampFormat.format(System.currentTimeMillis());
                    UploadTask task = new UploadTask(this, file, description, exportFormat);
                    tasks.add(task);
                } else {
                    // A zero-length file, such as one from an empty export text, also gives this
                    // error.
                    resultCode = 992;
                    resultMessage = "File creation error";
                }
            }
        }
    }

    
}
