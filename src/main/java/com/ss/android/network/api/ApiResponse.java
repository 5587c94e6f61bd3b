package com.ss.android.network.api;

import com.ss.android.network.thread.NamedThreadFactory;
import com.ss.android.network.thread.PriorityThread;
import com.ss.android.network.thread.ThreadPriority;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's API worker threads, plus the helpers that read the API's JSON replies
 * ({"message": "success", "data": {...}}). A task whose needTryLocal() is true first runs
 * run4Local() on the shared local thread, and its own thread starts only when that fails.
 */
public class ApiResponse extends PriorityThread {
    private static final ExecutorService localExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ApiLocal"));
    private volatile boolean canceled;

    public ApiResponse() {
        this("ApiThread");
    }

    public ApiResponse(String name) {
        this(name, ThreadPriority.NORMAL);
    }

    public ApiResponse(String name, boolean highPriority) {
        this(name, highPriority ? ThreadPriority.HIGH : ThreadPriority.NORMAL);
    }

    public ApiResponse(ThreadPriority priority) {
        this("ApiThread", priority);
    }

    public ApiResponse(String name, ThreadPriority priority) {
        super(name, priority);
    }

    /**
     * A canceled task never starts.
     */
    @Override
    public synchronized void start() {
        if (canceled) {
            return;
        }
        if (!needTryLocal()) {
            super.start();
            return;
        }
        localExecutor.execute(new Runnable() {
            public void run() {
                if (!canceled && !run4Local() && !canceled) {
                    startThread();
                }
            }
        });
    }

    private void startThread() {
        super.start();
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean needTryLocal() {
        return false;
    }

    /**
     * Returns true when the local data served the request, so the network run is skipped.
     */
    public boolean run4Local() {
        return false;
    }

    public static boolean isApiSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    /**
     * An expired session comes back as {"message": "error", "data": {"name": "session_expired"}}.
     */
    public static boolean isSessionExpired(JSONObject json) {
        JSONObject data = json != null && "error".equals(json.optString("message")) ? json.optJSONObject("data") : null;
        return data != null && "session_expired".equals(data.optString("name"));
    }

    public static boolean getHasMore(JSONObject json, boolean defaultValue) {
        return optBoolean(json, "has_more", defaultValue);
    }

    /**
     * The server sends flags as true/false, as 0/1 or as strings of either.
     */
    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        Object value = json != null ? json.opt(key) : null;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
                return "true".equalsIgnoreCase(s);
            }
            try {
                return Integer.parseInt(s) != 0;
            } catch (NumberFormatException ignore) {
            }
        }
        return defaultValue;
    }
}
