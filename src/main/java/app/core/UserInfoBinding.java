package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.NicknameIdView;

/**
 * View binding of the layout user_info.xml.
 */
public final class UserInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout avatarRow;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final NicknameIdView nicknameView;

    @NonNull
    public final TextView detailEntry;

    @NonNull
    public final LinearLayout nicknameRow;

    @NonNull
    public final TextView nicknameText;

    @NonNull
    public final TextView userIdText;

    @NonNull
    public final TextView copyIdText;

    @NonNull
    public final LinearLayout emailRow;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final LinearLayout phoneRow;

    @NonNull
    public final TextView phoneText;

    @NonNull
    public final LinearLayout passwordRow;

    @NonNull
    public final LinearLayout googleRow;

    @NonNull
    public final TextView googleText;

    @NonNull
    public final LinearLayout wechatRow;

    @NonNull
    public final TextView wechatText;

    @NonNull
    public final LinearLayout qqRow;

    @NonNull
    public final TextView qqText;

    @NonNull
    public final LinearLayout weiboRow;

    @NonNull
    public final TextView weiboText;

    @NonNull
    public final TextView depositItem;

    @NonNull
    public final TextView notificationItem;

    @NonNull
    public final TextView transitionItem;

    @NonNull
    public final TextView transitionSettingItem;

    @NonNull
    public final TextView syncButton;

    @NonNull
    public final LinearLayout cancelAccountRow;

    @NonNull
    public final TextView logoutButton;

    public UserInfoBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull LinearLayout avatarRow, @NonNull ImageView avatarImage,
            @NonNull NicknameIdView nicknameView, @NonNull TextView detailEntry,
            @NonNull LinearLayout nicknameRow, @NonNull TextView nicknameText,
            @NonNull TextView userIdText, @NonNull TextView copyIdText,
            @NonNull LinearLayout emailRow, @NonNull TextView emailText,
            @NonNull LinearLayout phoneRow, @NonNull TextView phoneText,
            @NonNull LinearLayout passwordRow, @NonNull LinearLayout googleRow,
            @NonNull TextView googleText, @NonNull LinearLayout wechatRow,
            @NonNull TextView wechatText, @NonNull LinearLayout qqRow, @NonNull TextView qqText,
            @NonNull LinearLayout weiboRow, @NonNull TextView weiboText,
            @NonNull TextView depositItem, @NonNull TextView notificationItem,
            @NonNull TextView transitionItem, @NonNull TextView transitionSettingItem,
            @NonNull TextView syncButton, @NonNull LinearLayout cancelAccountRow,
            @NonNull TextView logoutButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.avatarRow = avatarRow;
        this.avatarImage = avatarImage;
        this.nicknameView = nicknameView;
        this.detailEntry = detailEntry;
        this.nicknameRow = nicknameRow;
        this.nicknameText = nicknameText;
        this.userIdText = userIdText;
        this.copyIdText = copyIdText;
        this.emailRow = emailRow;
        this.emailText = emailText;
        this.phoneRow = phoneRow;
        this.phoneText = phoneText;
        this.passwordRow = passwordRow;
        this.googleRow = googleRow;
        this.googleText = googleText;
        this.wechatRow = wechatRow;
        this.wechatText = wechatText;
        this.qqRow = qqRow;
        this.qqText = qqText;
        this.weiboRow = weiboRow;
        this.weiboText = weiboText;
        this.depositItem = depositItem;
        this.notificationItem = notificationItem;
        this.transitionItem = transitionItem;
        this.transitionSettingItem = transitionSettingItem;
        this.syncButton = syncButton;
        this.cancelAccountRow = cancelAccountRow;
        this.logoutButton = logoutButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.avatar_row;
            LinearLayout avatarRow = ViewBindings.findChildViewById(rootView, id);
            if (avatarRow == null) {
                break missingId;
            }

            id = R.id.avatar_image;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.nickname_view;
            NicknameIdView nicknameView = ViewBindings.findChildViewById(rootView, id);
            if (nicknameView == null) {
                break missingId;
            }

            id = R.id.detail_entry;
            TextView detailEntry = ViewBindings.findChildViewById(rootView, id);
            if (detailEntry == null) {
                break missingId;
            }

            id = R.id.nickname_row;
            LinearLayout nicknameRow = ViewBindings.findChildViewById(rootView, id);
            if (nicknameRow == null) {
                break missingId;
            }

            id = R.id.nickname_text;
            TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
            if (nicknameText == null) {
                break missingId;
            }

            id = R.id.user_id_text;
            TextView userIdText = ViewBindings.findChildViewById(rootView, id);
            if (userIdText == null) {
                break missingId;
            }

            id = R.id.copy_id_text;
            TextView copyIdText = ViewBindings.findChildViewById(rootView, id);
            if (copyIdText == null) {
                break missingId;
            }

            id = R.id.email_row;
            LinearLayout emailRow = ViewBindings.findChildViewById(rootView, id);
            if (emailRow == null) {
                break missingId;
            }

            id = R.id.email_text;
            TextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = R.id.phone_row;
            LinearLayout phoneRow = ViewBindings.findChildViewById(rootView, id);
            if (phoneRow == null) {
                break missingId;
            }

            id = R.id.phone_text;
            TextView phoneText = ViewBindings.findChildViewById(rootView, id);
            if (phoneText == null) {
                break missingId;
            }

            id = R.id.password_row;
            LinearLayout passwordRow = ViewBindings.findChildViewById(rootView, id);
            if (passwordRow == null) {
                break missingId;
            }

            id = R.id.google_row;
            LinearLayout googleRow = ViewBindings.findChildViewById(rootView, id);
            if (googleRow == null) {
                break missingId;
            }

            id = R.id.google_text;
            TextView googleText = ViewBindings.findChildViewById(rootView, id);
            if (googleText == null) {
                break missingId;
            }

            id = R.id.wechat_row;
            LinearLayout wechatRow = ViewBindings.findChildViewById(rootView, id);
            if (wechatRow == null) {
                break missingId;
            }

            id = R.id.wechat_text;
            TextView wechatText = ViewBindings.findChildViewById(rootView, id);
            if (wechatText == null) {
                break missingId;
            }

            id = R.id.qq_row;
            LinearLayout qqRow = ViewBindings.findChildViewById(rootView, id);
            if (qqRow == null) {
                break missingId;
            }

            id = R.id.qq_text;
            TextView qqText = ViewBindings.findChildViewById(rootView, id);
            if (qqText == null) {
                break missingId;
            }

            id = R.id.weibo_row;
            LinearLayout weiboRow = ViewBindings.findChildViewById(rootView, id);
            if (weiboRow == null) {
                break missingId;
            }

            id = R.id.weibo_text;
            TextView weiboText = ViewBindings.findChildViewById(rootView, id);
            if (weiboText == null) {
                break missingId;
            }

            id = R.id.deposit_item;
            TextView depositItem = ViewBindings.findChildViewById(rootView, id);
            if (depositItem == null) {
                break missingId;
            }

            id = R.id.notification_item;
            TextView notificationItem = ViewBindings.findChildViewById(rootView, id);
            if (notificationItem == null) {
                break missingId;
            }

            id = R.id.transition_item;
            TextView transitionItem = ViewBindings.findChildViewById(rootView, id);
            if (transitionItem == null) {
                break missingId;
            }

            id = R.id.transition_setting_item;
            TextView transitionSettingItem = ViewBindings.findChildViewById(rootView, id);
            if (transitionSettingItem == null) {
                break missingId;
            }

            id = R.id.sync_button;
            TextView syncButton = ViewBindings.findChildViewById(rootView, id);
            if (syncButton == null) {
                break missingId;
            }

            id = R.id.cancel_account_row;
            LinearLayout cancelAccountRow = ViewBindings.findChildViewById(rootView, id);
            if (cancelAccountRow == null) {
                break missingId;
            }

            id = R.id.logout_button;
            TextView logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            return new UserInfoBinding((LinearLayout) rootView, toolbar, avatarRow, avatarImage,
                    nicknameView, detailEntry, nicknameRow, nicknameText, userIdText, copyIdText,
                    emailRow, emailText, phoneRow, phoneText, passwordRow, googleRow, googleText,
                    wechatRow, wechatText, qqRow, qqText, weiboRow, weiboText, depositItem,
                    notificationItem, transitionItem, transitionSettingItem, syncButton,
                    cancelAccountRow, logoutButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
