package cn.zalretro.adsuyi.ad.error;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiError (not served by any registry): an error's code and
 * message, which toString shows.
 */
public class ADSuyiError {
    private final int code;
    private final String error;

    public ADSuyiError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    @Override
    public String toString() {
        return "ADSuyiError{code=" + code + ", error=" + error + "}";
    }
}
