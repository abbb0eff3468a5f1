package app.core;

import com.pl.getaway.db.setting.MonitorBlackListSaver;

/**
 * A blocking rule listed among the jobs that a white list affects: the blocked app's advanced
 * setting and the rule's name. Such a row has no detail dialog.
 */
public class BlockingSituation {
    public MonitorBlackListSaver.AdvancedBlackSetting advancedSetting;
    public String name;
}
