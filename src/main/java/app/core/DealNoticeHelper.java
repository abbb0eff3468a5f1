/*
 * Static deal-notice handler taking a result callback and JSON text; its body is empty.
 */
package app.core;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;

public final class DealNoticeHelper {

    public static void handleDealNotice(DealDialogHelper.BreakResultCallback vipContext, @NonNull String jsonInfo) {
    }
}
