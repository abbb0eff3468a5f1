/*
 * Dismissal callback that closes only the given dialog.
 */
package com.pl.getaway.component.Activity.user.deal

import com.pl.getaway.view.Dialog

internal object DismissDialogAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
