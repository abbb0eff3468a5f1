package app.core;

import com.pl.getaway.situation.StrickCompareResult;

/**
 * A named list setting that the user keeps several of and that situations refer to by createId:
 * punishment white lists, monitor black and white lists, white noise lists, page-uninstall and
 * open-condition lists. Beyond the list entry it is (name, entries, save and delete), it has its
 * ids and is compared with an edited copy to tell whether a change makes it stricter or looser.
 */
public interface ConfigurableSaver extends WhiteListItem {

    Long getId();

    String getObjectId();

    StrickCompareResult compareStrick(ConfigurableSaver other, boolean first, boolean second);
}
