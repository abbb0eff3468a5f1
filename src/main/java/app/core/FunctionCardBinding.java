package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

/**
 * View binding of the layout function_card.xml.
 */
public final class FunctionCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SeekBar progressMain;

    @NonNull
    public final ProgressBar progressSub;

    @NonNull
    public final LinearLayout simpleModeRow;

    @NonNull
    public final SwitchTextView simpleModeItem;

    @NonNull
    public final CloseConditionSwitch simpleModeSwitch;

    @NonNull
    public final SwitchTextView freeModeItem;

    @NonNull
    public final CloseConditionSwitch freeModeSwitch;

    @NonNull
    public final SwitchTextView settingMenuItem;

    @NonNull
    public final SwitchTextView punishViewItem;

    @NonNull
    public final SwitchTextView aboutItem;

    @NonNull
    public final SwitchTextView helpItem;

    @NonNull
    public final SwitchTextView adItem;

    @NonNull
    public final TextView reorderButton;

    @NonNull
    public final RecyclerView functionList;

    public FunctionCardBinding(@NonNull LinearLayout rootView, @NonNull SeekBar progressMain,
            @NonNull ProgressBar progressSub, @NonNull LinearLayout simpleModeRow,
            @NonNull SwitchTextView simpleModeItem, @NonNull CloseConditionSwitch simpleModeSwitch,
            @NonNull SwitchTextView freeModeItem, @NonNull CloseConditionSwitch freeModeSwitch,
            @NonNull SwitchTextView settingMenuItem, @NonNull SwitchTextView punishViewItem,
            @NonNull SwitchTextView aboutItem, @NonNull SwitchTextView helpItem,
            @NonNull SwitchTextView adItem, @NonNull TextView reorderButton,
            @NonNull RecyclerView functionList) {
        this.rootView = rootView;
        this.progressMain = progressMain;
        this.progressSub = progressSub;
        this.simpleModeRow = simpleModeRow;
        this.simpleModeItem = simpleModeItem;
        this.simpleModeSwitch = simpleModeSwitch;
        this.freeModeItem = freeModeItem;
        this.freeModeSwitch = freeModeSwitch;
        this.settingMenuItem = settingMenuItem;
        this.punishViewItem = punishViewItem;
        this.aboutItem = aboutItem;
        this.helpItem = helpItem;
        this.adItem = adItem;
        this.reorderButton = reorderButton;
        this.functionList = functionList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FunctionCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FunctionCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.function_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FunctionCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.progress_main;
            SeekBar progressMain = ViewBindings.findChildViewById(rootView, id);
            if (progressMain == null) {
                break missingId;
            }

            id = R.id.progress_sub;
            ProgressBar progressSub = ViewBindings.findChildViewById(rootView, id);
            if (progressSub == null) {
                break missingId;
            }

            id = R.id.simple_mode_row;
            LinearLayout simpleModeRow = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeRow == null) {
                break missingId;
            }

            id = R.id.simple_mode_item;
            SwitchTextView simpleModeItem = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeItem == null) {
                break missingId;
            }

            id = R.id.simple_mode_switch;
            CloseConditionSwitch simpleModeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeSwitch == null) {
                break missingId;
            }

            id = R.id.free_mode_item;
            SwitchTextView freeModeItem = ViewBindings.findChildViewById(rootView, id);
            if (freeModeItem == null) {
                break missingId;
            }

            id = R.id.free_mode_switch;
            CloseConditionSwitch freeModeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (freeModeSwitch == null) {
                break missingId;
            }

            id = R.id.setting_menu_item;
            SwitchTextView settingMenuItem = ViewBindings.findChildViewById(rootView, id);
            if (settingMenuItem == null) {
                break missingId;
            }

            id = R.id.punish_view_item;
            SwitchTextView punishViewItem = ViewBindings.findChildViewById(rootView, id);
            if (punishViewItem == null) {
                break missingId;
            }

            id = R.id.about_item;
            SwitchTextView aboutItem = ViewBindings.findChildViewById(rootView, id);
            if (aboutItem == null) {
                break missingId;
            }

            id = R.id.help_item;
            SwitchTextView helpItem = ViewBindings.findChildViewById(rootView, id);
            if (helpItem == null) {
                break missingId;
            }

            id = R.id.ad_item;
            SwitchTextView adItem = ViewBindings.findChildViewById(rootView, id);
            if (adItem == null) {
                break missingId;
            }

            id = R.id.reorder_button;
            TextView reorderButton = ViewBindings.findChildViewById(rootView, id);
            if (reorderButton == null) {
                break missingId;
            }

            id = R.id.function_list;
            RecyclerView functionList = ViewBindings.findChildViewById(rootView, id);
            if (functionList == null) {
                break missingId;
            }

            return new FunctionCardBinding((LinearLayout) rootView, progressMain, progressSub,
                    simpleModeRow, simpleModeItem, simpleModeSwitch, freeModeItem, freeModeSwitch,
                    settingMenuItem, punishViewItem, aboutItem, helpItem, adItem, reorderButton,
                    functionList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
