package app.core;

import java.lang.reflect.Type;

/** Converts between strings and objects. */
public interface JsonConverter {
  /** Serializes an object to a string. */
  <T> String toJson(T object);
  /** Deserializes a string into an object of the given type. */
  <T> T fromJson(String json, Type type);
}
