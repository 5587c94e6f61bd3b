/*
 * Supplies the internal hook that lets code outside the reader re-tag a pending object name so it
 * is read as a value, handing off to the tree reader's own method when given one.
 */
package com.google.gson.stream;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.bind.JsonTreeReader;

import java.io.IOException;

final class JsonReader$1
  extends JsonReaderInternalAccess
{
  // Turns a pending name token into the matching string value token.
  @Override
  public void promoteNameToValue(JsonReader reader)
    throws IOException
  {
    if ((reader instanceof JsonTreeReader))
    {
      ((JsonTreeReader)reader).promoteNameToValue();
      return;
    }
    // Zero means nothing has been peeked yet, so doPeek fills in the pending token before it is
    // checked.
    int peeked = reader.peeked;
    if (peeked == 0) {
      peeked = reader.doPeek();
    }
    if (peeked == 13)
    {
      reader.peeked = 9;
      return;
    }
    if (peeked == 12)
    {
      reader.peeked = 8;
      return;
    }
    if (peeked == 14)
    {
      reader.peeked = 10;
      return;
    }
    throw new IllegalStateException("Expected a name but was " + reader.peek() + "  " + "at line" + ' ' + reader.getLineNumber() + " column" + ' ' + reader.getColumnNumber() + " path " + reader.getPath());
  }
}
