/*
 * Creates temp files in the java.io.tmpdir directory and remembers each one so clear can delete
 * them all. clear carries on when a delete throws, then forgets every handle, so a file that
 * failed to delete is not tried again.
 */
package com.ss.android.message.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TempFileManager
  implements TempFileRegistry
{
  private final String tmpDir = System.getProperty("java.io.tmpdir");
  private final List<TempFileHandle> tempFiles = new ArrayList();

  @Override
  public TempFileHandle createTempFile()
    throws Exception
  {
    TempFile tempFile = new TempFile(this.tmpDir);
    this.tempFiles.add(tempFile);
    return tempFile;
  }

  @Override
  public void clear()
  {
    Iterator iterator = this.tempFiles.iterator();
    while (iterator.hasNext())
    {
      TempFileHandle tempFileHandle = (TempFileHandle)iterator.next();
      try
      {
        tempFileHandle.delete();
      }
      catch (Exception e)
      {
      }
    }
    this.tempFiles.clear();
  }
}
