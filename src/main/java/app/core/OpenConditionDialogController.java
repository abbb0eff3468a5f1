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

    /** By default there is nothing to close: the view goes away with its container. */
    default void dismiss() {
    }

    /**
     * By default the container is not kept (see DialogContainerHelper); views that show their
     * dialogs through it override this.
     */
    default void setDialogContainer(DialogHost dialogContainer) {
        DialogContainerHelper.setDialogContainer(this, dialogContainer);
    }
}
