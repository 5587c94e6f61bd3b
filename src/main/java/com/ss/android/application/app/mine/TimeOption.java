/*
 * Gson model of one time choice: its display name, its selected flag and an integer value.
 */
package com.ss.android.application.app.mine;

import com.google.gson.annotations.SerializedName;

class TimeOption {
  @SerializedName("name")
  public String name;

  @SerializedName("selected")
  public boolean selected;

  @SerializedName("value")
  public int value;
}
