/*
 * Activity with no UI: it splits the launching intent's "param" extra on '@', makes sure a
 * preferences file exists for each name, then finishes at once.
 */
package com.nd.android.pandahome.widget.activity;

import android.app.Activity;
import android.os.Bundle;

import com.nd.android.pandahome.widget.prefs.SharedPrefsInitializer;

public class PandaWidgetMainActivity extends Activity
{
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    String param = getIntent().getStringExtra("param");
    if (param != null)
    {
      String[] names = param.split("@");
      int count = names.length;
      for (int i = 0; i < count; i++)
        SharedPrefsInitializer.ensurePrefsCreated(this, names[i]);
    }
    finish();
  }
}
