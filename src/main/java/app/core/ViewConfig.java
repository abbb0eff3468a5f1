/*
 * Bundles a TargetBuilder, ViewOptions, an enabled flag and a click listener in public fields,
 * with a nested builder.
 */
package app.core;

import android.view.View;

public class ViewConfig {
    public TargetBuilder config;
    public ViewOptions options;
    public boolean enabled;
    public View.OnClickListener clickListener;

    /**
     * Sets only clickListener and config. build() returns the same instance each time, so later
     * setter calls change configs already built.
     */
    public static class ViewConfigBuilder {
        private ViewConfig config = new ViewConfig();
        public ViewConfigBuilder() {};
        public ViewConfig build() {
            return config;
        }

        public ViewConfigBuilder setClickListener(View.OnClickListener clickListener) {
            config.clickListener = clickListener;
            return this;
        }

        public ViewConfigBuilder setConfig(TargetBuilder config) {
            this.config.config = config;
            return this;
        }
    }
}
