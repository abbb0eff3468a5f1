/*
 * Holds the text for a multi-step flow: start prompts, selection titles, result messages, a target
 * link, a permission warning and input prompts. All string fields are public and filled when an
 * instance is constructed. Most come from app string resources through the application instance,
 * while the two URL fields start from fixed addresses.
 */
package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

@Keep
public class ChallengeConfig {
    /**
     * Every initializer calls GetAwayApplication.getInstance(), so an instance can only be built
     * once the application object exists. The strings are resolved in whatever locale is active at
     * construction time.
     */
    public String startTitle = GetAwayApplication.getInstance().getString(R.string.challenge_config_start_title);
    public String startSubTitle = GetAwayApplication.getInstance().getString(R.string.challenge_config_start_sub_title);
    public String startAgainTitle = GetAwayApplication.getInstance().getString(R.string.challenge_config_start_again_title);
    public String startAgainSubTitle = GetAwayApplication.getInstance().getString(R.string.challenge_config_start_again_sub_title);
    public String startConfirm = GetAwayApplication.getInstance().getString(R.string.challenge_config_start_confirm);
    public String startNegative = GetAwayApplication.getInstance().getString(R.string.challenge_config_start_negative);
    /**
     * A formatted string: the app name resource is substituted into the
     * why_can_make_you_use_phone_less template. The app name is taken from a different R class
     * than the other strings.
     */
    public String whyEffectsTitle = GetAwayApplication.getInstance().getString(R.string.why_can_make_you_use_phone_less, GetAwayApplication.getInstance().getString(com.qq.e.R.string.app_name));
    /**
     * This is a fixed literal rather than a resource, so it does not change with the app language.
     */
    public String whyEffectsUrl = "https://articles.example/why-effects";

    public String selectTitle = GetAwayApplication.getInstance().getString(R.string.challenge_config_select_title);
    public String selectSubTitle = GetAwayApplication.getInstance().getString(R.string.challenge_config_select_sub_title);
    public String selectAgainSubTitle = GetAwayApplication.getInstance().getString(R.string.challenge_config_select_again_sub_title);
    /**
     * There are seven result texts: a base checkResult, plus bigger, smaller and almost variants,
     * each of which also has an Again counterpart.
     */
    public String checkResult = GetAwayApplication.getInstance().getString(R.string.challenge_config_check_result);
    public String checkResultBigger = GetAwayApplication.getInstance().getString(R.string.challenge_config_check_result_bigger);
    public String checkResultSmaller = GetAwayApplication.getInstance().getString(R.string.challenge_config_check_result_smaller);
    public String checkResultAlmost = GetAwayApplication.getInstance().getString(R.string.challenge_config_check_result_almost);
    public String checkResultAgainBigger = GetAwayApplication.getInstance().getString(R.string.challenge_config_check_result_again_bigger);
    public String checkResultAgainSmaller = GetAwayApplication.getInstance().getString(R.string.challenge_config_check_result_again_smaller);
    public String checkResultAgainAlmost = GetAwayApplication.getInstance().getString(R.string.challenge_config_check_result_again_almost);

    public String gotoSetTarget = GetAwayApplication.getInstance().getString(R.string.challenge_config_goto_set_target);
    public String permissionDangerousTitle = GetAwayApplication.getInstance().getString(R.string.challenge_config_permission_dangerous_title);
    /**
     * Also a fixed literal rather than a resource.
     */
    public String permissionDangerousUrl = "https://docs.example/permission-dangerous";

    public String oldTitle = GetAwayApplication.getInstance().getString(R.string.challenge_config_old_title);
    public String inputTitle = GetAwayApplication.getInstance().getString(R.string.challenge_config_input_title);
    public String inputEdit = GetAwayApplication.getInstance().getString(R.string.challenge_config_input_edit);
    public String inputToBigger = GetAwayApplication.getInstance().getString(R.string.challenge_config_input_to_bigger);
    public String inputToSmall = GetAwayApplication.getInstance().getString(R.string.challenge_config_input_to_small);
    public String inputConfirm = GetAwayApplication.getInstance().getString(R.string.challenge_config_input_confirm);
}
