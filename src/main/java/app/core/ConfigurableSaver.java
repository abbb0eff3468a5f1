package app.core;

import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.situation.StrickCompareResult;

import java.util.List;

/**
 * A named list setting that the user keeps several of and that situations refer to by createId:
 * punishment white lists, monitor black and white lists, white noise lists, page-uninstall and
 * open-condition lists. It gives its entries as a list and is compared with an edited copy to
 * tell whether a change makes it stricter or looser.
 */
public interface ConfigurableSaver {

    /** The kind of list, as shown to the user. */
    String getTypeName();

    String getName();

    void setName(String name);

    /** The id situations refer to this list by. */
    Long getCreateId();

    Long getId();

    String getObjectId();

    /** The entries (package names, pages...) of the list. */
    List<String> convertToList();

    /** The per-app advanced settings, for the lists that have them; null otherwise. */
    List<MonitorBlackListSaver.AdvancedBlackSetting> convertToAdvancedSetting();

    StrickCompareResult compareStrick(ConfigurableSaver other, boolean first, boolean second);

    void saveToDbAndCloud();

    void deleteFromDbAndCloud();
}
