package com.dorviria;

import com.britenex.share.mod.filepicker.FileBrowser;
import com.dorviria.data.MyApp;
import com.dorviria.data.Navigator;

/**
 * Let user find out which file to import.
 */
public class ListImportFile1 extends FileBrowser {

  @Override
  public void openHelp() {
    Navigator.startHelp(this, 7);
  }

  /**
   * importMode, importTarget and importOption come from FileBrowser and pass through unchanged.
   */
  @Override
  public void onFileSelected(String pathFile) {
    Navigator.startListImport(this, pathFile, importMode, importTarget, importOption);
  }

  /**
   * Browsing both starts at and is rooted in MyApp.demoRootDir.
   */
  @Override
  public void initDirectories() {
    rootDir = MyApp.demoRootDir;
    currentDir = MyApp.demoRootDir;
  }

}
