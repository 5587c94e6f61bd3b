/*
 * Packs and unpacks a PayloadMap as a MessagePack map for the msgpack template system. Writing
 * puts a map header with the entry count, then each key and value in the map's iteration order.
 * Reading replaces the target's map and turns each value into a plain Java object through
 * PushUtils.convertValue. A null PayloadMap is written as nil, unless required is set, in which
 * case writing throws NullPointerException.
 */
package com.ss.android.message;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.msgpack.MessageTypeException;
import org.msgpack.packer.Packer;
import org.msgpack.template.AbstractTemplate;
import org.msgpack.template.Templates;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Converter;
import org.msgpack.unpacker.Unpacker;

public class PayloadTemplate extends AbstractTemplate {

    public PayloadTemplate() {
    }

    @Override
    public Object read(Unpacker u, Object to, boolean required) throws IOException {
        // An argument that is not a PayloadMap fails this cast with ClassCastException.
        return this.readPayload(u, (PayloadMap)to, required);
    }

    @Override
    public void write(Packer pk, Object v, boolean required) throws IOException {
        this.writePayload(pk, (PayloadMap)v, required);
    }

    public void writePayload(Packer pk, PayloadMap v, boolean required) throws IOException {
        if (v == null) {
            if (required) {
                throw new NullPointerException();
            }

            pk.writeNil();
        } else {
            pk.writeMapBegin(v.payload.size());
            Iterator<Map.Entry<String, Object>> iterator = v.payload.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                pk.write(entry.getKey());
                pk.write(entry.getValue());
            }

            pk.writeMapEnd();
        }

    }

    public PayloadMap readPayload(Unpacker u, PayloadMap to, boolean required) throws IOException {
        // Nil is accepted only when the value is not required. trySkipNil consumes it and the
        // result is null, even if a target was passed in.
        if (!required && u.trySkipNil()) {
            to = null;
        } else {
            if (to == null) {
                to = new PayloadMap();
            }

            int size = u.readMapBegin();
            // A reused target loses its old entries rather than having new ones merged in.
            to.payload = new HashMap();

            for(int i = 0; i < size; ++i) {
                // Key and value are both read first, so a bad entry cannot leave the next one out of step.
                Value keyValue = u.readValue();
                Value rawValue = u.readValue();
                // Some entries fail here: a key that is not a string, or a value that is a map and
                // makes convertValue throw UnsupportedOperationException. Such an entry is logged
                // and skipped, and the rest of the map still loads.
                try {
                    String key = (String)new Converter(keyValue).read(Templates.TString);
                    Object value = PushUtils.convertValue(rawValue);
                    to.payload.put(key, value);
                } catch (UnsupportedOperationException e) {
                    PushUtils.logException(e);
                } catch (MessageTypeException e) {
                    PushUtils.logException(e);
                }
            }

            // Closing the map leaves the unpacker positioned after it for the next read.
            u.readMapEnd();
        }

        return to;
    }
}
