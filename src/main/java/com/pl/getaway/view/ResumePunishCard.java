package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

/**
 * Card about a pending change of the user's jobs (a punishment to resume, a delayed setting
 * change): a message, possibly with a value put into it, and buttons whose actions the main
 * screen sets.
 */
public class ResumePunishCard extends IntroCard {
    public int messageRes;
    public String attachString;
    public OnClickListener confirmClick;
    public OnClickListener cancelClick;

    public ResumePunishCard(Context context) {
        super(context);
    }

    public ResumePunishCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The message, the confirm text and colour, and the cancel text.
     */
    public void setContent(int messageRes, int confirmRes, int confirmColorRes, int cancelRes) {
        this.messageRes = messageRes;
        confirmButton.setText(confirmRes);
        confirmButton.setTextColor(ContextCompat.getColor(getContext(), confirmColorRes));
        cancelButton.setText(cancelRes);
        refreshMessage();
    }

    /**
     * A value (a countdown, a cost) put into the message.
     */
    public void setAttachString(String attachString) {
        this.attachString = attachString;
        refreshMessage();
    }

    private void refreshMessage() {
        if (messageRes != 0) {
            messageView.setText(attachString == null ? getContext().getString(messageRes)
                    : getContext().getString(messageRes, attachString));
        }
    }

    /**
     * Action of the confirm button; null closes the card.
     */
    public void setConfirmBtnOnClick(OnClickListener listener) {
        confirmClick = listener;
    }

    /**
     * Action of the cancel button; null closes the card.
     */
    public void setCancelBtnOnClick(OnClickListener listener) {
        cancelClick = listener;
    }

    public void setCancelBtnVibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    @Override
    public void onConfirm() {
        if (confirmClick != null) {
            confirmClick.onClick(confirmButton);
        } else {
            dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (cancelClick != null) {
            cancelClick.onClick(cancelButton);
        } else {
            dismiss();
        }
    }
}
