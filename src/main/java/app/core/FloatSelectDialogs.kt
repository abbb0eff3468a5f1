/*
 * Packs a title, message, three button labels, three button action strings and an optional
 * PendingIntent into an Intent's extras. That Intent is then passed to FloatSelectDialog, which is
 * started with init(null). The plain entry point forwards everything to the local variant with the
 * local-broadcast flag set to true. The receiving side reads the data back only by these extra key
 * strings, so the keys must match on both sides.
 */
package app.core

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils

object FloatSelectDialogs {
  /**
   * 通过悬浮窗的方式显示任意文字，并可以自定义按钮事件
   */
  fun showFloatSelectDialog(
    context: Context, title: String, msg: String,
    positive: String, negative: String, netural: String, positiveAction: String,
    negativeAction: String, neturalAction: String, intent: PendingIntent?
  ) {
    // Always passes isLocal = true.
    showFloatSelectDialogLocal(
      context,
      title,
      msg,
      positive,
      negative,
      netural,
      positiveAction,
      negativeAction,
      neturalAction,
      intent,
      true
    )
  }

  /**
   * 通过悬浮窗的方式显示任意文字，并可以自定义按钮事件
   * @param isLocal 是否使用本地广播
   */
  fun showFloatSelectDialogLocal(
    context: Context, title: String, msg: String,
    positive: String, negative: String, netural: String, positiveAction: String,
    negativeAction: String, neturalAction: String, intent: PendingIntent?, isLocal: Boolean
  ) {
    // The Intent only carries extras; no component or action is set on it, only
    // FLAG_ACTIVITY_NEW_TASK.
    val floatIntent = Intent()
    floatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Each text extra is added only when it is non-empty, so the reader sees a missing key instead
    // of an empty string.
    if (!TextUtils.isEmpty(title)) floatIntent.putExtra(
      "float_select_title",
      title
    )
    if (!TextUtils.isEmpty(title)) floatIntent.putExtra(
      "float_select_title",
      title
    )
    if (!TextUtils.isEmpty(msg)) floatIntent.putExtra("float_select_msg", msg)
    if (!TextUtils.isEmpty(positive)) floatIntent.putExtra(
      "float_select_positive",
      positive
    )
    if (!TextUtils.isEmpty(negative)) floatIntent.putExtra(
      "float_select_negative",
      negative
    )
    if (!TextUtils.isEmpty(netural)) floatIntent.putExtra(
      "float_select_netural",
      netural
    )
    if (!TextUtils.isEmpty(positiveAction)) floatIntent.putExtra(
      "float_select_positive_action",
      positiveAction
    )
    if (!TextUtils.isEmpty(negativeAction)) floatIntent.putExtra(
      "float_select_negative_action",
      negativeAction
    )
    if (!TextUtils.isEmpty(neturalAction)) floatIntent.putExtra(
      "float_select_netural_action",
      neturalAction
    )
    // The PendingIntent is stored under a key tied to the positive action. It is skipped entirely
    // when null.
    if (intent != null) floatIntent.putExtra(
      "float_select_positive_action_intent",
      intent
    )
    // Unlike the optional extras, this flag is always written.
    floatIntent.putExtra("float_use_local_broadcast", isLocal)
    FloatSelectDialog(floatIntent).init(null)
  }
}
