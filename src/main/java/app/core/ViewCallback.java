package app.core;

import android.view.View;

public interface ViewCallback {
   /**
    * Called for one view together with its ViewInfo.
    */
   void bind(View view, ViewInfo viewInfo);
}
