package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CollectionUtils {
   /**
    * A null collection counts as empty.
    */
   public static <T> boolean isEmpty(Collection<T> c) {
      return c == null || c.isEmpty();
   }

   public static <T> boolean isNotEmpty(Collection<T> c) {
      return !isEmpty(c);
   }

   /**
    * The number of elements; 0 for null.
    */
   public static int size(Collection<?> c) {
      return c == null ? 0 : c.size();
   }

   /**
    * A new mutable list of the given elements, nulls kept.
    */
   @SafeVarargs
   public static <T> ArrayList<T> asList(T... items) {
      ArrayList<T> list = new ArrayList<>();
      if (items != null) {
         for (T item : items) {
            list.add(item);
         }
      }
      return list;
   }

   /**
    * A new mutable list of the given elements that are not null.
    */
   @SafeVarargs
   public static <T> ArrayList<T> listOfNotNull(T... items) {
      ArrayList<T> list = new ArrayList<>();
      if (items != null) {
         for (T item : items) {
            if (item != null) {
               list.add(item);
            }
         }
      }
      return list;
   }

   /**
    * Adds the items (none when null) to the list.
    */
   public static <T> void addAll(Collection<T> list, Collection<? extends T> items) {
      if (list != null && items != null) {
         list.addAll(items);
      }
   }

   /**
    * The result of the function for each element, in order; empty for null.
    */
   public static <T, R> ArrayList<R> map(Collection<T> c, Predicate2<T, R> function) {
      ArrayList<R> result = new ArrayList<>();
      if (c != null) {
         for (T t : c) {
            result.add(function.apply(t));
         }
      }
      return result;
   }

   /**
    * The elements the predicate accepts, in order; empty for null.
    */
   public static <T> ArrayList<T> filter(Collection<T> c, Predicate2<T, Boolean> predicate) {
      ArrayList<T> result = new ArrayList<>();
      if (c != null) {
         for (T t : c) {
            if (Boolean.TRUE.equals(predicate.apply(t))) {
               result.add(t);
            }
         }
      }
      return result;
   }

   /**
    * The first element the predicate accepts, or null.
    */
   public static <T> T find(Collection<T> c, Predicate2<T, Boolean> predicate) {
      if (c != null) {
         for (T t : c) {
            if (Boolean.TRUE.equals(predicate.apply(t))) {
               return t;
            }
         }
      }
      return null;
   }

   /**
    * The elements keyed by the function's result; a later element wins on the same key.
    */
   public static <T, K> Map<K, T> toMap(Collection<T> c, Predicate2<T, K> keyOf) {
      Map<K, T> map = new HashMap<>();
      if (c != null) {
         for (T t : c) {
            map.put(keyOf.apply(t), t);
         }
      }
      return map;
   }

   /**
    * Hands each element to the callback, in order.
    */
   public static <T> void forEach(Collection<T> c, ResultCallback3<T> callback) {
      if (c != null) {
         for (T t : c) {
            callback.onResult(t);
         }
      }
   }
}
