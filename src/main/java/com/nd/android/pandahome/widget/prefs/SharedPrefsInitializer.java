/*
 * Creates a named SharedPreferences file if its XML is not yet on disk, and checks the creation by
 * writing a marker value, reading it back and then removing it; returns false for null input or a
 * failed read-back.
 */
package com.nd.android.pandahome.widget.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class SharedPrefsInitializer
{
  public static final boolean ensurePrefsCreated(Context context, String name)
  {
    if ((name == null) || (context == null))
      return false;
    StringBuffer path = new StringBuffer();
    // Uses the /dbdata location when the package's directory exists there, otherwise the data
    // directory's /data/<package> folder, then builds the expected shared_prefs/<name>.xml path.
    if (new File("/dbdata/databases/" + context.getPackageName()).exists())
      path.append("/dbdata/databases/").append(context.getPackageName()).append("/shared_prefs/").append(name).append(".xml");
    else
      path.append(Environment.getDataDirectory()).append("/data/").append(context.getPackageName()).append("/shared_prefs/").append(name).append(".xml");
    // An existing file returns true without opening or touching it.
    if (!new File(path.toString()).exists())
    {
      // 3: MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE, refused (SecurityException) to apps targeting 24+
      SharedPreferences prefs = context.getSharedPreferences(name, context.getApplicationInfo().targetSdkVersion >= 24 ? Context.MODE_PRIVATE : 3);
      // Write a marker value and read it back to confirm the file could be created.
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("createSharedPreferences", "CreateSuccess");
      editor.commit();
      if (!"CreateSuccess".equals(prefs.getString("createSharedPreferences", "CreateFail")))
        return false;
      SharedPreferences.Editor cleanupEditor = prefs.edit();
      cleanupEditor.remove("createSharedPreferences");
      cleanupEditor.commit();
    }
    return true;
  }
}
