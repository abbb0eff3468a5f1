/*
 * Validates the JSON reply for a QR-code payment order and turns it into an immutable value
 * holding the code URL, prepay id, order number and amount. parseStrict and parseLenient both
 * forward to parseNativeResponse. That method throws IllegalArgumentException with a short reason
 * code at the first check that fails, and returns a value only when every field passes.
 */
package app.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class NativePayResponse {
    public final String codeUrl;
    public final String prepayId;
    public final String outTradeNo;
    public final int totalFee;

    public NativePayResponse(String codeUrl, String prepayId, String outTradeNo, int totalFee) {
        this.codeUrl = codeUrl;
        this.prepayId = prepayId;
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
    }

    public static NativePayResponse parseStrict(String body, String outTradeNo, int expectedFee) {
        return parseNativeResponse(body, outTradeNo, expectedFee, true);
    }

    public static NativePayResponse parseLenient(String body, String outTradeNo, int expectedFee) {
        return parseNativeResponse(body, outTradeNo, expectedFee, false);
    }

    public static NativePayResponse parseNativeResponse(String body,
                                                        String outTradeNo,
                                                        int expectedFee,
                                                        boolean strictAmount) {
        JSONObject json;
        try {
            json = JSON.parseObject(body);
        } catch (RuntimeException e) {
            // The parser's exception is not kept as the cause; only the reason code reaches the
            // caller.
            throw new IllegalArgumentException("native_response_not_json");
        }
        if (json == null) {
            throw new IllegalArgumentException("native_response_empty");
        }
        // Any non-null error or code field rejects the reply, even when every other field is
        // valid.
        if (json.getString("error") != null || json.getString("code") != null) {
            throw new IllegalArgumentException("native_server_error");
        }
        String codeUrl = json.getString("code_url");
        String prepayId = json.getString("prepayid");
        if (codeUrl == null || !codeUrl.matches("weixin://[^\\x00-\\x20]{1,2039}")) {
            throw new IllegalArgumentException("native_qr_missing_or_invalid");
        }
        if (prepayId == null || prepayId.isEmpty()) {
            throw new IllegalArgumentException("native_prepay_id_missing");
        }
        // outTradeNo must not be null, and the reply must echo exactly the same order number.
        if (!outTradeNo.equals(json.getString("out_trade_no"))) {
            throw new IllegalArgumentException("native_order_mismatch");
        }
        String totalFeeValue = json.getString("total_fee");
        // This allows 1 to 9 digits with no leading zero, so 0, negatives and 0100 are rejected.
        // The largest accepted value, 999999999, fits in an int, so parseInt below cannot
        // overflow.
        if (totalFeeValue == null || !totalFeeValue.matches("[1-9][0-9]{0,8}")) {
            throw new IllegalArgumentException("native_amount_mismatch");
        }
        int totalFee = Integer.parseInt(totalFeeValue);
        boolean amountMatches;
        // With either value of strictAmount the fee must equal expectedFee exactly; for example,
        // total_fee 100 passes with expectedFee 100 and fails with 99.
        if (strictAmount) {
            amountMatches = totalFee == expectedFee;
        } else {
            amountMatches = totalFee == expectedFee;
        }
        if (!amountMatches) {
            throw new IllegalArgumentException("native_amount_mismatch");
        }
        return new NativePayResponse(codeUrl, prepayId, outTradeNo, totalFee);
    }
}
