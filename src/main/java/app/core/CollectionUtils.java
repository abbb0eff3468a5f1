package app.core;

import java.util.Collection;

public class CollectionUtils {
   /**
    * A null collection counts as empty.
    */
   public static <T> boolean isEmpty(Collection<T> c) {
      return c == null || c.isEmpty();
   }
}
