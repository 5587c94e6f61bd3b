/*
 * Inflates the whole input into a growing buffer 1024 bytes at a time, always releasing the
 * Inflater, then parses the UTF-8 text as one JSON object. Compressed data that ends early fails
 * with DataFormatException; text that is not valid JSON returns null.
 */
package com.ss.android.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push message bodies are deflated UTF-8 JSON.
 */
public class MessageDecoder {
    /**
     * nowrap as for Inflater: true for raw deflate data, false for the zlib format.
     */
    public static JSONObject decode(byte[] data, boolean nowrap) throws DataFormatException, IOException {
        // nowrap picks raw deflate or the zlib format.
        Inflater inflater = new Inflater(nowrap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            inflater.setInput(data);
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // No output while the inflater wants more input or a dictionary means the data
                // ended before the stream did; without this check the loop would not end.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated message");
                }
                out.write(buf, 0, n);
            }
        } finally {
            // Frees the Inflater's native memory on both success and failure.
            inflater.end();
        }
        try {
            return new JSONObject(out.toString("UTF-8"));
        } catch (JSONException e) {
            // Bad JSON gives null rather than an exception, unlike bad compressed data.
            return null;
        }
    }
}
