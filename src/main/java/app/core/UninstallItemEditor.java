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

    public UninstallItemEditor(DiyUninstallSaver diyUninstallSaver, long newId) {
        this.diyUninstallSaver = diyUninstallSaver;
        editedItem = PageUninstallList.convert(diyUninstallSaver);
        // The copy is taken before the new id is set, so the original keeps the saved id.
        originalItem = editedItem.clone();
        editedItem.id = newId;
    }

    public boolean shouldKeep() {
        // Any use, any punish type, or forceKeep keeps the item.
        return forceKeep || editedItem.isUse || editedItem.isUseInMonitor || editedItem.isUseInPunish || editedItem.punishType != 0;
    }

    public UninstallItemEditor() {
    }

}
