/*
 * Declares a named, typed list entry with a creation id that converts itself to advanced settings
 * or plain strings and saves or deletes itself.
 */
package app.core;

import com.pl.getaway.db.setting.MonitorBlackListSaver;

import java.util.List;

public interface WhiteListItem {
    List<MonitorBlackListSaver.AdvancedBlackSetting> convertToAdvancedSetting();
    List<String> convertToList();
    void saveToDbAndCloud();
    void deleteFromDbAndCloud();
    Long getCreateId();
    String getName();
    String getTypeName();
    void setName(String name);
}
