/*
 * Adds nothing to GoogleApiBase; its constructor only passes the package name up.
 */
package com.britenex.dorviria.mod.entry;

import com.britenex.share.mod.api.google.GoogleApiBase;

public class EntryGoogleApi extends GoogleApiBase {
    public EntryGoogleApi(String packageName) {
        super(packageName);
    }
}
