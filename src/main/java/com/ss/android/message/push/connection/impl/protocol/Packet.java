package com.ss.android.message.push.connection.impl.protocol;

import com.ss.android.message.PayloadMap;
import com.ss.android.message.PayloadTemplate;
import com.ss.android.message.PushUtils;
import com.ss.android.message.push.connection.impl.PacketOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.msgpack.MessagePack;

/**
 * One frame on the push socket: a 4-byte little-endian length, then the type byte, the 4-byte
 * little-endian request id and a msgpack map. Answers carry the type and id of their request.
 */
public class Packet {
    public static final int TYPE_HANDSHAKE = 1;
    public static final int TYPE_REGISTER = 2;
    public static final int TYPE_HEARTBEAT = 3;
    /**
     * Sent by the server: map with app_id and data (a deflated JSON message).
     */
    public static final int TYPE_MESSAGE = 4;
    static final int MAX_LENGTH = 1 << 20;
    private static final MessagePack msgpack = new MessagePack();

    public int type;
    public int requestId;
    public PayloadMap payload = new PayloadMap();

    /**
     * Requests put their fields into the payload here, just before encoding.
     */
    protected void fillPayload() {
    }

    public PacketOutputStream encode() throws IOException {
        fillPayload();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new PayloadTemplate().writePayload(msgpack.createPacker(body), payload, true);
        PacketOutputStream out = new PacketOutputStream();
        out.write(PushUtils.intToBytes(body.size() + 5, 4));
        out.writeByte(type);
        out.write(PushUtils.intToBytes(requestId, 4));
        body.writeTo(out);
        return out;
    }

    /**
     * Blocks until one whole frame is read. Strings in the payload come back as UTF-8 bytes.
     */
    public static Packet read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] head = new byte[4];
        data.readFully(head);
        int length = PushUtils.bytesToInt(head);
        if (length < 5 || length > MAX_LENGTH) {
            throw new IOException("bad packet length " + length);
        }
        byte[] body = new byte[length];
        data.readFully(body);
        Packet packet = new Packet();
        packet.type = body[0];
        packet.requestId = PushUtils.bytesToInt(PushUtils.copyBytes(body, 1, 4));
        packet.payload = new PayloadTemplate().readPayload(
                msgpack.createUnpacker(new ByteArrayInputStream(body, 5, length - 5)), null, true);
        return packet;
    }

    public long getLong(String key, long fallback) {
        Object value = payload.payload.get(key);
        return value instanceof Number ? ((Number) value).longValue() : fallback;
    }

    public byte[] getBytes(String key) {
        Object value = payload.payload.get(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }
}
