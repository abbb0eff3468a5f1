/*
 * Typed view holder for the activity_presents_to_get_submit layout: inflate builds the layout, and
 * bind finds thirteen child views by id and stores them in final fields, but only if every one is
 * found. A missing view ends binding with a NullPointerException naming its resource id, so
 * callers never get a partly filled binding. The root must be a LinearLayout because bind casts
 * it.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;

public final class PresentToGetSubmitBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Same object as rootView: bind casts the root and passes it for both.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final DividerCard attachDivider;

    @NonNull
    public final CardView attachLayout;

    @NonNull
    public final RecyclerView attachList;

    @NonNull
    public final ImageView contentDelete;

    @NonNull
    public final TextView gotoGet;

    @NonNull
    public final TextView gotoPayment;

    @NonNull
    public final TextView process;

    @NonNull
    public final DividerCard processTitle;

    @NonNull
    public final DividerCard reasonDivider;

    @NonNull
    public final TextView reasonHint;

    @NonNull
    public final CardView reasonLayout;

    @NonNull
    public final EditText reasonUrl;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Only stores the views; all lookups and checks happen in bind, the usual way to get an
     * instance.
     */
    public PresentToGetSubmitBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
            @NonNull DividerCard attachDivider, @NonNull CardView attachLayout,
            @NonNull RecyclerView attachList, @NonNull ImageView contentDelete,
            @NonNull TextView gotoGet, @NonNull TextView gotoPayment, @NonNull TextView process,
            @NonNull DividerCard processTitle, @NonNull DividerCard reasonDivider,
            @NonNull TextView reasonHint, @NonNull CardView reasonLayout, @NonNull EditText reasonUrl,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.container = container;
        this.attachDivider = attachDivider;
        this.attachLayout = attachLayout;
        this.attachList = attachList;
        this.contentDelete = contentDelete;
        this.gotoGet = gotoGet;
        this.gotoPayment = gotoPayment;
        this.process = process;
        this.processTitle = processTitle;
        this.reasonDivider = reasonDivider;
        this.reasonHint = reasonHint;
        this.reasonLayout = reasonLayout;
        this.reasonUrl = reasonUrl;
        this.toolbar = toolbar;
    }

    /**
     * Returns the inflated root, the view a caller puts on screen.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresentToGetSubmitBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root's layout params are not resolved against any
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PresentToGetSubmitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view afterward, so the returned root is
        // the layout's own LinearLayout rather than the parent; attachToParent true therefore
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_presents_to_get_submit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresentToGetSubmitBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a break it names the view that was
        // missing.
        int id;
        // Labeled block: any failed lookup breaks out to the throw below instead of reaching the
        // return.
        missingId: {
            // This cast throws ClassCastException for a root that is not a LinearLayout; that case
            // is not reported as a missing view.
            LinearLayout container = (LinearLayout) rootView;
            id = R.id.attach_divider;
            // ViewBindings.findChildViewById searches the views under the root, not the root
            // itself.
            DividerCard attachDivider = ViewBindings.findChildViewById(rootView, id);
            if (attachDivider == null) {
                break missingId;
            }

            id = R.id.attach_layout;
            CardView attachLayout = ViewBindings.findChildViewById(rootView, id);
            if (attachLayout == null) {
                break missingId;
            }

            id = R.id.attach_list;
            RecyclerView attachList = ViewBindings.findChildViewById(rootView, id);
            if (attachList == null) {
                break missingId;
            }

            id = R.id.content_delete;
            ImageView contentDelete = ViewBindings.findChildViewById(rootView, id);
            if (contentDelete == null) {
                break missingId;
            }

            id = R.id.goto_get;
            TextView gotoGet = ViewBindings.findChildViewById(rootView, id);
            if (gotoGet == null) {
                break missingId;
            }

            id = R.id.goto_payment;
            TextView gotoPayment = ViewBindings.findChildViewById(rootView, id);
            if (gotoPayment == null) {
                break missingId;
            }

            id = R.id.process;
            TextView process = ViewBindings.findChildViewById(rootView, id);
            if (process == null) {
                break missingId;
            }

            id = R.id.process_title;
            DividerCard processTitle = ViewBindings.findChildViewById(rootView, id);
            if (processTitle == null) {
                break missingId;
            }

            id = R.id.reason_divider;
            DividerCard reasonDivider = ViewBindings.findChildViewById(rootView, id);
            if (reasonDivider == null) {
                break missingId;
            }

            id = R.id.reason_hint;
            TextView reasonHint = ViewBindings.findChildViewById(rootView, id);
            if (reasonHint == null) {
                break missingId;
            }

            id = R.id.reason_layout;
            CardView reasonLayout = ViewBindings.findChildViewById(rootView, id);
            if (reasonLayout == null) {
                break missingId;
            }

            id = R.id.reason_url;
            EditText reasonUrl = ViewBindings.findChildViewById(rootView, id);
            if (reasonUrl == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded.
            return new PresentToGetSubmitBinding((LinearLayout) rootView, container, attachDivider,
                    attachLayout, attachList, contentDelete, gotoGet, gotoPayment, process,
                    processTitle, reasonDivider, reasonHint, reasonLayout, reasonUrl, toolbar);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
