/*
 * Sets up a FileChooser rooted at the demo data directory, with an optional type passed straight
 * through.
 */
package com.britenex.dorviria.trial;

import com.britenex.share.utils.FileChooser;
import com.dorviria.data.MyApp;

public class AppFileChooser extends FileChooser
{
    public AppFileChooser()
    {
        super(MyApp.demoRootDir);
    }
    
    public AppFileChooser(int type)
    {
        super(MyApp.demoRootDir, type);
    }
}
