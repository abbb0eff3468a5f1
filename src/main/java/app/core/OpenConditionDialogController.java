package app.core;

import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.view.DialogHost;

public interface OpenConditionDialogController {
    /**
     * The dialog is built from conditionList, and its Boolean result goes to exitSettingListener.
     */
    void showOpenConditionDialog(OpenConditionListSaver conditionList,
                                 String title,
                                 String subTitle,
                                 boolean forPauseCondition,
                                 boolean cancelable,
                                 ResultCallback3<Boolean> exitSettingListener);

    void pause();

    void release();

    void resume();

    boolean isPaused();

    void dismiss();

    void setDialogContainer(DialogHost dialogContainer);
}
