package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout mu_yu_voice_setting_card.xml.
 */
public final class MuYuVoiceSettingCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout voiceTypeRow;

    @NonNull
    public final TextView voiceTypeText;

    @NonNull
    public final LinearLayout volumeRow;

    @NonNull
    public final TextView volumeText;

    @NonNull
    public final LinearLayout voiceRow;

    @NonNull
    public final TextView voiceText;

    public MuYuVoiceSettingCardBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout voiceTypeRow, @NonNull TextView voiceTypeText,
            @NonNull LinearLayout volumeRow, @NonNull TextView volumeText,
            @NonNull LinearLayout voiceRow, @NonNull TextView voiceText) {
        this.rootView = rootView;
        this.voiceTypeRow = voiceTypeRow;
        this.voiceTypeText = voiceTypeText;
        this.volumeRow = volumeRow;
        this.volumeText = volumeText;
        this.voiceRow = voiceRow;
        this.voiceText = voiceText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MuYuVoiceSettingCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MuYuVoiceSettingCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mu_yu_voice_setting_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MuYuVoiceSettingCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.voice_type_row;
            LinearLayout voiceTypeRow = ViewBindings.findChildViewById(rootView, id);
            if (voiceTypeRow == null) {
                break missingId;
            }

            id = R.id.voice_type_text;
            TextView voiceTypeText = ViewBindings.findChildViewById(rootView, id);
            if (voiceTypeText == null) {
                break missingId;
            }

            id = R.id.volume_row;
            LinearLayout volumeRow = ViewBindings.findChildViewById(rootView, id);
            if (volumeRow == null) {
                break missingId;
            }

            id = R.id.volume_text;
            TextView volumeText = ViewBindings.findChildViewById(rootView, id);
            if (volumeText == null) {
                break missingId;
            }

            id = R.id.voice_row;
            LinearLayout voiceRow = ViewBindings.findChildViewById(rootView, id);
            if (voiceRow == null) {
                break missingId;
            }

            id = R.id.voice_text;
            TextView voiceText = ViewBindings.findChildViewById(rootView, id);
            if (voiceText == null) {
                break missingId;
            }

            return new MuYuVoiceSettingCardBinding((LinearLayout) rootView, voiceTypeRow,
                    voiceTypeText, volumeRow, volumeText, voiceRow, voiceText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
