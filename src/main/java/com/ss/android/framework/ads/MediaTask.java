/*
 * Empty abstract base shared by the request, transfer and timed tasks.
 */
package com.ss.android.framework.ads;

abstract class MediaTask {
}
