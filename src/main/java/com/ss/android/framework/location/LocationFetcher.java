package com.ss.android.framework.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.utils.kit.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton over the platform LocationManager: asks for single updates, reverse
 * geocodes each fix on a pool thread (LocationFetcher$1 and $2) and keeps the last address.
 * It must declare no inline classes of its own, since those two hold its $1 and $2 names.
 */
public class LocationFetcher implements LocationListener {
  /** A fix younger than this is fresh: it is not geocoded again and counts as valid. */
  public static final long MIN_FIX_INTERVAL = 10 * 60 * 1000L;

  private static LocationFetcher instance;
  private static volatile LocationCallback locationCallback;

  final AtomicInteger pendingTasks = new AtomicInteger();
  private final Context context;
  private final LocationManager manager;
  private Address address;
  private Location location;
  private long fixTime;

  private LocationFetcher(Context context) {
    this.context = context;
    this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Starts from the system's last known fix.
    pendingTasks.incrementAndGet();
    ThreadPoolRunner.executeCached(new LocationFetcher$1(this, false));
  }

  public static synchronized LocationFetcher getInstance(Context context) {
    if (instance == null) {
      instance = new LocationFetcher(context.getApplicationContext());
    }
    return instance;
  }

  /** Told the coordinates of every fix that gets geocoded, on the geocoding thread. */
  public static void setLocationCallback(LocationCallback callback) {
    locationCallback = callback;
  }

  public synchronized Address getAddress() {
    return address;
  }

  public synchronized Location getLocation() {
    return location;
  }

  public synchronized long getFixTime() {
    return fixTime;
  }

  /** Blocks for the geocoder when no address is known yet, so call it off the main thread. */
  public Address getLastKnownAddress() {
    if (getAddress() == null) {
      processLocation(null, false);
    }
    return getAddress();
  }

  public synchronized boolean hasValidLocation(long time) {
    return address != null && fixTime + MIN_FIX_INTERVAL >= time;
  }

  /**
   * Refreshes from the last known fix (unless a refresh is already running) and asks the network
   * provider, or GPS when useGps and enabled, for one new fix.
   */
  public void requestLocation(boolean useGps) {
    if (pendingTasks.get() == 0) {
      pendingTasks.incrementAndGet();
      ThreadPoolRunner.executeCached(new LocationFetcher$1(this, false));
    }
    try {
      String provider = useGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
          ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
      if (manager.isProviderEnabled(provider)) {
        manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
      }
    } catch (Exception e) {
      Logger.debug("LocationFetcher", "request location failed: " + e);
    }
  }

  @Override
  public void onLocationChanged(Location fix) {
    if (fix != null) {
      pendingTasks.incrementAndGet();
      ThreadPoolRunner.executeCached(new LocationFetcher$2(this, fix));
    }
  }

  /**
   * A null fix means the newest last known one of the enabled providers. Unless forced, nothing
   * happens while the current fix is younger than MIN_FIX_INTERVAL. A fix the geocoder cannot
   * name still gives an address holding its coordinates.
   */
  void processLocation(Location fix, boolean forceRefresh) {
    synchronized (this) {
      if (!forceRefresh && address != null && System.currentTimeMillis() - fixTime < MIN_FIX_INTERVAL) {
        return;
      }
    }
    if (fix == null) {
      fix = lastKnownLocation();
    }
    if (fix == null) {
      return;
    }
    Address addr = null;
    try {
      List<Address> list = new Geocoder(context, Locale.US).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
      if (list != null && !list.isEmpty()) {
        addr = list.get(0);
      }
    } catch (Exception e) {
      Logger.debug("LocationFetcher", "geocode failed: " + e);
    }
    if (addr == null) {
      addr = new Address(Locale.US);
    }
    if (!addr.hasLatitude() || !addr.hasLongitude()) {
      addr.setLatitude(fix.getLatitude());
      addr.setLongitude(fix.getLongitude());
    }
    synchronized (this) {
      location = fix;
      address = addr;
      fixTime = fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis();
    }
    LocationCallback callback = locationCallback;
    if (callback != null) {
      callback.onLocationChanged(fix.getLatitude(), fix.getLongitude());
    }
  }

  private Location lastKnownLocation() {
    Location best = null;
    try {
      for (String provider : manager.getProviders(true)) {
        Location l = manager.getLastKnownLocation(provider);
        if (l != null && (best == null || l.getTime() > best.getTime())) {
          best = l;
        }
      }
    } catch (Exception e) {
      Logger.debug("LocationFetcher", "no last known location: " + e);
    }
    return best;
  }
}
