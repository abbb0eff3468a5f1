package app.core;

import androidx.core.util.Pair;

import com.pl.getaway.component.fragment.labs.page.PageUninstallList;
import com.pl.getaway.db.setting.DiyUninstallSaver;

/**
 * Pairs an uninstall item with an editable copy so changes can be compared with the original.
 */
public class UninstallItemEditor {
    public PageUninstallList originalItem;
    public PageUninstallList editedItem;
    public Pair<String, String> nameAndLabel;
    public boolean isChanged;
    public DiyUninstallSaver diyUninstallSaver;
    public int position;
    public boolean isDeleted;
    public boolean forceKeep;
    public boolean selected;
    /** Set in group lists for rows whose saver is already on in the global list. */
    public boolean effectiveInGlobal;
    /** Whether the row belongs to the global list rather than a group list. */
    public boolean isGlobal;
    /** Whether the group list being edited already held this row when it was loaded. */
    public boolean inSavedList;

    public UninstallItemEditor(DiyUninstallSaver diyUninstallSaver, long newId) {
        this.diyUninstallSaver = diyUninstallSaver;
        editedItem = PageUninstallList.convert(diyUninstallSaver);
        // The display clone carries no id, so the saved id passed in is set before the copy:
        // saving and editing look the stored saver up by originalItem.id.
        editedItem.id = newId;
        originalItem = editedItem.clone();
    }

    public boolean shouldKeep() {
        // Any use, any punish type, or forceKeep keeps the item.
        return forceKeep || editedItem.isUse || editedItem.isUseInMonitor || editedItem.isUseInPunish || editedItem.punishType != 0;
    }

    /**
     * Whether save() stores the row in the edited list: every row of the global list, rows the
     * list already held, and rows now in use or given a punish type.
     */
    public boolean isIncluded() {
        return isGlobal || inSavedList || forceKeep || originalItem.isUse || originalItem.isUseInMonitor
                || originalItem.isUseInPunish || originalItem.punishType != 0;
    }

    public UninstallItemEditor() {
    }

}
