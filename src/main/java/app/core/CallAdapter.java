package app.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

/**
 * Adapts a {@link Call} with response type {@code R} into the type of {@code T}. Instances are
 * created by a {@link Factory}.
 */
public interface CallAdapter<R, T> {
  /**
   * Returns the value type that this adapter uses.
   */
  Type getResponseType();

  /**
   * Returns an instance of {@code T} which delegates to {@code call}.
   */
  T adapt(Call<R> call);

  /**
   * Factories return null for return types they do not handle, which lets the caller try other
   * factories.
   */
  abstract class Factory {
    /**
     * Returns a call adapter for {@code returnType}, or null if it cannot be handled by this
     * factory.
     */
    public abstract @Nullable CallAdapter<?, ?> get(
        Type returnType, Annotation[] annotations, RetrofitClient retrofit);

    /**
     * Returns the upper bound of the generic parameter at {@code index} of {@code type}.
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
      // Delegates to TypeUtils.
      return TypeUtils.getParameterUpperBound(index, type);
    }

    /**
     * Returns the raw class of {@code type}.
     */
    public static Class<?> getRawType(Type type) {
      return TypeUtils.getRawType(type);
    }
  }
}
