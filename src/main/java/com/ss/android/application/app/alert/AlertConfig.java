/*
 * Holds the url to open for a fetched alert and the delay in milliseconds before it opens.
 */
package com.ss.android.application.app.alert;

public class AlertConfig {


    public String url;
    public int delay;

}
