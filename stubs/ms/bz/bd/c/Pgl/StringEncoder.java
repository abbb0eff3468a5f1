package ms.bz.bd.c.Pgl;

/**
 * Stand-in for the Pangle security component's StringEncoder (not served by any registry). Like
 * its decoder it transforms nothing: it answers its argument unchanged.
 */
final class StringEncoder {

    private StringEncoder() {
    }

    static String encode(String text) {
        return text;
    }
}
