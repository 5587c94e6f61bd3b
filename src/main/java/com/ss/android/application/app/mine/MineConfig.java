/*
 * Gson model for the settings flag and the list of sections, mapped by @SerializedName keys.
 */
package com.ss.android.application.app.mine;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class MineConfig {
  @SerializedName("enable_settings")
  public boolean settingsEnabled;

  @SerializedName("sections")
  public List<MineSection> sections;
}
