/*
 * Holds a string-keyed payload that PayloadTemplate packs and unpacks; it starts out empty.
 */
package com.ss.android.message;

import java.util.HashMap;
import java.util.Map;

public class PayloadMap {

    public Map<String, Object> payload = new HashMap();

    public PayloadMap() {
    }
}
