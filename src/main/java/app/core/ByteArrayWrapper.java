/*
 * Wraps a byte array and renders it as text through ByteEncoder.encode.
 */
package app.core;

public class ByteArrayWrapper {
  public final byte[] data;

  public ByteArrayWrapper(byte[] data) {
    this.data = data;
  }

  public final String asString() {
    return ByteEncoder.encode(data);
  }
}
