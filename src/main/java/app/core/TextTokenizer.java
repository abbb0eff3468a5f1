/*
 * Adapts Tokenizer to TextScanner: the constructor creates and initialises one tokenizer, and scan
 * passes the range's start and length to it.
 */
package app.core;

public class TextTokenizer implements TextScanner {
    public Tokenizer tokenizer;

    public TextTokenizer() {
        tokenizer = new Tokenizer();
        tokenizer.init();
    }

    @Override
    public int scan(char[] chars, TextRange range) {
        return tokenizer.tokenize(chars, range.getStart(), range.getLength());
    }
}
