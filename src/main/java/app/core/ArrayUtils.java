/*
 * Thin wrapper over Arrays.asList: a fixed-size list backed directly by the array.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
