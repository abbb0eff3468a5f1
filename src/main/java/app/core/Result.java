/*
 * Carries either a value or a RequestError; success depends only on the error being null.
 */
package app.core;

public class Result<T> {

    public final T value;

    public final RequestError error;

    public Result(T value) {
        this.value = value;
        this.error = null;
    }

    public Result(RequestError error){
        this.value = null;
        this.error = error;
    }

    public static <T> Result<T> success(T value){
        return new Result<>(value);
    }

    public static <T> Result<T> failure(RequestError error){
        return new Result<>(error);
    }

    public T getValue(){
        return value;
    }
    
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    
    public ResultListener listener;
    
    /**
     * A failure built with a null error therefore reports success, and success(null) counts as
     * success with a null value.
     */
    public boolean isSuccess() {
        return error == null;
    }
    
    public RequestError getError() {
        return error;
    }
    
}
