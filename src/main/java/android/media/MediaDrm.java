/*
 * Declares the signatures of a DRM API for compiling against, not for running: each method is
 * native, empty or an empty constructor, and the static initializer throws as soon as the class
 * loads. Byte arrays identify sessions and key sets, string maps carry parameters and key status,
 * and checked exceptions signal missing provisioning or busy resources.
 */
package android.media;

import android.annotation.NonNull;
import android.annotation.Nullable;

import java.util.HashMap;
import java.util.UUID;

public final class MediaDrm implements AutoCloseable {
   public static final class KeyRequest {
   }

   public interface OnEventListener {
      /**
       * Callback shape registered through setOnEventListener, which accepts null; it receives the
       * instance, a session id, two integer codes and a data array.
       */
      void onEvent(MediaDrm md, byte[] sessionId, int event, int extra, byte[] data);
   }

   public static final class ProvisionRequest {
   }

   /**
    * Body is empty, so the scheme UUID is not kept anywhere.
    */
   public MediaDrm(@NonNull UUID uuid) throws UnsupportedSchemeException { }

   public native void closeSession(@NonNull byte[] sessionId);

   @NonNull
   public native MediaDrm.KeyRequest getKeyRequest(@NonNull byte[] scope, @Nullable byte[] init, @Nullable String mimeType, int keyType, @Nullable HashMap<String, String> optionalParameters) throws NotProvisionedException;

   @NonNull
   public native byte[] getPropertyByteArray(String propertyName);

   @NonNull
   public native String getPropertyString(@NonNull String propertyName);

   @NonNull
   public native MediaDrm.ProvisionRequest getProvisionRequest();

   @NonNull
   public native byte[] openSession() throws NotProvisionedException, ResourceBusyException;

   @Nullable
   public native byte[] provideKeyResponse(@NonNull byte[] scope, @NonNull byte[] response) throws DeniedByServerException, NotProvisionedException;

   public native void provideProvisionResponse(@NonNull byte[] response) throws DeniedByServerException;

   @NonNull
   public native HashMap<String, String> queryKeyStatus(@NonNull byte[] sessionId);

   @Deprecated
   public native void release();

   public native void restoreKeys(@NonNull byte[] sessionId, @NonNull byte[] keySetId);

   /**
    * Empty here, unlike the native release.
    */
   @Override
   public void close() { }

   public native void setOnEventListener(@Nullable MediaDrm.OnEventListener listener);

   public native void setPropertyByteArray(@NonNull String propertyName, @NonNull byte[] value);

   public native void setPropertyString(@NonNull String propertyName, @NonNull String value);

   // Stub class: loading it at runtime always fails.
   static {
      // A static initializer that cannot complete normally is a compile error, so the constant
      // condition keeps the throw legal.
      if (true) {
         throw new NoClassDefFoundError();
      }
   }
}
