/*
 * Loads a native library from a file path and reports success as a boolean. It refuses when either
 * of the two CPU ABI properties contains mips.
 */
package app.core;

import java.io.File;

public class NativeLibLoader {
   public static String getLibraryRoot() {
      return PathProvider.getRootPath();
   }

   public static String getLibraryPath(String libraryName) {
      // Joins the root, the fixed armeabi folder and the name; whether the file exists is checked
      // only in loadLibrary.
      return getLibraryRoot() + "/libs/armeabi/" + libraryName;
   }

   public static boolean loadLibrary(String path) {
      SafeCheck.checkThreadCurrent("");

      // native libraries are not loaded on mips devices
      if (!SystemProps.get("ro.product.cpu.abi", "unknown").contains("mips")
            && !SystemProps.get("ro.product.cpu.abi2", "unknown").contains("mips")) {
         try {
            File file = new File(path);
            // A missing file returns false without a load attempt. Load failures, including
            // UnsatisfiedLinkError, are printed and also give false.
            if (file.exists()) {
               System.load(file.getPath());
               return true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         } catch (Error e) {
            e.printStackTrace();
         }
      }
      return false;
   }
}
