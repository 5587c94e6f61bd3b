package com.ss.android.framework.ads;

/**
 * Kinds of work the ActionReaper takes from AppContext's queue.
 */
enum UpdateManager {
   EVENT,
   ANR_LOG,
   SAVE
}
