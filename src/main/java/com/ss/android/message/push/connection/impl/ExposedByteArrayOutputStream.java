/*
 * Byte stream that hands out its backing array without copying, along with the count of valid
 * bytes at its front.
 */
package com.ss.android.message.push.connection.impl;

import java.io.ByteArrayOutputStream;

class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
   public byte[] getBuffer() {
      return this.buf;
   }

   public int getCount() {
      return this.count;
   }

   public ExposedByteArrayOutputStream() {
   }
}
