/*
 * A search field that reports every change of its text to an optional listener and shows a clear
 * button only while the text is non-empty. Each constructor calls initView, which inflates the
 * binding, hides the search button, sets the hint and attaches the watcher and the clear handler.
 */
package com.pl.getaway.component.fragment.appcategory;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;

import app.core.ResultCallback3;
import app.core.SearchCardBinding;

public class AppCategorySearchCard extends AbsFrameLayoutCard {
    public SearchCardBinding binding;
    /**
     * Null until setListener is called, so text changes made before then are not reported.
     */
    public ResultCallback3<String> listener;

    public AppCategorySearchCard(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        binding = SearchCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.searchButton.setVisibility(View.GONE);
        binding.editText.setHint(R.string.appcategory_hint_search);
        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The visibility is set again after every change, so the button always follows the
                // current text.
                if(editable.length() > 0) {
                    binding.clearButton.setVisibility(View.VISIBLE);
                }else {
                    binding.clearButton.setVisibility(View.GONE);
                }
                if(listener!=null) {
                    listener.onResult(editable.toString());
                }
            }
        });
        // Clearing goes through the text watcher, so the button hides and the listener receives
        // the cleared text.
        binding.clearButton.setOnClickListener(this::onClearClicked);
        refresh();
    }

    public void setListener(ResultCallback3<String> listener) {
        this.listener = listener;
    }

    /**
     * Intentionally empty; the card has no state of its own to reload.
     */
    @Override
    public void refresh() {

    }

    private void onClearClicked(View v) {
        binding.editText.setText("");
    }

    public AppCategorySearchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AppCategorySearchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
