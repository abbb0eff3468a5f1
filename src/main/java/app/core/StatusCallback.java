/*
 * On a successful result, passes the message payload to the shared DotStatsManager instance to
 * enable a dot. Unsuccessful results are ignored.
 */
package app.core;

public class StatusCallback extends ResultDispatcher.ResultListener {
    public final DotStatsManager owner;
    public StatusCallback(DotStatsManager owner){
        super();
        this.owner = owner;
    };
    @Override
    public void onResult(DetailMessage message){
        if( message.isSuccessful() ){
            DotStatsManager.getInstance().enableDot(message.getPayload());
        }
    }
}
