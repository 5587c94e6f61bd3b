/*
 * DataOutputStream that writes into an exposed in-memory buffer, so a serialized packet's bytes
 * can be read back without copying.
 */
package com.ss.android.message.push.connection.impl;

import java.io.DataOutputStream;

public class PacketOutputStream extends DataOutputStream {
   private ExposedByteArrayOutputStream buffer;

   public PacketOutputStream() {
      this(new ExposedByteArrayOutputStream());
   }

   private PacketOutputStream(ExposedByteArrayOutputStream stream) {
      super(stream);
      this.buffer = stream;
   }

   public byte[] toByteArray() {
      // Returns the whole backing array, which can be longer than the written data; only its first
      // getCount bytes are valid.
      return this.buffer.getBuffer();
   }

   public int getCount() {
      return this.buffer.getCount();
   }
}
