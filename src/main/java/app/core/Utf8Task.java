/*
 * Holds a string; encode sets the inherited type to 1, value to the string's UTF-8 bytes, and
 * length from their count.
 */
package app.core;

/**
 * 以 UTF-8 编码保存的字符串字段
 */
public final class Utf8Task extends ResettableState {
    public final String text;

    public Utf8Task(String candidate) {
        text = candidate;
    }

    @Override
    public void encode() throws Exception {
        type = 1;
        value = text.getBytes("UTF-8");
        length = (byte) value.length;
    }
}
