package app.core;

import android.view.View;

public interface ViewCallback {
   /**
    * Called for one view together with its NewbieGuideController.
    */
   void bind(View view, NewbieGuideController viewInfo);
}
