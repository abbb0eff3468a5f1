/*
 * Adds a fade to the base page transform: alpha is 1 minus the size of the offset, so 0.25 or
 * -0.25 gives 0.75. Outside that range alpha is left unchanged.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;

public class FadePageTransformer extends BasePageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        super.transformPage(page, position);

        if ( 0 <= position && position <= 1 ) {
            page.setAlpha(1 - position);

        } else if ( -1 < position && position < 0 ) {
            page.setAlpha(position + 1);
        }
    }
}
