/*
 * Text frame whose validate runs the base checks first, then rejects any payload that is not valid
 * UTF-8 with CodedException code 1007.
 */
package app.core;

public class Utf8TextFrame extends PayloadFrame {

    public Utf8TextFrame() {
        super(CommandType.TEXT);
    }

    @Override
    public void validate() throws CodedException {
        super.validate();
        if(!Utf8Checker.isValidUtf8(getPayload())) {
            throw new CodedException(1007,"Received text is no valid utf8 string!");
        }
    }

}
