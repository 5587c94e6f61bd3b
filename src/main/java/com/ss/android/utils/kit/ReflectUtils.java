package com.ss.android.utils.kit;

import java.lang.reflect.Method;

public class ReflectUtils {
    /** Calls the no-argument method name of cls on target; null when it is missing or fails. */
    public static Object invokeMethod(Class<?> cls, String name, Object target) {
        try {
            Method method = cls.getMethod(name);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Throwable t) {
            return null;
        }
    }
}
