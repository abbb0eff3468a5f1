/*
 * Dispatcher contract: a tag identifies it, and dispatchEvent hands an active event, observer and
 * passive event over together.
 */
package app.core;

public interface DispatchCallback {

    /**
     * @return 分发器的tag
     */
    String getTag();

    /**
     * 分发事件
     */
    void dispatchEvent(ActiveEvent activeEvent, EventObserver observer, PassiveEvent passiveEvent);
}
