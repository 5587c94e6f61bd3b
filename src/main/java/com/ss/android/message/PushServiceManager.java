/*
 * Keeps this process bound to the push service and answers the service's questions about the app
 * through a callback backed by a static PushConfig. init stores the application context and the
 * config, and registers an observer on a shared flag that is visible across processes.
 * bindPushService starts and binds the service; on connect, the callback is registered and
 * syncServiceState runs. syncServiceState also runs whenever the flag changes, and it unbinds when
 * the flag is positive. init has to run before the service calls back, or every callback method
 * throws RemoteException.
 */
package com.ss.android.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.push.PushConfig;
import com.ss.android.push.PushMode;
import com.ss.android.push.PushSettings;
import com.ss.android.utils.app.MultiProcessSharedProvider;
import com.ss.android.utils.kit.Logger;

public class PushServiceManager implements MessageCallback {
   /**
    * Shared by every callback method. It is null until init, and each callback throws
    * RemoteException while it is null.
    */
   static PushConfig pushConfig;
   private static PushServiceManager instance = null;
   /**
    * 1 means the binding should be dropped and 0 means keep it. It is seeded from the push mode
    * and updated by syncServiceState.
    */
   private static volatile int closeServiceFlag =
         (PushSettings.getPushMode() == PushMode.CLOSE_SERVICE) ? 1 : 0;
   private Context context;
   /**
    * Null whenever not bound, and bindPushService binds only while it is null.
    */
   NotifyService service = null;
   /**
    * The handler runs on the main looper, so the content observer's onChange is delivered on the
    * main thread.
    */
   final MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
   private ServiceConnection serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceDisconnected(ComponentName name) {
         if (Logger.isDebug()) {
            Logger.debug("PushService", "onServiceDisconnected");
         }
         // Clearing this lets a later bindPushService or rebindService bind again.
         PushServiceManager.this.service = null;
      }

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
         if (Logger.isDebug()) {
            Logger.debug("PushService", "onServiceConnected");
         }
         PushServiceManager.this.service = NotifyServiceStub.asInterface(service);

         try {
            // The callback is registered before the flag is applied, and syncServiceState may then
            // unbind right away.
            PushServiceManager.this.service.registerCallback(PushServiceManager.this.callback);
            PushServiceManager.this.syncServiceState();
         } catch (RemoteException e) {
            PushUtils.logException(e);
         } catch (Exception e) {
            PushUtils.logException(e);
         }

      }
   };
   protected PushAppCallbackStub callback = new PushAppCallbackStub() {
      @Override
      public boolean isPushEnabled() throws RemoteException {
         if (PushServiceManager.pushConfig == null) {
            throw PushUtils.newRemoteException(" pushapp enable is null");
         } else {
            return PushServiceManager.pushConfig.isPushEnabled();
         }
      }

      @Override
      public int getPushMode() throws RemoteException {
         if (PushServiceManager.pushConfig == null) {
            throw PushUtils.newRemoteException(" pushapp push enable is null");
         } else {
            return PushServiceManager.pushConfig.getPushMode();
         }
      }

      @Override
      public long getAppId() throws RemoteException {
         if (PushServiceManager.pushConfig == null) {
            throw PushUtils.newRemoteException(" pushapp appId is null");
         } else {
            return PushServiceManager.pushConfig.getAppId();
         }
      }

      @Override
      public String getClientId() throws RemoteException {
         if (PushServiceManager.pushConfig == null) {
            throw PushUtils.newRemoteException(" pushapp clientId is null");
         } else {
            return PushServiceManager.pushConfig.getClientId();
         }
      }

      @Override
      public String getDeviceId() throws RemoteException {
         if (PushServiceManager.pushConfig == null) {
            throw PushUtils.newRemoteException(" pushapp devicedId is null");
         } else {
            return PushServiceManager.pushConfig.getDeviceId();
         }
      }

      @Override
      public String getInstallId() throws RemoteException {
         if (PushServiceManager.pushConfig == null) {
            throw PushUtils.newRemoteException(" pushapp installId is null");
         } else {
            return PushServiceManager.pushConfig.getInstallId();
         }
      }

      @Override
      public String getPackageName() throws RemoteException {
         if (PushServiceManager.pushConfig == null) {
            throw PushUtils.newRemoteException(" pushapp package is null");
         } else {
            return PushServiceManager.pushConfig.getPackageName();
         }
      }
   };
   /**
    * Fires when the flag's URI, or any URI below it, changes, because registration passes true for
    * descendants.
    */
   private ContentObserver contentObserver = new ContentObserver(this.handler) {
      @Override
      public void onChange(boolean selfChange) {
         if (Logger.isDebug()) {
            Logger.debug("PushService", "BUNDLE_FROM_SHUT_PUSH_ON_STOP_SERVICE");
         }

         PushServiceManager.this.syncServiceState();
      }
   };

   private PushServiceManager() {
   }

   /**
    * Creates the single instance lazily; synchronized, so concurrent first calls share one object.
    */
   public static synchronized PushServiceManager getInstance() {
      if (instance == null) {
         instance = new PushServiceManager();
      }

      return instance;
   }

   public void rebindService() {
      // Does nothing until init has set the context.
      if (this.context != null) {
         this.tryBind(this.context);
      }

   }

   /**
    * Uses the application context, so the binding is not tied to the component that passed its
    * context in.
    */
   boolean tryBind(Context context) {
      context = context.getApplicationContext();
      Intent intent = PushIntents.createIntent(context);
      return this.bindPushService(context, intent);
   }

   public void init(Context context, PushConfig pushConfig) {
      this.context = context.getApplicationContext();
      PushServiceManager.pushConfig = pushConfig;

      try {
         this.context.getContentResolver().registerContentObserver(
               MultiProcessSharedProvider.buildUri(this.context, "shut_push_on_stop_service",
                     "integer"),
               true, this.contentObserver);
      } catch (Exception e) {
         // If registration fails, the flag is checked again only when the service connects.
         ;
      }

   }

   boolean bindPushService(Context context, Intent intent) {
      boolean result = true;
      if (context != null && intent != null) {
         try {
            // Already bound counts as success
            if (this.service == null) {
               context = context.getApplicationContext();
               context.startService(intent);
               // Starting before binding keeps the service running after an unbind. Flag 1 is
               // Context.BIND_AUTO_CREATE.
               result = context.bindService(intent, this.serviceConnection, 1);
            }
         } catch (Throwable e) {
            // Any Throwable from starting or binding, such as SecurityException, is reported as
            // false.
            result = false;
         }
      } else {
         // A null context or a null intent reports false.
         result = false;
      }

      return result;
   }

   final void syncServiceState() {
      try {
         // When the shared store has no value, the default is 1 if push mode is CLOSE_SERVICE and
         // 0 otherwise.
         int flag = MultiProcessSharedProvider.getShared(this.context).getInt("shut_push_on_stop_service",
               PushSettings.getPushMode() == PushMode.CLOSE_SERVICE ? 1 : 0);
         if (flag != closeServiceFlag) {
            closeServiceFlag = flag;
         }

         // Any positive value unbinds; zero leaves an existing binding as it is and never binds
         // again.
         if (closeServiceFlag > 0) {
            if (Logger.isDebug()) {
               Logger.debug("PushService", "unbindService");
            }

            if (this.service != null) {
               this.context.unbindService(this.serviceConnection);
               // unbindService does not call onServiceDisconnected, so the field is cleared here.
               this.service = null;
            }
         }
      } catch (Exception e) {
         // If reading the store or unbinding fails, the service field keeps its old value.
         ;
      }

   }

   /**
    * Messages are ignored; the handler only carries the observer's callbacks onto the main thread.
    */
   @Override
   public void handleMsg(Message msg) {
   }
}
