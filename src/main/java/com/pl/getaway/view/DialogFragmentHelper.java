package com.pl.getaway.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a {@link com.pl.getaway.view.Dialog} made by its {@link com.pl.getaway.view.Dialog.Builder}
 * as a fragment, so that the dialog follows the activity's lifecycle. The builder is told of the
 * action buttons, of cancel and of dismiss. A fragment that the system recreates without its
 * builder closes itself.
 */
public class DialogFragmentHelper extends DialogFragment {
    private com.pl.getaway.view.Dialog.Builder builder;

    public static DialogFragmentHelper newInstance(com.pl.getaway.view.Dialog.Builder builder) {
        DialogFragmentHelper fragment = new DialogFragmentHelper();
        fragment.builder = builder;
        return fragment;
    }

    public static DialogFragmentHelper create(com.pl.getaway.view.Dialog.Builder builder) {
        return newInstance(builder);
    }

    public static DialogFragmentHelper wrap(com.pl.getaway.view.Dialog.Builder builder) {
        return newInstance(builder);
    }

    public static DialogFragmentHelper toFragment(com.pl.getaway.view.Dialog.Builder builder) {
        return newInstance(builder);
    }

    public com.pl.getaway.view.Dialog.Builder getBuilder() {
        return builder;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (builder == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        com.pl.getaway.view.Dialog dialog = builder.build(requireContext());
        dialog.positiveActionClickListener(v -> {
                    builder.performPositiveClick(v, this);
                    dismissIfAuto();
                })
                .negativeActionClickListener(v -> {
                    builder.onNegativeActionClicked(this);
                    dismissIfAuto();
                })
                .neutralActionClickListener(v -> {
                    builder.performNeutralClick(v, this);
                    dismissIfAuto();
                });
        return dialog;
    }

    /**
     * A view of the dialog's content by id, or null.
     */
    public <T extends View> T findViewById(int id) {
        Dialog dialog = getDialog();
        return dialog == null ? null : dialog.findViewById(id);
    }

    private void dismissIfAuto() {
        if (builder.isAutoDismiss() && getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (builder != null) {
            builder.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (builder != null) {
            // As a dialog's own dismiss message, the hook runs after the click that closed it
            // has returned, so a flag that click sets after its super call is seen here.
            new Handler(Looper.getMainLooper()).post(() -> builder.performDismiss(dialog));
        }
    }
}
