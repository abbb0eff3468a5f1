/*
 * Picks one factory when the class loads and routes every static helper to it. It first tries to
 * create kotlin.reflect.jvm.internal.ReflectionFactoryImpl by name, and falls back to a plain fd4
 * if that fails. emptyClasses is a shared zero-length x42 array.
 */
package app.core;

import app.core.a52;
import app.core.aw3;
import app.core.b52;
import app.core.bs2;
import app.core.d52;
import app.core.e62;
import app.core.ek1;
import app.core.fd4;
import app.core.fk1;
import app.core.x42;
import app.core.y42;
import app.core.z42;
import app.core.zr2;

public class ReflectionHelper {
   public static final fd4 factory;
   public static final x42[] emptyClasses;

   static {
      fd4 instance;
      try {
         // Only these four failures lead to the fallback; anything else thrown here propagates out
         // of class initialization.
         instance = (fd4)Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
      } catch (ClassCastException e) {
         instance = null;
      } catch (ClassNotFoundException e) {
         instance = null;
      } catch (InstantiationException e) {
         instance = null;
      } catch (IllegalAccessException e) {
         instance = null;
      }

      fd4 resolved = instance;
      if (instance == null) {
         resolved = new fd4();
      }

      factory = resolved;
      emptyClasses = new x42[0];
   }

   /**
    * Each wrapper below forwards to one method of the shared factory, so the answer depends on
    * which factory the static block chose.
    */
   public static z42 function(fk1 function) {
      return factory.a(function);
   }

   public static x42 kclass(Class type) {
      return factory.b(type);
   }

   public static y42 packageOf(Class type) {
      return factory.c(type, "");
   }

   public static a52 property0(zr2 property) {
      return factory.d(property);
   }

   public static b52 mutableProperty0(bs2 property) {
      return factory.e(property);
   }

   public static d52 typeParameter(aw3 property) {
      return factory.f(property);
   }

   public static String renderTypeReference(ek1 reference) {
      return factory.g(reference);
   }

   public static String renderType(e62 type) {
      return factory.h(type);
   }
}
