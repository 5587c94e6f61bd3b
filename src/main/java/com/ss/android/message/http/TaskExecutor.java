/*
 * Something that runs a Runnable; the server uses one to hand off each accepted connection.
 */
package com.ss.android.message.http;

public abstract interface TaskExecutor
{
  public abstract void execute(Runnable runnable);
}
