package app.core;

import com.pl.getaway.view.DialogHost;

/**
 * The default of OpenConditionDialogController.setDialogContainer, for condition views that show
 * their dialogs themselves: the container is not kept.
 */
public final class DialogContainerHelper {
    private DialogContainerHelper() {
    }

    public static void setDialogContainer(OpenConditionDialogController controller, DialogHost dialogHost) {
        // Such a view has no use for the container.
    }
}
