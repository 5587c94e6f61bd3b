/*
 * Serves one accepted connection on a worker thread. It creates a temp-file registry and a session
 * for the connection, then handles requests one after another until the socket closes. An
 * exception ends the loop, and in every case the streams and the socket are closed and the socket
 * is untracked.
 */
package com.ss.android.message.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

class HttpServer$1$1
  implements Runnable
{
  final HttpServer$1 acceptor;
  final int requestId;
  final Socket socket;
  final InputStream inputStream;

  HttpServer$1$1(HttpServer$1 acceptor, int requestId, Socket socket, InputStream inputStream)
  {
    this.acceptor = acceptor;
    this.requestId = requestId;
    this.socket = socket;
    this.inputStream = inputStream;
  }

  @Override
  public void run()
  {
    // Puts the request number in the thread name, so each worker can be told apart.
    Thread.currentThread().setName("NanoHttpd Request Processor (#" + this.requestId + ")");
    OutputStream outputStream = null;
    try
    {
      outputStream = this.socket.getOutputStream();
      TempFileRegistry tempFileRegistry = this.acceptor.server.tempFileRegistryFactory.createTempFileManager();
      HttpSession session = new HttpSession(this.acceptor.server, tempFileRegistry, this.inputStream, outputStream, this.socket.getInetAddress());
      // One session handles successive requests on the same socket until something closes it.
      while (!this.socket.isClosed())
        session.handleRequest();
    }
    catch (Exception e)
    {
      // A SocketException carrying the shutdown message is the expected end when the server stops,
      // so it is not printed.
      if ((!(e instanceof SocketException)) || (!"NanoHttpd Shutdown".equals(e.getMessage())))
        e.printStackTrace();
    }
    finally
    {
      HttpServer.closeStream(outputStream);
      HttpServer.closeStream(this.inputStream);
      HttpServer.closeSocket(this.socket);
      // Balances trackSocket in the accept loop.
      this.acceptor.server.removeSocket(this.socket);
    }
  }
}
