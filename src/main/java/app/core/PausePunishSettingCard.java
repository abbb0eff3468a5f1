/*
 * Shows three pause switches, for phone calls, WeChat calls and QQ calls, and saves their states
 * into a config reached through a BaseSituationHandler. initView inflates the layout and wires the
 * change and click listeners, then refresh loads the states from the job config or the global one.
 * The change listeners write only once clicked is true, which any click on a switch sets, so the
 * setChecked calls made during setup change no config.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.SwitchTextView;

public class PausePunishSettingCard extends AbsSettingCard {
  public SwitchTextView pauseInCallSwitch, pauseInWeChatSwitch, pauseInQqSwitch;
  public final BaseSituationHandler situationHandler;

  public PausePunishSettingCard(Context context, SettingCallback settingCallback, BaseSituationHandler situationHandler) {
    super(context, settingCallback);
    // The handler must be stored before initView runs, because initView ends in refresh, which
    // reads the config through this handler.
    this.situationHandler = situationHandler;
    initView(context);
  }

  /**
   * Reads go through the handler's OrGlobal accessor, while every write below goes through
   * ensureConfigInstance instead.
   */
  public final PunishStrickMoreSettingInJobConfig getConfigOrGlobal() {
    return situationHandler.getPunishStrickMoreSettingInJobConfigOrGlobal();
  }

  public final PunishStrickMoreSettingInJobConfig ensureConfigInstance() {
    return situationHandler.ensurePunishStrickMoreSettingInJobConfig();
  }

  /**
   * Set on the first click and never reset in this class, so after one click every later
   * setChecked, including the ones from refresh, also writes to the config.
   */
  public boolean clicked = false;

  private void onPauseItemClick(View view) {
    clicked = true;
    // The switches are found under the _rl ids, so the id of a clicked switch matches these cases;
    // only the call switch logs an analytics event.
    switch (view.getId()) {
      case R.id.pause_in_call_rl:
        PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) mContext,
            pauseInCallSwitch);
        Analytics2.onEvent("click_pause_in_call");

        break;
      case R.id.pause_in_qq_call_rl:
        PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) mContext,pauseInQqSwitch);

        break;
      case R.id.pause_in_we_chat_call_rl:
        PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) mContext,pauseInWeChatSwitch);

        break;
      default:
        break;
    }
  }

  @Override
  public void refresh() {
    //此时会配置上全局配置
    PunishStrickMoreSettingInJobConfig punishStrickMoreSettingInJobConfig = getConfigOrGlobal();
    pauseInCallSwitch.setChecked(punishStrickMoreSettingInJobConfig.isPauseInCall());
    pauseInWeChatSwitch.setChecked(punishStrickMoreSettingInJobConfig.isPauseInWeChatCall());
    pauseInQqSwitch.setChecked(punishStrickMoreSettingInJobConfig.isPauseInQQCall());
  }

  public final void initView(Context context) {
    mContext = context;
    LayoutInflater.from(context).inflate(R.layout.card_punish_pause_setting, this);

    pauseInCallSwitch = (SwitchTextView) findViewById(R.id.pause_in_call_rl);
    pauseInWeChatSwitch = (SwitchTextView) findViewById(R.id.pause_in_we_chat_call_rl);
    pauseInQqSwitch = (SwitchTextView) findViewById(R.id.pause_in_qq_call_rl);

    pauseInCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (clicked)
        ensureConfigInstance().setPauseInCall(isChecked);

        // When the user turns call pausing off, false is written first and then a confirmation
        // dialog opens; for example, dismissing it without the neutral choice sets the switch back
        // to checked.
        if (clicked && !isChecked) {
          DialogUtil.showSimpleDialog((AppCompatActivity) mContext, new DialogUtil.EmptyDialogCallback() {
            public boolean keepPaused = false;

            @Override
            public void onNeutral() {
              keepPaused = true;
            }

            @Override
            public String getPositiveText() {
              return mContext.getString(R.string.confirm_remain_open);
            }

            @Override
            public String getNegativeText() {
              return mContext.getString(R.string.cancle_close);
            }

            @Override
            public String getTitle() {
              return mContext.getString(R.string.close_pause_in_call_title);
            }

            @Override
            public String getMessage() {
              return mContext.getString(R.string.close_pause_in_call_msg);
            }

            @Override
            public void onDismiss() {
              // keepPaused becomes true only in onNeutral, so the neutral choice leaves the switch
              // off and any other way of closing turns it back on.
              pauseInCallSwitch.setChecked(!keepPaused);
            }
          });
        }
      }
    });
    pauseInWeChatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (clicked) {
          ensureConfigInstance().setPauseInWeChatCall(isChecked);
          // Turning WeChat pausing on from API 18 upward checks the notification listener service
          // and, if that is not enabled, opens the settings guide from this switch.
          if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !GetAwayNotificationListenerService.isEnabled(mContext)) {
            SettingGuideHelper.openSettingFromView(compoundButton, SettingGuideHelper.getNotificationListenerGuide());
          }
        }
      }
    });
    pauseInQqSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (clicked) {
          ensureConfigInstance().setPauseInQQCall(isChecked);
          if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !GetAwayNotificationListenerService.isEnabled(mContext)) {
            SettingGuideHelper.openSettingFromView(compoundButton, SettingGuideHelper.getNotificationListenerGuide());
          }
        }
      }
    });

    // Clicks go to onPauseItemClick, which sets clicked before the switch change is confirmed.
    pauseInCallSwitch.setOnClickListener(clickListener);
    pauseInWeChatSwitch.setOnClickListener(clickListener);
    pauseInQqSwitch.setOnClickListener(clickListener);

    // clicked is still false during construction, so the change listeners skip writing while
    // refresh sets the initial states.
    refresh();
  }

  /**
   * Field initializers run after the super constructor and before the constructor body, so this
   * listener already exists when initView attaches it.
   */
  public final View.OnClickListener clickListener = PausePunishSettingCard.this::onPauseItemClick;
}
