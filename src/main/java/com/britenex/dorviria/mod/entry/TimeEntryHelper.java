package com.britenex.dorviria.mod.entry;

/**
 * Declared by PrefExport1 (field timeEntryHelper), which never creates or calls it.
 */
public class TimeEntryHelper {
}
