package com.ss.android.application.app.alert;

/**
 * One sslocal://alert link: its text, and the id, title and action link of each of its buttons.
 */
public class AlertEntry {
    public String id;
    public String title;
    public String message;
    public String logExtra;
    public String cancelId;
    public String cancelTitle;
    public String cancelAction;
    public String button0Id;
    public String button0Title;
    public String button0Action;
    public String button1Id;
    public String button1Title;
    public String button1Action;
}
