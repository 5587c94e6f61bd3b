/*
 * Keeps one TCP link to a push server taken from a system property list. connect starts a connect
 * thread that leads to startIo, which opens the socket, starts a read thread and a write thread,
 * and asks the manager for a handshake. Read packets are posted to the main looper, where onPacket
 * moves HANDSSHAKEING to HANDSSHAKEED and asks for register, then on the register answer reaches
 * REGISTERED and arms the heartbeat. Every state change goes through updateState, which notifies
 * the listeners of the new state and of ALL. Errors go through handleConnectionError, which closes
 * the socket and retries the next server after RECONNECT_DELAY.
 */
package com.ss.android.message.push.connection.impl;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.message.PushUtils;
import com.ss.android.message.push.app.PushAppManager;
import com.ss.android.message.push.connection.ConnectionState;
import com.ss.android.message.push.connection.ConnectionStateListener;
import com.ss.android.message.push.connection.ConnectionStateUpdate;
import com.ss.android.message.push.connection.PushConnection;
import com.ss.android.message.push.connection.impl.protocol.HandshakeRequest;
import com.ss.android.message.push.connection.impl.protocol.Packet;
import com.ss.android.message.push.connection.impl.protocol.RegisterRequest;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TCP push connection: a connect thread, then a reader and a writer thread per socket. Answers
 * and messages are handled on the main looper; the handshake answer leads to register, the
 * register answer starts the heartbeat.
 */
public class SocketConnection implements PushConnection, MessageCallback {
    /**
     * The push servers as "host:port[,host:port...]"; the app has no address of its own.
     */
    public static final String SERVER_PROPERTY = "ss.push.server";
    static final int MSG_PACKET = 3;
    static final int MSG_HEARTBEAT = 4;
    /**
     * Default heartbeat period, 240000 ms or four minutes; an accepted handshake answer may
     * replace it with its "heartbeat" value.
     */
    static final long HEARTBEAT_INTERVAL = 240000L;
    /**
     * 30000 ms, thirty seconds, for an answer to move the state on from the one set in
     * sendAndWait.
     */
    static final long STATE_TIMEOUT = 30000L;
    /**
     * Ten seconds between a connection error and the next connect attempt.
     */
    static final long RECONNECT_DELAY = 10000L;

    final Context context;
    final PushAppManager manager;
    /**
     * Bound to the main looper, so packet handling, timeouts, heartbeats and reconnect tasks all
     * run on the main thread.
     */
    final MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    /**
     * Volatile for lock-free reads; writes happen inside the synchronized block in updateState.
     */
    volatile ConnectionState state = ConnectionState.SOCKET_DISCONNECTED;
    /**
     * connect only starts a connect thread when it flips this from false to true.
     */
    final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Errors since the current attempt began; only the first one closes and reschedules.
     */
    final AtomicInteger retryCount = new AtomicInteger(0);
    List<SocketAddressEntry> addressEntries;
    volatile Socket socket;
    volatile Selector selector;
    /**
     * Cleared in startIo, so packets queued for an earlier socket never reach a new one.
     */
    final BlockingQueue<PendingMessage> writeQueue = new LinkedBlockingQueue<>();
    Runnable connectionStateTask;
    Runnable serverScheduleTask;
    private final HeartbeatAlarm heartbeatAlarm = new HeartbeatAlarm(this, HEARTBEAT_INTERVAL);
    private final Map<ConnectionState, List<ConnectionStateListener>> listeners = new ConcurrentHashMap<>();
    private final AtomicInteger requestIds = new AtomicInteger();
    private volatile boolean stopped = false;
    private volatile InputStream input;
    /**
     * Grows by one on each retried error and wraps by modulo in startIo: with three entries, an
     * index of 4 picks entry 1.
     */
    private int addressIndex;
    private Thread readThread;
    private Thread writeThread;

    public SocketConnection(Context context, PushAppManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * Reads the server list from the SERVER_PROPERTY setting.
     */
    List<InetSocketAddress> fetchServerAddresses() {
        List<InetSocketAddress> result = new ArrayList<>();
        String servers = System.getProperty(SERVER_PROPERTY);
        if (!StringUtils.isEmpty(servers)) {
            for (String server : servers.split(",")) {
                // lastIndexOf takes the port after the last colon; an entry with no colon, or one
                // starting with it, is skipped, and a non-numeric port throws
                // NumberFormatException out of this method.
                int colon = server.lastIndexOf(':');
                if (colon > 0) {
                    result.add(new InetSocketAddress(server.substring(0, colon).trim(),
                            Integer.parseInt(server.substring(colon + 1).trim())));
                }
            }
        }
        return result;
    }

    void resetAddressIndex() {
        addressIndex = 0;
    }

    boolean isStopped() {
        return stopped;
    }

    boolean isRunning() {
        // Read once into a local so all three checks see the same socket even if the field
        // changes.
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * Opens the socket to the current server and starts the reader and writer; then handshakes.
     */
    void startIo() throws IOException, InterruptedException {
        SocketAddressEntry entry = addressEntries.get(addressIndex % addressEntries.size());
        Socket s = new Socket();
        // Blocks the calling thread up to the entry's timeout.
        s.connect(entry.getAddress(), entry.timeoutMillis);
        s.setKeepAlive(true);
        writeQueue.clear();
        input = new BufferedInputStream(s.getInputStream());
        // Published only after input is set, so the reader never sees a socket without its stream.
        socket = s;
        updateState(this, ConnectionState.SOCKET_CONNECTED);
        readThread = new Thread(new SocketReadRunnable(this));
        writeThread = new Thread(new SocketWriteRunnable(this));
        readThread.start();
        writeThread.start();
        // Comes last, once the writer thread is running, so the queued handshake can go out.
        manager.sendHandShake(context, null);
    }

    void readMessage() throws IOException {
        Packet packet = Packet.read(input);
        // Parsing happens on the read thread; the packet itself is handled on the main looper.
        handler.obtainMessage(MSG_PACKET, packet).sendToTarget();
    }

    static void writeMessage(SocketConnection connection, PendingMessage message) throws IOException {
        PacketOutputStream out = message.packet.encode();
        OutputStream os = connection.socket.getOutputStream();
        os.write(out.toByteArray(), 0, out.getCount());
        os.flush();
    }

    static void updateState(SocketConnection connection, ConnectionState newState) {
        ConnectionStateUpdate update;
        // The compare and the write share one lock, so a repeated state is dropped; listeners run
        // outside the lock, those for the new state before those for ALL.
        synchronized (connection) {
            if (connection.state == newState) {
                return;
            }
            update = new ConnectionStateUpdate(connection.state, newState);
            connection.state = newState;
        }
        for (ConnectionState key : new ConnectionState[]{newState, ConnectionState.ALL}) {
            List<ConnectionStateListener> list = connection.listeners.get(key);
            if (list != null) {
                for (ConnectionStateListener listener : list) {
                    listener.onConnectionStateChanged(update);
                }
            }
        }
    }

    /**
     * Closes the socket and, unless stopped or retry is false, tries the next server later.
     */
    static void handleConnectionError(SocketConnection connection, String message, boolean retry) {
        // Only the first error since the count was last reset goes on; when the reader and the
        // writer both fail on one socket, only one reconnect is scheduled.
        if (connection.retryCount.getAndIncrement() > 0) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.log("PushService", "connection error: " + message);
        }
        connection.closeSocket();
        updateState(connection, ConnectionState.SOCKET_DISCONNECTED);
        // disconnect sets stopped first, so errors caused by its own close never reconnect.
        if (retry && !connection.isStopped()) {
            // The next attempt uses the next server in the list.
            connection.addressIndex++;
            connection.serverScheduleTask = new ServerScheduleRunnable(connection);
            connection.handler.postDelayed(connection.serverScheduleTask, RECONNECT_DELAY);
        }
    }

    private void closeSocket() {
        // Cancels the heartbeat and any pending answer timeout before closing, so none of them
        // fires against the dead socket.
        heartbeatAlarm.cancel();
        handler.removeMessages(MSG_HEARTBEAT);
        if (connectionStateTask != null) {
            handler.removeCallbacks(connectionStateTask);
            connectionStateTask = null;
        }
        if (writeThread != null) {
            writeThread.interrupt();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            PushUtils.logException(e);
        }
    }

    private void send(Packet packet) {
        PendingMessage message = new PendingMessage();
        // Ids come from one counter, so each packet sent on this connection gets its own id, which
        // answers carry back.
        message.requestId = packet.requestId = requestIds.incrementAndGet();
        message.requestType = packet.type;
        message.packet = packet;
        writeQueue.offer(message);
    }

    /**
     * Moves to waitState and fails the connection if no answer moves it on in time.
     */
    private void sendAndWait(Packet packet, ConnectionState waitState) {
        // The wait state is set before the packet is queued, so onPacket already expects the
        // answer when it arrives.
        updateState(this, waitState);
        // Only one timeout is pending at a time; a new wait replaces the old one.
        if (connectionStateTask != null) {
            handler.removeCallbacks(connectionStateTask);
        }
        connectionStateTask = new ConnectionStateRunnable(this);
        handler.postDelayed(connectionStateTask, STATE_TIMEOUT);
        send(packet);
    }

    @Override
    public ConnectionState getState() {
        return state;
    }

    @Override
    public void connect() {
        stopped = false;
        if (serverScheduleTask != null) {
            handler.removeCallbacks(serverScheduleTask);
            serverScheduleTask = null;
        }
        if (connecting.compareAndSet(false, true)) {
            new Thread(new SocketConnectRunnable(this)).start();
        }
    }

    @Override
    public void sendHandshake(HandshakeRequest request) {
        sendAndWait(request, ConnectionState.HANDSSHAKEING);
    }

    @Override
    public void sendRegister(RegisterRequest request) {
        sendAndWait(request, ConnectionState.REGISTERING);
    }

    @Override
    public void sendHeartbeat() throws IOException {
        // A missing or closed socket throws, and handleMsg turns that into a retried connection
        // error.
        if (!isRunning()) {
            throw new IOException("push socket is not connected");
        }
        Packet packet = new Packet();
        packet.type = Packet.TYPE_HEARTBEAT;
        send(packet);
        // Each heartbeat sent arms the next one.
        heartbeatAlarm.schedule();
    }

    @Override
    public void addListener(ConnectionState state, ConnectionStateListener listener) {
        List<ConnectionStateListener> list = listeners.get(state);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(state, list);
        }
        list.add(listener);
    }

    @Override
    public boolean removeListener(ConnectionState state, ConnectionStateListener listener) {
        List<ConnectionStateListener> list = listeners.get(state);
        return list != null && list.remove(listener);
    }

    @Override
    public void disconnect() {
        // Set before closing, so read errors caused by the close do not reschedule and later
        // packets are ignored.
        stopped = true;
        if (serverScheduleTask != null) {
            handler.removeCallbacks(serverScheduleTask);
            serverScheduleTask = null;
        }
        updateState(this, ConnectionState.SOCKET_DISCONNECTING);
        closeSocket();
        updateState(this, ConnectionState.SOCKET_DISCONNECTED);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_HEARTBEAT) {
            try {
                sendHeartbeat();
            } catch (IOException e) {
                handleConnectionError(this, e.getMessage(), true);
            }
        } else if (msg.what == MSG_PACKET && !stopped) {
            onPacket((Packet) msg.obj);
        }
    }

    private void onPacket(Packet packet) {
        // Only a code of 0 is accepted; a missing or non-numeric code reads as -1 and counts as
        // refused.
        boolean accepted = packet.getLong("code", -1) == 0;
        switch (packet.type) {
            case Packet.TYPE_HANDSHAKE:
                // Late or duplicate answers are ignored unless the connection is waiting in that
                // exact state.
                if (state != ConnectionState.HANDSSHAKEING) {
                    break;
                }
                if (!accepted) {
                    handleConnectionError(this, "handshake refused", true);
                    break;
                }
                heartbeatAlarm.setIntervalMillis(packet.getLong("heartbeat", HEARTBEAT_INTERVAL));
                updateState(this, ConnectionState.HANDSSHAKEED);
                manager.sendRegister(context, null);
                break;
            case Packet.TYPE_REGISTER:
                if (state != ConnectionState.REGISTERING) {
                    break;
                }
                if (!accepted) {
                    handleConnectionError(this, "register refused", true);
                    break;
                }
                // The handshake branch leaves its timeout running; only an accepted register
                // cancels the timeout.
                handler.removeCallbacks(connectionStateTask);
                connectionStateTask = null;
                updateState(this, ConnectionState.REGISTERED);
                heartbeatAlarm.schedule();
                break;
            case Packet.TYPE_MESSAGE:
                byte[] data = packet.getBytes("data");
                if (data != null) {
                    // A message without app_id is passed on with app id 0.
                    manager.dispatchMessage(packet.getLong("app_id", 0L), data);
                }
                break;
            default:
                break;
        }
    }
}
