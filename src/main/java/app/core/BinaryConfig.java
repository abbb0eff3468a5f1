/*
 * Configuration that passes the BINARY command type to its base.
 */
package app.core;

public class BinaryConfig extends BaseConfig{
    public BinaryConfig(){
        super(CommandType.BINARY);
    }
}
