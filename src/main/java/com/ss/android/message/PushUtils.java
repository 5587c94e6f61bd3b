/*
 * Helpers shared by the push code. They cover a single process-wide wake lock, debug-only
 * exception logging, a RemoteException whose message sits in its cause, and byte slicing. They
 * also do little-endian int encoding, hex dumps, and conversion of msgpack values into plain Java
 * objects for PayloadTemplate.
 */
package com.ss.android.message;

import android.content.Context;
import android.os.PowerManager;
import android.os.RemoteException;

import com.ss.android.utils.kit.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.msgpack.MessageTypeException;
import org.msgpack.template.Templates;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Converter;

public class PushUtils {

    /**
     * At most one lock is held. acquireWakeLock does nothing while it is set, and releaseWakeLock
     * clears it.
     */
    private static PowerManager.WakeLock wakeLock = null;

    public static void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU on. It is acquired
            // with no timeout, so releaseWakeLock has to follow.
            wakeLock = pm.newWakeLock(1, "PostPushService");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }

    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public static void logException(Exception e) {
        // Stack traces are printed only when debug logging is on; otherwise the exception is
        // dropped.
        if (Logger.isDebug()) {
            e.printStackTrace();
        }
    }

    public static RemoteException newRemoteException(String msg) {
        // The message goes into the cause, so getMessage on the returned exception is null.
        RemoteException e = new RemoteException();
        e.initCause(new Throwable(msg));
        return e;
    }

    public static byte[] copyBytes(byte[] src, int offset, int length) {
        byte[] result = new byte[length];
        // Throws if offset plus length runs past src; a length of 0 gives an empty array.
        System.arraycopy(src, offset, result, 0, length);
        return result;
    }

    // Little-endian, 1 to 4 bytes
    public static byte[] intToBytes(int src, int size) {
        byte[] val = null;
        // Sizes outside 1..4 return null. Example: src 0x12345678 with size 3 gives 78 56 34, and
        // the top byte is dropped.
        if (size > 0 && size <= 4) {
            val = new byte[size];

            for(int i = 0; i < size; ++i) {
                if (i == 0) {
                    val[0] = (byte)(src & 255);
                } else if (i == 1) {
                    val[1] = (byte)((src & '\uff00') >> 8);
                } else if (i == 2) {
                    val[2] = (byte)((src & 16711680) >> 16);
                } else {
                    // The arithmetic shift copies the sign bit, but the byte cast keeps only the
                    // low eight bits.
                    val[3] = (byte)((src & -16777216) >> 24);
                }
            }
        }

        return val;
    }

    // Little-endian; Integer.MIN_VALUE for null or more than 4 bytes
    public static int bytesToInt(byte[] src) {
        // A null array or one longer than 4 bytes returns Integer.MIN_VALUE; an empty array
        // returns 0.
        int result = -2147483648;
        if (src != null && src.length <= 4) {
            result = 0;
            int length = src.length;

            for(int i = 0; i < length; ++i) {
                if (i == 0) {
                    // Masking with 255 stops negative bytes from sign-extending. Example: {0xFF,
                    // 0x01} gives 0x01FF, which is 511.
                    result = src[0] & 255;
                } else if (i == 1) {
                    result |= src[1] << 8 & '\uff00';
                } else if (i == 2) {
                    result |= src[2] << 16 & 16711680;
                } else if (i == 3) {
                    result |= src[3] << 24 & -16777216;
                }
            }
        }

        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");

        for(int n = 0; n < bytes.length; ++n) {
            // Each byte is masked to 0..255 and padded to two digits. Example: {10, -1} gives "0A
            // FF" after upper-casing and trimming the last space.
            stmp = Integer.toHexString(bytes[n] & 255);
            sb.append(stmp.length() == 1 ? "0" + stmp : stmp);
            sb.append(" ");
        }

        return sb.toString().toUpperCase().trim();
    }

    /**
     * Returns null for nil, byte[] for raw, Boolean, Integer or Long, Double, or an ArrayList
     * converted element by element. A map throws UnsupportedOperationException, which
     * PayloadTemplate logs while skipping that entry.
     */
    static Object convertValue(Value v) throws IOException, UnsupportedOperationException, MessageTypeException {
        Converter converter = new Converter(v);

        try {
            if (v.isNilValue()) {
                return null;
            }

            if (v.isRawValue()) {
                // Raw values come back as byte[], not String, so callers decode any text
                // themselves.
                return converter.readByteArray();
            }

            if (v.isBooleanValue()) {
                return converter.read(Templates.TBoolean);
            }

            if (v.isIntegerValue()) {
                try {
                    // Example: 7 comes back as an Integer, while 3000000000 makes the int read
                    // throw and comes back as a Long.
                    return converter.read(Templates.TInteger);
                } catch (MessageTypeException e) {
                    // Value does not fit into an int
                    return converter.read(Templates.TLong);
                }
            }

            if (v.isFloatValue()) {
                return converter.read(Templates.TDouble);
            }

            if (v.isArrayValue()) {
                ArrayValue arrayValue = v.asArrayValue();
                // Elements recurse, so a map inside an array also throws, and the whole entry is
                // skipped.
                ArrayList list = new ArrayList(arrayValue.size());
                Iterator iterator = arrayValue.iterator();

                while(iterator.hasNext()) {
                    Value item = (Value)iterator.next();
                    ((List)list).add(convertValue(item));
                }

                return list;
            }

            if (v.isMapValue()) {
                throw new UnsupportedOperationException();
            }

            throw new RuntimeException("fatal error");
        } finally {
            // Runs on every path, including the early returns and the throws.
            converter.close();
        }
    }
}
