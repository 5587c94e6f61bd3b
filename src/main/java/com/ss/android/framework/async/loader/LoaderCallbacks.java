package com.ss.android.framework.async.loader;

/**
 * The work of a CachedLoader: loadInBackground runs on a worker thread, onLoaded on the main
 * thread once for every distinct view that asked for the key.
 */
public interface LoaderCallbacks<K, T, E, V, R> {
   R loadInBackground(K key, T param, E extra);

   void onLoaded(K key, T param, E extra, V view, R result);
}
