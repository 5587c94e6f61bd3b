/*
 * Runs the accept loop. Each connection gets a running count as its request id, is tracked, gets a
 * read timeout, and is handed to the task executor as its own Runnable.
 */
package com.ss.android.message.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

class HttpServer$1
  implements Runnable
{
  final HttpServer server;

  HttpServer$1(HttpServer server)
  {
    this.server = server;
  }

  @Override
  public void run()
  {
    int requestCount = 0;
    do
    {
      try
      {
        Socket socket = server.serverSocket.accept();
        requestCount++;
        server.trackSocket(socket);
        // With a 5000 ms read timeout, an idle connection's read fails instead of blocking a
        // worker without end.
        socket.setSoTimeout(5000);
        InputStream inputStream = socket.getInputStream();
        server.taskExecutor.execute(new HttpServer$1$1(this, requestCount, socket, inputStream));
      }
      catch (IOException e)
      {
        // keep accepting until the server socket is closed
      }
    }
    while (!server.serverSocket.isClosed());
  }
}
