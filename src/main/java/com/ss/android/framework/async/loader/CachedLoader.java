/*
 * Each load registers a Task in both the key map and the waiting queue under the loader's monitor,
 * and starts a daemon worker when fewer are running than needed. Workers wait on that same
 * monitor, take the head of the queue, and run loadInBackground outside the lock. They then post
 * the result to the main handler, where deliver removes the task and hands the result to each of
 * its views. The map keeps a task from when it is queued until it is delivered, so a key stays
 * joinable while its load is running.
 */
package com.ss.android.framework.async.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue of keyed loads run on up to threadCount worker threads. A key already queued or running
 * is not loaded again: its view joins the pending task. The newest load runs first unless the
 * loader is fifo; past queueSize waiting tasks the one at the tail is dropped. Results reach
 * onLoaded on the main looper, never after stop.
 */
public class CachedLoader<K, T, E, V, R> {
   private final int queueSize;
   private final int threadCount;
   private final boolean fifo;
   private final LoaderCallbacks<K, T, E, V, R> callbacks;
   private final LinkedList<Task> queue = new LinkedList<>();
   private final HashMap<K, Task> tasks = new HashMap<>();
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   private int workers;
   private boolean paused;
   private boolean stopped;

   public CachedLoader(LoaderCallbacks<K, T, E, V, R> callbacks) {
      this(16, 1, callbacks);
   }

   public CachedLoader(int queueSize, int threadCount, LoaderCallbacks<K, T, E, V, R> callbacks) {
      this(queueSize, threadCount, callbacks, false);
   }

   public CachedLoader(int queueSize, int threadCount, LoaderCallbacks<K, T, E, V, R> callbacks, boolean fifo) {
      // Sizes below one are raised to one, so the queue always holds at least the newest task and
      // at least one worker may start.
      this.queueSize = Math.max(1, queueSize);
      this.threadCount = Math.max(1, threadCount);
      this.callbacks = callbacks;
      this.fifo = fifo;
   }

   public synchronized void load(K key, T param, E extra, V view) {
      if(key == null || this.stopped) {
         return;
      }

      Task task = this.tasks.get(key);
      if(task != null) {
         task.addView(view);
         // In lifo mode a repeated request moves a still-waiting task to the head. A task that is
         // already running is not in the queue, so remove fails and only the view is added.
         if(!this.fifo && this.queue.remove(task)) {
            this.queue.addFirst(task);
         }

         return;
      }

      task = new Task(key, param, extra);
      task.addView(view);
      this.tasks.put(key, task);
      if(this.fifo) {
         this.queue.addLast(task);
      } else {
         this.queue.addFirst(task);
      }

      // Tasks dropped from the tail are also removed from the map, so a later load of that key
      // starts a new task.
      while(this.queue.size() > this.queueSize) {
         this.tasks.remove(this.queue.removeLast().key);
      }

      // The map counts running tasks as well as waiting ones. For example, with threadCount 3 and
      // two keys in the map, a second worker starts but a third does not.
      if(this.workers < Math.min(this.threadCount, this.tasks.size())) {
         this.workers++;
         Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
               work();
            }
         }, "CachedLoader");
         worker.setDaemon(true);
         worker.start();
      }

      // This wakes any worker waiting for an empty queue; it has no effect while paused, because
      // the wait loop also checks paused.
      this.notifyAll();
   }

   /**
    * Moves a waiting key to the head of the queue, adding the view to those it serves.
    */
   public synchronized void requeue(K key, V view) {
      Task task = key != null ? this.tasks.get(key) : null;
      if(task != null && this.queue.remove(task)) {
         task.addView(view);
         this.queue.addFirst(task);
      }

   }

   public synchronized void pause() {
      this.paused = true;
   }

   public synchronized void resume() {
      this.paused = false;
      this.notifyAll();
   }

   /**
    * Drops the waiting tasks; running ones still deliver.
    */
   public synchronized void clear() {
      for(Task task : this.queue) {
         this.tasks.remove(task.key);
      }

      this.queue.clear();
   }

   public synchronized void stop() {
      this.stopped = true;
      this.queue.clear();
      this.tasks.clear();
      this.notifyAll();
   }

   void work() {
      while(true) {
         final Task task;
         synchronized(this) {
            // An interrupt sets stopped for the whole loader, not just this thread, so later loads
            // are ignored.
            while(!this.stopped && (this.paused || this.queue.isEmpty())) {
               try {
                  this.wait();
               } catch (InterruptedException e) {
                  this.stopped = true;
               }
            }

            if(this.stopped) {
               // Each exiting worker gives back its slot, so a later load could start another
               // worker if the loader were not stopped.
               this.workers--;
               return;
            }

            task = this.queue.removeFirst();
         }

         R result = null;
         try {
            result = this.callbacks.loadInBackground(task.key, task.param, task.extra);
         } catch (RuntimeException e) {
            // A failed load is still delivered, with a null result, so its views hear back.
            result = null;
         }

         final R loaded = result;
         this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
               deliver(task, loaded);
            }
         });
      }
   }

   void deliver(Task task, R result) {
      List<V> views;
      synchronized(this) {
         // The identity check skips results for tasks that clear, stop, or trimming removed, and
         // for tasks whose key was since reloaded as a new Task.
         if(this.stopped || this.tasks.get(task.key) != task) {
            return;
         }

         this.tasks.remove(task.key);
         // The views are copied under the lock so that onLoaded runs without it and may call load
         // again.
         views = new ArrayList<>(task.views);
      }

      for(V view : views) {
         this.callbacks.onLoaded(task.key, task.param, task.extra, view, result);
      }

   }

   final class Task {
      final K key;
      final T param;
      final E extra;
      final List<V> views = new ArrayList<>(2);

      Task(K key, T param, E extra) {
         this.key = key;
         this.param = param;
         this.extra = extra;
      }

      void addView(V view) {
         // The same view asking twice is served once.
         if(!this.views.contains(view)) {
            this.views.add(view);
         }

      }
   }
}
