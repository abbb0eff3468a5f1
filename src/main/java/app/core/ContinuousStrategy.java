/*
 * Strategy subclass that always passes the CONTINUOUS type to its superclass constructor.
 */
package app.core;

public class ContinuousStrategy extends Strategy {

    public ContinuousStrategy() {
        super(StrategyType.CONTINUOUS);
    }
}
