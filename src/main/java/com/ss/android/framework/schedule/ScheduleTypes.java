package com.ss.android.framework.schedule;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Push helper types whose schedule the push service runs (1: the app's own push connection).
 */
public class ScheduleTypes {
   public static final Set<Integer> supportedTypes = Collections.unmodifiableSet(new HashSet<>(Collections.singletonList(1)));
}
