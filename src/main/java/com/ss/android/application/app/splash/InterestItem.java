package com.ss.android.application.app.splash;

/**
 * One interest of the picker, as the Gson list in InterestSelectActivity$4 gives it.
 */
public class InterestItem {
  private int id;
  private String label;
  int position;

  public int getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }
}
