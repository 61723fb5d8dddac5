/*
 * Sets up PicasaApiBase for this app by setting appName and using MyApp.demoRootDir as dataDir
 * after the base constructor runs.
 */
package com.britenex.dorviria.mod.entry;

import com.britenex.share.mod.api.google.PicasaApiBase;
import com.dorviria.data.MyApp;

public class PicasaApi extends PicasaApiBase {
    public static String logTag = "MyApiPicasa";

    public int retryCount;

    public PicasaApi(String packageName) {
        super(packageName);
        appName = "TimePunchDemo";
        dataDir = MyApp.demoRootDir;
    }

}
