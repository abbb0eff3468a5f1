package com.volcengine.mobsecBiz.matrix;

/**
 * Stand-in for the Pangle security component's string lookup pgla (not served by any registry).
 * The calling code hides its strings behind it; per the project's rule the stand-in decodes
 * nothing: it answers the string argument as given.
 */
public final class pgla {

    private pgla() {
    }

    public static Object a(int op, int flags, long handle, String text, byte[] data) {
        return text;
    }
}
