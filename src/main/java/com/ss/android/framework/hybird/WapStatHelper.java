/*
 * Times up to three page loads per instance, one each for recordType 1, 0 and 3, and logs each as
 * a WapLogEvent through ApiLogSampler with contentType "wap", "transformed" or "search".
 * onPageStart records the first start time and URL for a type. Whichever of onPageFinish,
 * onShouldOverrideUrlLoading, reportError or reportUnfinished fires first afterwards computes the
 * duration and reports. Start times and durations are never reset, so each type is timed and
 * reported at most once per instance, unless the measured duration is 0. eventExtra from
 * setSessionInfo is sent as every event's itemId.
 */
package com.ss.android.framework.hybird;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.framework.ads.ApiLogSampler;
import com.ss.android.framework.ads.WapLogEvent;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class WapStatHelper {
    private long eventId;
    private long eventExtra;
    
    /**
     * A start time of 0 means not started, and a duration of 0 or below means not yet reported.
     * Together these act as the guards for every type.
     */
    private long wapStartTime = 0L;
    private long wapDuration = 0L;
    private long transformStartTime = 0L;
    private long transformDuration = 0L;
    private long searchStartTime = 0L;
    private long searchDuration = 0L;
    
    private String wapUrl;
    private String transformedUrl;
    private String searchUrl;
    
    public void setSessionInfo(long eventId, long eventExtra) {
        this.eventId = eventId;
        this.eventExtra = eventExtra;
    }

    // recordType: 1 = wap, 0 = transformed, 3 = search
    public void onPageStart(WebView web, String url, int recordType) {
        if(web == null || TextUtils.isEmpty(url)) {
            return;
        }
        
        if (recordType == 1) {
            // Only the first start for this type is kept, so repeated starts or redirects do not
            // restart the timer.
            if (wapStartTime <= 0) {
                wapStartTime = System.currentTimeMillis();
                wapUrl = url;
            }
        } else if (recordType == 0) {
            if (transformStartTime <= 0) {
                transformStartTime = System.currentTimeMillis();
                transformedUrl = url; 
            }
        } else if (recordType == 3) {
            if(searchStartTime <= 0) {
                searchStartTime = System.currentTimeMillis();
                searchUrl = url;
            }
        }
        Logger.v("WapStatHelper", "onPageStart: type = " + recordType);       
    }
    
    public void onPageFinish(WebView web, String url, int recordType) {
        if(web == null || TextUtils.isEmpty(url)) {
            return;
        }
        
        if (recordType == 1) {
            // Reports only if the type has started and has not yet reported; success means the
            // measured time is positive. Example: a start at 1000 ms and a finish at 1450 ms give
            // a duration of 450 and success true. If both fall in the same millisecond, a duration
            // of 0 is reported as a failure and the guard stays open.
            if(wapStartTime > 0 && wapDuration <= 0) {
                wapDuration = System.currentTimeMillis() - wapStartTime;               
                this.reportWapEvent(web.getContext(), "WAP", (wapDuration > 0), wapUrl, wapDuration, null, false, eventExtra);
            }
        } else if (recordType == 0) {
            if(transformStartTime > 0 && transformDuration <= 0) {
                transformDuration = System.currentTimeMillis() - transformStartTime;
                this.reportTransformedEvent(web.getContext(), "WAP", (transformDuration > 0), transformedUrl, transformDuration, null, false, eventExtra);
            }
        } else if (recordType == 3) {
            if(searchStartTime > 0 && searchDuration <= 0) {
                searchDuration = System.currentTimeMillis() - searchStartTime;
                this.reportSearchEvent(web.getContext(), "WAP", (searchDuration > 0), searchUrl, searchDuration, null, false, eventExtra);
            }
        }
        Logger.v("WapStatHelper", "onPageFinish: type = " + recordType);       
    }
    
    /**
     * Treats navigation from a page that already has an original URL as the end of the current
     * load for that type, and reports it as onPageFinish does. Before any original URL exists, the
     * redirect counts as part of the initial load and nothing is reported.
     */
    public void onShouldOverrideUrlLoading(WebView web, String url, int recordType) {
        if(web == null || TextUtils.isEmpty(url)) {
            return;
        }
        
        if (recordType == 1) {
            if (!StringUtils.isEmpty(web.getOriginalUrl()) 
                    && wapStartTime > 0 && wapDuration <= 0) {
                wapDuration = System.currentTimeMillis() - wapStartTime;               
                this.reportWapEvent(web.getContext(), "WAP", (wapDuration > 0), wapUrl, wapDuration, null, false, eventExtra);
            }
            Logger.v("WapStatHelper", "shouldOverrideUrlLoading");            
        } else if (recordType == 0) {
            if (!StringUtils.isEmpty(web.getOriginalUrl()) 
                    && transformStartTime > 0 && transformDuration <= 0) {
                transformDuration = System.currentTimeMillis() - transformStartTime;
                this.reportTransformedEvent(web.getContext(), "WAP", (transformDuration > 0), transformedUrl, transformDuration, null, false, eventExtra);
            }
        } else if (recordType == 3) {
            if (!StringUtils.isEmpty(web.getOriginalUrl()) 
                    && searchStartTime > 0 && searchDuration <= 0) {
                searchDuration = System.currentTimeMillis() - searchStartTime;
                this.reportSearchEvent(web.getContext(), "WAP", (searchDuration > 0), searchUrl, searchDuration, null, false, eventExtra);
            }
        }
        Logger.v("WapStatHelper", "shouldOverrideUrlLoading type = " + recordType);       
    }
    
    /**
     * Flushes every type that started but has not yet reported, marking each as failed and
     * cancelled. The caller supplies the Context because no WebView is passed.
     */
    public void reportUnfinished(Context context) {
        if (wapStartTime > 0 && wapDuration <= 0) {
            wapDuration = System.currentTimeMillis() - wapStartTime;
            this.reportWapEvent(context, "WAP", false, wapUrl, wapDuration, null, true, eventExtra);
        }
        
        if (transformStartTime > 0 && transformDuration <= 0) {
            transformDuration = System.currentTimeMillis() - transformStartTime;
            this.reportTransformedEvent(context, "WAP", false, transformedUrl, transformDuration, null, true, eventExtra);
        }
        
        if (searchStartTime > 0 && searchDuration <= 0) {
            searchDuration = System.currentTimeMillis() - searchStartTime;
            this.reportSearchEvent(context, "WAP", false, searchUrl, searchDuration, null, true, eventExtra);
        }
    }
    
    /**
     * Reports the type as failed, with a WapStatException whose message is
     * "errorCode:description", such as "-6:timeout". failingUrl is not sent; the event carries the
     * URL recorded at start.
     */
    public void reportError(WebView web, int errorCode, String description,
            String failingUrl, int recordType) {
        if (recordType == 1) {
            if (wapStartTime > 0 && wapDuration <= 0) {
                wapDuration = System.currentTimeMillis() - wapStartTime;
                this.reportWapEvent(web.getContext(), "WAP", false, wapUrl, wapDuration, new WapStatException(this, errorCode  + ":" + description), false, eventExtra);
            }
        } else if (recordType == 0) {
            if (transformStartTime > 0 && transformDuration <= 0) {
                transformDuration = System.currentTimeMillis() - transformStartTime;
                this.reportTransformedEvent(web.getContext(), "WAP", false, transformedUrl, transformDuration, new WapStatException(this, errorCode  + ":" + description), false, eventExtra);
            }
        } else if (recordType == 3) {
            if (searchStartTime > 0 && searchDuration <= 0) {
                searchDuration = System.currentTimeMillis() - searchStartTime;
                this.reportSearchEvent(web.getContext(), "WAP", false, searchUrl, searchDuration, new WapStatException(this, errorCode  + ":" + description), false, eventExtra);
            }
        }       
    }

    /**
     * Passes category, success and url to the constructor and sets the remaining fields directly.
     * The three report methods differ only in contentType.
     */
    private void reportWapEvent(Context context, String category, boolean success, String url, long duration, Throwable t, boolean cancel, long eventExtra) {
        WapLogEvent event = new WapLogEvent(category, url,success);
        event.latency = duration;
        event.error = t;
        event.itemId = eventExtra;
        event.cancelled = cancel;
        event.contentType = "wap";
        ApiLogSampler.getInstance().logEvent(context, event);
    }
    
    private void reportTransformedEvent(Context context, String category, boolean success, String url, long duration, Throwable t, boolean cancel, long eventExtra) {
        WapLogEvent event = new WapLogEvent(category, url, success);
        event.latency = duration;
        event.error = t;
        event.itemId = eventExtra;
        event.cancelled = cancel;
        event.contentType = "transformed";
        ApiLogSampler.getInstance().logEvent(context, event);
    }
    
    private void reportSearchEvent(Context context, String category, boolean success, String url, long duration, Throwable t, boolean cancel, long eventExtra) {
        WapLogEvent event = new WapLogEvent(category, url, success);
        event.latency = duration;
        event.error = t;
        event.itemId = eventExtra;
        event.cancelled = cancel;
        event.contentType = "search";
        ApiLogSampler.getInstance().logEvent(context, event);
    }
}
