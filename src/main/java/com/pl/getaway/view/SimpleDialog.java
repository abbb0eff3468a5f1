package com.pl.getaway.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog whose content is a message, a single-choice list or a multi-choice list, with room for a
 * custom view below them. The selection can be read back at any time.
 */
public class SimpleDialog extends Dialog {
    private final LinearLayout body;
    private final TextView messageView;
    private final LinearLayout itemsLayout;
    private final FrameHolder customHolder;
    private final List<CompoundButton> itemButtons = new ArrayList<>();
    private CharSequence[] items;
    private boolean multiChoice;
    private OnSelectionChangedListener selectionChangedListener;

    /** Told when an item is checked or unchecked. */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int index, boolean selected);
    }

    public SimpleDialog(Context context) {
        this(context, 0);
    }

    public SimpleDialog(Context context, int style) {
        super(context, style);
        Context ctx = getContext();
        ScrollView scroll = new ScrollView(ctx);
        body = new LinearLayout(ctx);
        body.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(body, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(ctx);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0x8A000000);
        messageView.setLineSpacing(dp(2), 1f);
        messageView.setVisibility(View.GONE);
        body.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        itemsLayout = new LinearLayout(ctx);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setVisibility(View.GONE);
        body.addView(itemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        customHolder = new FrameHolder(ctx);
        body.addView(customHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.contentView(scroll);
    }

    /** Plain container for a custom content view under the message and the items. */
    private static final class FrameHolder extends android.widget.FrameLayout {
        FrameHolder(Context context) {
            super(context);
        }
    }

    public SimpleDialog message(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SimpleDialog message(int resId) {
        return message(resId == 0 ? null : getContext().getText(resId));
    }

    public TextView getMessageView() {
        return messageView;
    }

    /** Custom content goes below the message and the items. */
    @Override
    public Dialog contentView(View view) {
        customHolder.removeAllViews();
        if (view != null) {
            customHolder.addView(view, new android.widget.FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public Dialog contentView(int layoutId) {
        if (layoutId == 0) {
            return contentView((View) null);
        }
        return contentView(getLayoutInflater().inflate(layoutId, customHolder, false));
    }

    @Override
    public View getContentView() {
        return customHolder.getChildCount() > 0 ? customHolder.getChildAt(0) : null;
    }

    /** Single-choice list; selectedIndex may be -1 for none. */
    public SimpleDialog items(CharSequence[] items, int selectedIndex) {
        fillItems(items, false, new int[]{selectedIndex});
        return this;
    }

    /** Multi-choice list with the given indexes checked. */
    public SimpleDialog multiChoiceItems(CharSequence[] items, int... selectedIndexes) {
        fillItems(items, true, selectedIndexes);
        return this;
    }

    private void fillItems(CharSequence[] newItems, boolean multi, int[] selected) {
        items = newItems;
        multiChoice = multi;
        itemsLayout.removeAllViews();
        itemButtons.clear();
        if (newItems == null || newItems.length == 0) {
            itemsLayout.setVisibility(View.GONE);
            return;
        }
        Context ctx = getContext();
        for (int i = 0; i < newItems.length; i++) {
            CompoundButton button = multi ? new CheckBox(ctx) : new RadioButton(ctx);
            button.setText(newItems[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setMinHeight(dp(44));
            button.setChecked(contains(selected, i));
            final int index = i;
            button.setOnClickListener(v -> onItemClicked(index));
            itemButtons.add(button);
            itemsLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemsLayout.setVisibility(View.VISIBLE);
    }

    private static boolean contains(int[] values, int value) {
        if (values == null) {
            return false;
        }
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    private void onItemClicked(int index) {
        CompoundButton clicked = itemButtons.get(index);
        if (multiChoice) {
            notifySelection(index, clicked.isChecked());
            return;
        }
        // Single choice: the clicked item stays checked and the previous one is cleared.
        for (int i = 0; i < itemButtons.size(); i++) {
            CompoundButton b = itemButtons.get(i);
            if (i != index && b.isChecked()) {
                b.setChecked(false);
                notifySelection(i, false);
            }
        }
        clicked.setChecked(true);
        notifySelection(index, true);
    }

    private void notifySelection(int index, boolean selected) {
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged(index, selected);
        }
    }

    public SimpleDialog onSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListener = listener;
        return this;
    }

    /** Index of the checked item of a single-choice list, or -1. */
    public int getSelectedIndex() {
        for (int i = 0; i < itemButtons.size(); i++) {
            if (itemButtons.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public CharSequence getSelectedValue() {
        int index = getSelectedIndex();
        return index < 0 ? null : items[index];
    }

    /** Indexes of the checked items, in list order. */
    public int[] getSelectedIndexes() {
        int count = 0;
        for (CompoundButton b : itemButtons) {
            if (b.isChecked()) {
                count++;
            }
        }
        int[] result = new int[count];
        int k = 0;
        for (int i = 0; i < itemButtons.size(); i++) {
            if (itemButtons.get(i).isChecked()) {
                result[k++] = i;
            }
        }
        return result;
    }

    public CharSequence[] getSelectedValues() {
        int[] indexes = getSelectedIndexes();
        CharSequence[] values = new CharSequence[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            values[i] = items[indexes[i]];
        }
        return values;
    }

    /**
     * Builder of a {@link SimpleDialog}: adds the message and the item lists to
     * {@link Dialog.Builder}, and reports item changes through {@link #onItemSelected(int, boolean)}.
     */
    public static class Builder extends Dialog.Builder implements OnSelectionChangedListener {
        protected CharSequence message;
        protected CharSequence[] items;
        protected boolean multiChoice;
        protected int[] selectedIndexes;

        public Builder() {
            super();
        }

        public Builder(int styleId) {
            super(styleId);
        }

        public Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder items(CharSequence[] items, int selectedIndex) {
            this.items = items;
            this.multiChoice = false;
            this.selectedIndexes = new int[]{selectedIndex};
            return this;
        }

        public Builder multiChoiceItems(CharSequence[] items, int... selectedIndexes) {
            this.items = items;
            this.multiChoice = true;
            this.selectedIndexes = selectedIndexes;
            return this;
        }

        @Override
        public Builder style(int styleId) {
            super.style(styleId);
            return this;
        }

        @Override
        public Builder title(CharSequence title) {
            super.title(title);
            return this;
        }

        @Override
        public Builder positiveAction(CharSequence text) {
            super.positiveAction(text);
            return this;
        }

        @Override
        public Builder negativeAction(CharSequence text) {
            super.negativeAction(text);
            return this;
        }

        @Override
        public Builder neutralAction(CharSequence text) {
            super.neutralAction(text);
            return this;
        }

        @Override
        public Builder contentView(int layoutId) {
            super.contentView(layoutId);
            return this;
        }

        @Override
        protected Dialog onBuild(Context context, int styleId) {
            SimpleDialog dialog = new SimpleDialog(context, styleId);
            dialog.message(message);
            if (items != null) {
                if (multiChoice) {
                    dialog.multiChoiceItems(items, selectedIndexes);
                } else {
                    dialog.items(items, selectedIndexes == null || selectedIndexes.length == 0 ? -1 : selectedIndexes[0]);
                }
                dialog.onSelectionChangedListener(this);
            }
            return dialog;
        }

        @Override
        public final void onSelectionChanged(int index, boolean selected) {
            onItemSelected(index, selected);
        }

        /** Called when the user checks or unchecks an item. */
        public void onItemSelected(int index, boolean selected) {
        }

        private SimpleDialog simpleDialog() {
            return dialog instanceof SimpleDialog ? (SimpleDialog) dialog : null;
        }

        public int getSelectedIndex() {
            SimpleDialog d = simpleDialog();
            if (d != null) {
                return d.getSelectedIndex();
            }
            return selectedIndexes == null || selectedIndexes.length == 0 ? -1 : selectedIndexes[0];
        }

        public CharSequence getSelectedValue() {
            int index = getSelectedIndex();
            return index < 0 || items == null || index >= items.length ? null : items[index];
        }

        public int[] getSelectedIndexes() {
            SimpleDialog d = simpleDialog();
            if (d != null) {
                return d.getSelectedIndexes();
            }
            return selectedIndexes;
        }

        public CharSequence[] getSelectedValues() {
            SimpleDialog d = simpleDialog();
            if (d != null) {
                return d.getSelectedValues();
            }
            int[] indexes = selectedIndexes == null ? new int[0] : selectedIndexes;
            List<CharSequence> values = new ArrayList<>();
            for (int index : indexes) {
                if (items != null && index >= 0 && index < items.length) {
                    values.add(items[index]);
                }
            }
            return values.toArray(new CharSequence[0]);
        }
    }
}
