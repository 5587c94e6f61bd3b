/*
 * Gson model of one section: its id, its name, and the time_list array read into timeOptions.
 */
package com.ss.android.application.app.mine;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class MineSection {
  @SerializedName("id")
  public String id;

  @SerializedName("name")
  public String name;

  @SerializedName("time_list")
  List<TimeOption> timeOptions;
}
