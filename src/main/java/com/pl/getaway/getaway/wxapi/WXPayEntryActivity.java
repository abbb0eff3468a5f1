/*
 * Receives the WeChat SDK's callback intents for this app, both when the activity is created and
 * when it is reused, and hands them to the SDK, which calls onResp. A pay response sets the static
 * paySucceeded flag, notifies VipManager's pending callback if one is set, broadcasts the result
 * as a string extra and finishes the activity; other response types leave it open.
 */
package com.pl.getaway.getaway.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.AppLog;
import app.core.VipManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Read by registerApp in onCreate, so it must hold the app id before this activity is started.
     */
    public static String appId = "";

    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI wxApi;
    /**
     * 标记支付是否成功
     */
    public static boolean paySucceeded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each delivery so that a success from an earlier payment is not reported for
        // this one.
        paySucceeded = false;
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        paySucceeded = false;
        // Replaces the stored intent so later getIntent calls see this delivery; the wxApi built
        // in onCreate is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseRequest) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("WXPayEntryActivity", "errCode = " + baseResp.errCode);
        }
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            Intent intent = new Intent("getawaycom.pl.getaway.getaway.wxapi.result.action");
            // Only errCode 0 counts as success; any other code, including a user cancel, takes the
            // failed branch.
            if(baseResp.errCode == 0){//成功
                paySucceeded = true;
                if(VipManager.getInstance().getPendingCallback() != null){
                    VipManager.getInstance().getPendingCallback().onPaySuccess();
                }
                intent.putExtra("com.pl.getaway.getaway.wxapi.result", "wx_pay_result_success");
            }else{//失败与取消
                paySucceeded = false;
                if(VipManager.getInstance().getPendingCallback() != null){
                    VipManager.getInstance().getPendingCallback().onPayFailed();
                }
                intent.putExtra("com.pl.getaway.getaway.wxapi.result", "wx_pay_result_failed");
            }
            // Listeners tell the outcome apart by the result extra, which is either
            // wx_pay_result_success or wx_pay_result_failed.
            sendBroadcast(intent);
            WXPayEntryActivity.this.finish();
        }
    }
}
