/*
 * A temporary file with the NanoHTTPD- prefix, created in the given directory with an output
 * stream opened on it straight away. delete closes that stream and then removes the file.
 */
package com.ss.android.message.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TempFile
  implements TempFileHandle
{
  private File tempFile;
  private OutputStream outputStream;

  public TempFile(String tempDir)
    throws IOException
  {
    this.tempFile = File.createTempFile("NanoHTTPD-", "", new File(tempDir));
    this.outputStream = new FileOutputStream(this.tempFile);
  }

  @Override
  public void delete()
    throws Exception
  {
    HttpServer.closeStream(this.outputStream);
    this.tempFile.delete();
  }

  @Override
  public String getPath()
  {
    return this.tempFile.getAbsolutePath();
  }
}
