/*
 * Holds typed references to the views of an inflated layout whose root is a
 * PageUninstallEditView.TouchFrameLayout, so callers reach each child through a field instead of
 * looking it up by id. The static bind method is the way in: it searches the given root for a
 * fixed list of ids in a fixed order, collects every match into a local, and passes them all to
 * the constructor at once. If any id is absent, it stops at the first missing one and throws,
 * naming that id, so a half-filled binding never exists.
 */
package app.core;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.fragment.labs.page.PageUninstallEditView;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.KeyRelativeLayout;

/**
 * Every field is final and set once in the constructor, so a binding describes one inflated view
 * tree and must be rebuilt with bind if that tree is inflated again.
 */
public final class UninstallEditBinding implements ViewBinding {
    /**
     * The same object bind received, cast to the frame layout type; getRoot hands it back, which
     * is why the field has that type rather than plain View.
     */
    @NonNull
    public final PageUninstallEditView.TouchFrameLayout rootView;

    @NonNull
    public final LinearLayout confirmLayout;

    @NonNull
    public final TextView diyAppActivity;

    @NonNull
    public final TextView diyAppActivityTitle;

    @NonNull
    public final TextView diyAppContent;

    @NonNull
    public final ImageView diyAppEffectScopeArrow;

    @NonNull
    public final LinearLayout diyAppEffectScopeButton;

    @NonNull
    public final ImageView diyAppIcon;

    @NonNull
    public final TextView diyAppName;

    @NonNull
    public final FrameLayout diyAppNameAction;

    @NonNull
    public final TextView diyAppNameTitle;

    @NonNull
    public final LinearLayout diyContent;

    @NonNull
    public final TextView diyContentAdd;

    @NonNull
    public final TextView diyContentBack;

    @NonNull
    public final TextView diyContentConfirm;

    @NonNull
    public final TextView diyContentDrugHint;

    @NonNull
    public final ImageView diyContentHint;

    /**
     * Looked up under R.id.diy_content_layout and typed as KeyRelativeLayout, so that id must
     * belong to a view of that class, or the generic lookup fails with a ClassCastException when
     * it is assigned.
     */
    @NonNull
    public final KeyRelativeLayout diyContentLayout;

    @NonNull
    public final TextView diyContentTest;

    @NonNull
    public final TextView diyContentTestResult;

    @NonNull
    public final TextView diyContentText;

    @NonNull
    public final ImageView diyDeleteAppActivity;

    @NonNull
    public final ImageView diyDeleteAppName;

    /**
     * Typed as plain View, so any kind of view may carry R.id.diy_header_divider without breaking
     * bind.
     */
    @NonNull
    public final View diyHeaderDivider;

    @NonNull
    public final TextView diyNameTitle;

    /**
     * The field name differs from its id: it is filled from R.id.name, not from an id containing
     * "edit".
     */
    @NonNull
    public final EditText nameEdit;

    public UninstallEditBinding(@NonNull PageUninstallEditView.TouchFrameLayout rootView,
            @NonNull LinearLayout confirmLayout, @NonNull TextView diyAppActivity,
            @NonNull TextView diyAppActivityTitle, @NonNull TextView diyAppContent,
            @NonNull ImageView diyAppEffectScopeArrow, @NonNull LinearLayout diyAppEffectScopeButton,
            @NonNull ImageView diyAppIcon, @NonNull TextView diyAppName,
            @NonNull FrameLayout diyAppNameAction, @NonNull TextView diyAppNameTitle,
            @NonNull LinearLayout diyContent, @NonNull TextView diyContentAdd,
            @NonNull TextView diyContentBack, @NonNull TextView diyContentConfirm,
            @NonNull TextView diyContentDrugHint, @NonNull ImageView diyContentHint,
            @NonNull KeyRelativeLayout diyContentLayout, @NonNull TextView diyContentTest,
            @NonNull TextView diyContentTestResult, @NonNull TextView diyContentText,
            @NonNull ImageView diyDeleteAppActivity, @NonNull ImageView diyDeleteAppName,
            @NonNull View diyHeaderDivider, @NonNull TextView diyNameTitle,
            @NonNull EditText nameEdit) {
        this.rootView = rootView;
        this.confirmLayout = confirmLayout;
        this.diyAppActivity = diyAppActivity;
        this.diyAppActivityTitle = diyAppActivityTitle;
        this.diyAppContent = diyAppContent;
        this.diyAppEffectScopeArrow = diyAppEffectScopeArrow;
        this.diyAppEffectScopeButton = diyAppEffectScopeButton;
        this.diyAppIcon = diyAppIcon;
        this.diyAppName = diyAppName;
        this.diyAppNameAction = diyAppNameAction;
        this.diyAppNameTitle = diyAppNameTitle;
        this.diyContent = diyContent;
        this.diyContentAdd = diyContentAdd;
        this.diyContentBack = diyContentBack;
        this.diyContentConfirm = diyContentConfirm;
        this.diyContentDrugHint = diyContentDrugHint;
        this.diyContentHint = diyContentHint;
        this.diyContentLayout = diyContentLayout;
        this.diyContentTest = diyContentTest;
        this.diyContentTestResult = diyContentTestResult;
        this.diyContentText = diyContentText;
        this.diyDeleteAppActivity = diyDeleteAppActivity;
        this.diyDeleteAppName = diyDeleteAppName;
        this.diyHeaderDivider = diyHeaderDivider;
        this.diyNameTitle = diyNameTitle;
        this.nameEdit = nameEdit;
    }

    /**
     * Returns the stored root, which is the view the caller passed to bind, so attaching the
     * layout means adding this root to a parent.
     */
    @Override
    @NonNull
    public PageUninstallEditView.TouchFrameLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException as soon as one required view is absent, and ClassCastException
     * if rootView is not a TouchFrameLayout or a found view has another type than its field.
     */
    @NonNull
    public static UninstallEditBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so that a missing view can be reported by name.
        int id;
        // The labeled block lets every failed lookup leave with a single break and fall through to
        // the shared error path below, while a full set of views returns from inside the block.
        missingId: {
            // The lookups run in field order, so the first missing id in that order is the one
            // reported, even if later ids are also absent.
            id = R.id.confirm_layout;
            // The result is typed by the local it is assigned to, so the cast to LinearLayout
            // happens here and not inside the lookup.
            LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
            if (confirmLayout == null) {
                break missingId;
            }

            id = R.id.diy_app_activity;
            TextView diyAppActivity = ViewBindings.findChildViewById(rootView, id);
            if (diyAppActivity == null) {
                break missingId;
            }

            id = R.id.diy_app_activity_title;
            TextView diyAppActivityTitle = ViewBindings.findChildViewById(rootView, id);
            if (diyAppActivityTitle == null) {
                break missingId;
            }

            id = R.id.diy_app_content;
            TextView diyAppContent = ViewBindings.findChildViewById(rootView, id);
            if (diyAppContent == null) {
                break missingId;
            }

            id = R.id.diy_app_effect_scope_arrow;
            ImageView diyAppEffectScopeArrow = ViewBindings.findChildViewById(rootView, id);
            if (diyAppEffectScopeArrow == null) {
                break missingId;
            }

            // R.id.diy_app_effect_scope_button is found as a LinearLayout, while the arrow just
            // above is an ImageView; swapping the view types in the layout would break these two
            // assignments.
            id = R.id.diy_app_effect_scope_button;
            LinearLayout diyAppEffectScopeButton = ViewBindings.findChildViewById(rootView, id);
            if (diyAppEffectScopeButton == null) {
                break missingId;
            }

            id = R.id.diy_app_icon;
            ImageView diyAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (diyAppIcon == null) {
                break missingId;
            }

            id = R.id.diy_app_name;
            TextView diyAppName = ViewBindings.findChildViewById(rootView, id);
            if (diyAppName == null) {
                break missingId;
            }

            // The action area is a FrameLayout, unlike the TextView and ImageView lookups around
            // it, so its layout element must be that class.
            id = R.id.diy_app_name_action;
            FrameLayout diyAppNameAction = ViewBindings.findChildViewById(rootView, id);
            if (diyAppNameAction == null) {
                break missingId;
            }

            id = R.id.diy_app_name_title;
            TextView diyAppNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (diyAppNameTitle == null) {
                break missingId;
            }

            id = R.id.diy_content;
            LinearLayout diyContent = ViewBindings.findChildViewById(rootView, id);
            if (diyContent == null) {
                break missingId;
            }

            id = R.id.diy_content_add;
            TextView diyContentAdd = ViewBindings.findChildViewById(rootView, id);
            if (diyContentAdd == null) {
                break missingId;
            }

            id = R.id.diy_content_back;
            TextView diyContentBack = ViewBindings.findChildViewById(rootView, id);
            if (diyContentBack == null) {
                break missingId;
            }

            id = R.id.diy_content_confirm;
            TextView diyContentConfirm = ViewBindings.findChildViewById(rootView, id);
            if (diyContentConfirm == null) {
                break missingId;
            }

            // Each block from here on repeats the same pattern, so adding a view means one more
            // field, constructor parameter, lookup block and argument, all kept in the same order.
            id = R.id.diy_content_drug_hint;
            TextView diyContentDrugHint = ViewBindings.findChildViewById(rootView, id);
            if (diyContentDrugHint == null) {
                break missingId;
            }

            id = R.id.diy_content_hint;
            ImageView diyContentHint = ViewBindings.findChildViewById(rootView, id);
            if (diyContentHint == null) {
                break missingId;
            }

            id = R.id.diy_content_layout;
            KeyRelativeLayout diyContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (diyContentLayout == null) {
                break missingId;
            }

            id = R.id.diy_content_test;
            TextView diyContentTest = ViewBindings.findChildViewById(rootView, id);
            if (diyContentTest == null) {
                break missingId;
            }

            id = R.id.diy_content_test_result;
            TextView diyContentTestResult = ViewBindings.findChildViewById(rootView, id);
            if (diyContentTestResult == null) {
                break missingId;
            }

            id = R.id.diy_content_text;
            TextView diyContentText = ViewBindings.findChildViewById(rootView, id);
            if (diyContentText == null) {
                break missingId;
            }

            id = R.id.diy_delete_app_activity;
            ImageView diyDeleteAppActivity = ViewBindings.findChildViewById(rootView, id);
            if (diyDeleteAppActivity == null) {
                break missingId;
            }

            id = R.id.diy_delete_app_name;
            ImageView diyDeleteAppName = ViewBindings.findChildViewById(rootView, id);
            if (diyDeleteAppName == null) {
                break missingId;
            }

            id = R.id.diy_header_divider;
            View diyHeaderDivider = ViewBindings.findChildViewById(rootView, id);
            if (diyHeaderDivider == null) {
                break missingId;
            }

            id = R.id.diy_name_title;
            TextView diyNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (diyNameTitle == null) {
                break missingId;
            }

            // Last lookup; R.id.name feeds the nameEdit field, and reaching past this check means
            // all the lookups above found their views.
            id = R.id.name;
            EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
            if (nameEdit == null) {
                break missingId;
            }

            // rootView is cast only after every child was found, so a wrong root type surfaces
            // here, after any missing-view error has already been ruled out.
            return new UninstallEditBinding((PageUninstallEditView.TouchFrameLayout) rootView, confirmLayout,
                    diyAppActivity, diyAppActivityTitle, diyAppContent, diyAppEffectScopeArrow,
                    diyAppEffectScopeButton, diyAppIcon, diyAppName, diyAppNameAction, diyAppNameTitle,
                    diyContent, diyContentAdd, diyContentBack, diyContentConfirm, diyContentDrugHint,
                    diyContentHint, diyContentLayout, diyContentTest, diyContentTestResult, diyContentText,
                    diyDeleteAppActivity, diyDeleteAppName, diyHeaderDivider, diyNameTitle, nameEdit);
        }
        // Only reached through a break, at which point id still holds the id that came back null;
        // getResourceName turns it into the package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the missing view as a NullPointerException whose message carries the resource
        // name, so a layout that lacks a required id fails at bind time rather than at first use
        // of a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
