/*
 * Gives each caller a new TempFileManager, so temp files are tracked per registry rather than
 * shared.
 */
package com.ss.android.message.http;

class DefaultTempFileRegistryFactory
  implements TempFileRegistryFactory
{
  final HttpServer owner;

  DefaultTempFileRegistryFactory(HttpServer server)
  {
    this.owner = server;
  }

  @Override
  public TempFileRegistry createTempFileManager()
  {
    return new TempFileManager();
  }
}
