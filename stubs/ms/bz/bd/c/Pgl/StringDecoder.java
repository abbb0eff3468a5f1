package ms.bz.bd.c.Pgl;

/**
 * Stand-in for the Pangle security component's StringDecoder (not served by any registry). The
 * calling code hides its strings behind it; per the project's rule the stand-in decodes nothing:
 * it answers its argument unchanged.
 */
final class StringDecoder {

    private StringDecoder() {
    }

    static String decode(String text) {
        return text;
    }
}
