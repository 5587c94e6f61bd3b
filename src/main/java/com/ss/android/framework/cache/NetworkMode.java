/*
 * Three constants naming a network-use choice; the enum itself carries no logic.
 */
package com.ss.android.framework.cache;

public enum NetworkMode {
  WIFI_ONLY,
  ALWAYS,
  NEVER
}
