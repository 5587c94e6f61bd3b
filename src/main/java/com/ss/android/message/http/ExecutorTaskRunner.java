/*
 * Runs each task by submitting it to the server's shared executor.
 */
package com.ss.android.message.http;

public class ExecutorTaskRunner
  implements TaskExecutor
{
  @Override
  public void execute(Runnable runnable)
  {
    HttpServer.executor().submit(runnable);
  }
}
