/*
 * Mutable key/value holder with a counter and an epoch-millis expiry, valid only while that expiry
 * lies in the future.
 */
package app.core;

public class ExpiringValue {
    public String key;
    public String value;
    public long expireTime;
    public int count;
    public ExpiringValue(String key) {
        this.key = key;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isValid() {
        return expireTime > System.currentTimeMillis();
    }

    public void clearExpireTime() {

        // Zero is always in the past, so isValid returns false afterwards.
        expireTime = 0;
    }
}
