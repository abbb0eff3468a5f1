/*
 * Holds an error message and a short error code in public fields on top of BaseResponse, with
 * plain getters and setters for ErrorSetter.
 */
package app.core;

public class ErrorResult extends BaseResponse implements ErrorSetter {
    public String message;
    public short code;

    @Override
    public void setCode(short code){
        this.code = code;
    }

    @Override
    public void setMessage(String message){
        this.message = message;
    }

    @Override
    public String getMessage(){
        return message;
    }

    @Override
    public short getCode(){
        return code;
    }
}
