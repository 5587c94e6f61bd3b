/*
 * Round-trips protocol packets through their binary encoding and checks that the decoded fields
 * match. The wire helper encodes a packet into a PacketOutputStream and parses it back with
 * Packet.read. Handshake fields come back through typed getters and the raw payload map, and
 * register items come back as nested lists. A separate test requires Packet.read to reject an
 * oversized frame with IOException.
 */
package com.ss.android.message.push.connection.impl.protocol;

import static org.junit.Assert.assertEquals;

import com.ss.android.message.push.connection.impl.PacketOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class PacketTest {

    private static Packet wire(Packet packet) throws IOException {
        PacketOutputStream out = packet.encode();
        // Reads only the first getCount() bytes of the output buffer, so spare capacity past the
        // written data is not parsed.
        return Packet.read(new ByteArrayInputStream(out.toByteArray(), 0, out.getCount()));
    }

    @Test
    public void requestsSurviveTheWire() throws Exception {
        HandshakeRequest handshake = new HandshakeRequest();
        handshake.type = 1;
        handshake.requestId = 300;
        handshake.deviceId = 1234567890123L;
        handshake.installId = 42;
        handshake.appKey = "udid_7";
        handshake.latitude = 1.5;
        Packet back = wire(handshake);
        assertEquals(Packet.TYPE_HANDSHAKE, back.type);
        assertEquals(300, back.requestId);
        assertEquals(1234567890123L, back.getLong("device_id", 0));
        assertEquals("udid_7", new String(back.getBytes("app_key"), "UTF-8"));
        // The decoded payload map holds latitude as a Double, so the cast must match that type.
        assertEquals(1.5, (Double) back.payload.payload.get("latitude"), 0);

        RegisterRequest register = new RegisterRequest();
        AppRegisterItem item = new AppRegisterItem(register);
        item.appId = 7;
        item.installId = 42;
        item.enabled = true;
        register.items.add(item);
        back = wire(register);
        assertEquals(Packet.TYPE_REGISTER, back.type);
        // Each AppRegisterItem becomes a list of app id, install id and enabled flag under "apps",
        // here one entry [7, 42, true].
        assertEquals(Arrays.asList(Arrays.asList(7, 42, true)), back.payload.payload.get("apps"));
    }

    @Test(expected = IOException.class)
    public void refusesAFrameLongerThanAllowed() throws Exception {
        // The test expects read to throw IOException on this nine-byte frame rather than return a
        // packet.
        Packet.read(new ByteArrayInputStream(new byte[]{0, 0, 0, 64, 1, 0, 0, 0, 0}));
    }
}
