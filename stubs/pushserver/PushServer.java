/*
 * Stand-in for the push server that the app's push connection (com.ss.android.message.push.*)
 * talks to. It is not part of the app: the launcher and the tests start it on a free loopback port
 * and install() points the client at it through the ss.push.server system property. It speaks the
 * client's frames (4-byte little-endian length, type byte, 4-byte little-endian request id, msgpack
 * map), answers handshake, register and heartbeat, and sends a message to a registered app.
 */
package pushserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;

import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;

public class PushServer {
    static final int HANDSHAKE = 1;
    static final int REGISTER = 2;
    static final int HEARTBEAT = 3;
    static final int MESSAGE = 4;

    private final MessagePack msgpack = new MessagePack();
    private ServerSocket serverSocket;
    /** Each request as received: its type and payload, oldest first. */
    public final List<Object[]> received = new CopyOnWriteArrayList<>();
    /** Socket of the client that registered each enabled app id. */
    private final Map<Long, Socket> apps = new ConcurrentHashMap<>();
    /** Heartbeat interval the handshake answer gives the client. */
    public long heartbeatMillis = 240000L;

    public PushServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    new Thread(() -> serve(s), "PushServerClient").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "PushServer");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public PushServer install() {
        System.setProperty("ss.push.server", InetAddress.getLoopbackAddress().getHostAddress() + ":" + serverSocket.getLocalPort());
        return this;
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Socket s : apps.values()) {
            s.close();
        }
    }

    public boolean isRegistered(long appId) {
        return apps.containsKey(appId);
    }

    /** Sends one message (JSON text, deflated) to the app; false when no client registered it. */
    public boolean send(long appId, String json) throws IOException {
        Socket s = apps.get(appId);
        if (s == null) {
            return false;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(data)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        write(s, MESSAGE, 0, ValueFactory.createMapValue(new Value[]{
                ValueFactory.createRawValue("app_id"), ValueFactory.createIntegerValue(appId),
                ValueFactory.createRawValue("data"), ValueFactory.createRawValue(data.toByteArray())}));
        return true;
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                byte[] body = new byte[littleEndian(head, 0)];
                in.readFully(body);
                int type = body[0];
                MapValue payload = msgpack.read(java.util.Arrays.copyOfRange(body, 5, body.length)).asMapValue();
                received.add(new Object[]{type, payload});
                int code = 0;
                if (type == HANDSHAKE) {
                    code = number(payload, "device_id") > 0 && number(payload, "install_id") > 0
                            && payload.get(ValueFactory.createRawValue("app_key")) != null ? 0 : 1;
                } else if (type == REGISTER) {
                    for (Value app : payload.get(ValueFactory.createRawValue("apps")).asArrayValue()) {
                        Value[] item = app.asArrayValue().getElementArray();
                        long appId = item[0].asIntegerValue().getLong();
                        if (item[2].asBooleanValue().getBoolean()) {
                            apps.put(appId, s);
                        } else {
                            apps.remove(appId);
                        }
                    }
                }
                write(s, type, littleEndian(body, 1), ValueFactory.createMapValue(new Value[]{
                        ValueFactory.createRawValue("code"), ValueFactory.createIntegerValue(code),
                        ValueFactory.createRawValue("heartbeat"), ValueFactory.createIntegerValue(heartbeatMillis)}));
            }
        } catch (IOException e) {
            apps.values().remove(s);
        }
    }

    private static long number(MapValue payload, String key) {
        Value v = payload.get(ValueFactory.createRawValue(key));
        return v != null && v.isIntegerValue() ? v.asIntegerValue().getLong() : 0L;
    }

    private static int littleEndian(byte[] b, int at) {
        return (b[at] & 255) | (b[at + 1] & 255) << 8 | (b[at + 2] & 255) << 16 | (b[at + 3] & 255) << 24;
    }

    private synchronized void write(Socket s, int type, int requestId, Value payload) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(type);
        for (int i = 0; i < 4; i++) {
            body.write(requestId >> (8 * i));
        }
        Packer packer = msgpack.createPacker(body);
        packer.write(payload);
        int length = body.size();
        OutputStream out = s.getOutputStream();
        out.write(new byte[]{(byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24)});
        body.writeTo(out);
        out.flush();
    }
}
