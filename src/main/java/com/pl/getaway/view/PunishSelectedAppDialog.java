/*
 * Builds a dialog that lists a given set of activities for one app and starts the one the user
 * taps. The entries arrive ready in the constructor, so there is no background load. onBuildDone
 * hides the loading view and shows the list with a vertical layout and dividers. It then binds an
 * adapter whose click listener reads punishView and appInfo back from this builder. Both dialog
 * buttons only close the punish host.
 */
package com.pl.getaway.view;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.punish.SelectedListAdcanceSettingAdapterInPunish;
import com.pl.getaway.getaway.R;

import app.core.ListDivider;

import java.util.List;

class PunishSelectedAppDialog extends SimpleDialog.Builder {
    public final PunishView punishView;
    public TextView titleText;
    public SelectedListAdcanceSettingAdapterInPunish selectedAppAdapter;
    public ImageButton editButton;
    public RecyclerView selectedAppList;
    /**
     * An untyped list handed unchanged to the adapter in onBuildDone.
     */
    public final List resolveInfos;
    public final ApplicationInfo appInfo;

    public PunishSelectedAppDialog(PunishView punishView, int layoutResId, List resolveInfos, ApplicationInfo appInfo) {
        super(layoutResId);
        this.punishView = punishView;
        this.resolveInfos = resolveInfos;
        this.appInfo = appInfo;
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        punishView.dismissHost();
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        punishView.dismissHost();
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        // The dialog takes the full width with wrapped height and no content margin, so the list
        // runs edge to edge.
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.contentMargin(0);

        // The entries are already known, so the loading view is hidden at once. In
        // PunishWhiteListDialog this waits for a background load.
        dialog.findViewById(R.id.loading_white_list).setVisibility(View.GONE);
        selectedAppList = dialog.findViewById(R.id.selectedApp);
        selectedAppList.setVisibility(View.VISIBLE);
        titleText = dialog.findViewById(R.id.selectedApp_tv);
        editButton = dialog.findViewById(R.id.edit_button);
        titleText.setText(R.string.open_selected);
        // This dialog has no editing, so the layout's edit button is hidden.
        editButton.setVisibility(View.GONE);
        PunishView.runAppLockerHint(punishView, dialog);
        selectedAppList.setLayoutManager(new LinearLayoutManager(punishView.context, LinearLayoutManager.VERTICAL, false));
        ListDivider listDivider = new ListDivider(punishView.context, 1);
        listDivider.setDrawable(punishView.context.getResources().getDrawable(R.drawable.situation_divider));
        selectedAppList.addItemDecoration(listDivider);
        selectedAppAdapter = new SelectedListAdcanceSettingAdapterInPunish(punishView.context);
        selectedAppAdapter.setResolveInfos(resolveInfos);
        // The listener keeps this builder so that a tap can reach punishView and appInfo.
        selectedAppAdapter.setListener(new PunishSelectedAppClickListener(this));
        selectedAppList.setAdapter(selectedAppAdapter);

    }
}
