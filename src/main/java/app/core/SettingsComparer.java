/*
 * Compares two saved configurations by their advanced black-list settings and merges the outcome
 * into one StrickCompareResult. Each side's list is scored by compareStrick, with a lookup that
 * finds the other side's setting for the same package name. The two scores are then combined into
 * a single score with win, lose or equal messages. If one side has no settings, the other is
 * scored alone with a lookup that always yields null.
 */
package app.core;

import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.situation.StrickCompareResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SettingsComparer {

  public static StrickCompareResult compareSettings(ConfigurableSaver lhs,
      ConfigurableSaver rhs, boolean excludeLeast10minSetting, boolean strickCompare,
      boolean needNFC) {
    List<MonitorBlackListSaver.AdvancedBlackSetting> settingsA =
        (List) lhs.convertToAdvancedSetting();
    List<MonitorBlackListSaver.AdvancedBlackSetting> settingsB =
        (List) rhs.convertToAdvancedSetting();
    ArrayList<String> win = new ArrayList<String>();
    ArrayList<String> lose = new ArrayList<String>();
    ArrayList<String> equeal = new ArrayList<String>();

    // The three early returns cover an empty list on either side; the package maps below are built
    // only when both sides have settings.
    boolean noneA = CollectionUtils.isEmpty(settingsA);
    boolean noneB = CollectionUtils.isEmpty(settingsB);

    if (noneA && noneB) {
      return StrickCompareResult.createWithoutLockType(0, 0, win, lose, equeal);
    } else if (noneA && !noneB) {
      // With only B present, B is scored with no counterparts, and negate is applied to that
      // result before it is returned.
      StrickCompareResult strickWithSituationCompareResult =
          MonitorBlackListSaver.AdvancedBlackSetting.compareStrick(settingsB, excludeLeast10minSetting, strickCompare, needNFC,
              pgName -> null);
      strickWithSituationCompareResult.negate();

      return strickWithSituationCompareResult;
    } else if (!noneA && noneB) {
      return MonitorBlackListSaver.AdvancedBlackSetting.compareStrick(settingsA,
          excludeLeast10minSetting, strickCompare, needNFC, pgName -> null);
    }

    // Each non-null setting is keyed by package name, and a duplicate name keeps the later entry;
    // null entries are skipped here but still stay in the lists passed to compareStrick.
    Map<String, MonitorBlackListSaver.AdvancedBlackSetting> map1 = new HashMap<>();
    for (MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting : settingsA) {
      if (advancedBlackSetting != null) {
        map1.put(advancedBlackSetting.packageName, advancedBlackSetting);
      }
    }
    Map<String, MonitorBlackListSaver.AdvancedBlackSetting> map2 = new HashMap<>();
    for (MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting : settingsB) {
      if (advancedBlackSetting != null) {
        map2.put(advancedBlackSetting.packageName, advancedBlackSetting);
      }
    }


    if (AppLog.isFileLogEnabled()) {
      AppLog.error("compareStrick", "start compare" + lhs.getName() + " and " + rhs.getName());
    }
    // Each list is scored against the other side's map, so both scores measure one side against
    // the other.
    StrickCompareResult strickCompareResultA =
        MonitorBlackListSaver.AdvancedBlackSetting.compareStrick(settingsA,
            excludeLeast10minSetting, strickCompare, needNFC, pgName -> map2.get(pgName));

    StrickCompareResult strickCompareResultB =
        MonitorBlackListSaver.AdvancedBlackSetting.compareStrick(settingsB,
            excludeLeast10minSetting, strickCompare, needNFC, pgName -> map1.get(pgName));

    // An Integer.MIN_VALUE from either side, or two scores of the same strict sign, returns
    // MIN_VALUE as the score with all six message lists merged and deduplicated. For example, A=3
    // and B=2 end here.
    if (strickCompareResultA.getTotalScore() == Integer.MIN_VALUE || strickCompareResultB.getTotalScore() == Integer.MIN_VALUE
        || (strickCompareResultA.getTotalScore() < 0 && strickCompareResultB.getTotalScore() < 0)
        || (strickCompareResultB.getTotalScore() > 0 && strickCompareResultA.getTotalScore() > 0)) {
      Set<String> collect = new HashSet<>();
      collect.addAll(strickCompareResultA.getEqualMessages());
      collect.addAll(strickCompareResultA.getWinMessages());
      collect.addAll(strickCompareResultA.getLoseMessages());
      collect.addAll(strickCompareResultB.getEqualMessages());
      collect.addAll(strickCompareResultB.getWinMessages());
      collect.addAll(strickCompareResultB.getLoseMessages());
      return StrickCompareResult.createWithoutLockType(0, Integer.MIN_VALUE, new ArrayList<>(collect), null, null);
    } else if (strickCompareResultA.getTotalScore() == 0 && strickCompareResultB.getTotalScore() == 0) {
      return StrickCompareResult.createFromTimeScore(0);
    } else if(strickCompareResultA.getTotalScore() >= 0 && strickCompareResultB.getTotalScore() <= 0){
      Set<String> collect = new HashSet<>();
      // a 不输给b
      collect.addAll(strickCompareResultA.getWinMessages());
      collect.addAll(strickCompareResultB.getLoseMessages());
      return StrickCompareResult.createWithoutLockType(0, strickCompareResultA.getTotalScore() - strickCompareResultB.getTotalScore(), null, new ArrayList<>(collect), null);
    } else if(strickCompareResultA.getTotalScore() <= 0 && strickCompareResultB.getTotalScore() >= 0){
      Set<String> collect = new HashSet<>();
      // b 不输给 a
      collect.addAll(strickCompareResultA.getLoseMessages());
      collect.addAll(strickCompareResultB.getWinMessages());
      return StrickCompareResult.createWithoutLockType(0, strickCompareResultA.getTotalScore() - strickCompareResultB.getTotalScore(), null, null, new ArrayList<>(collect));
    }
    else {
      return StrickCompareResult.createFromTimeScore(Integer.MIN_VALUE);
    }
  }


}
