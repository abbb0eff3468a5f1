/*
 * Holds the browser-guardian settings in five public fields: four boxed Booleans and one package
 * string. They are filled either all at once through the full constructor or one by one after the
 * empty constructor.
 */
package com.pl.getaway.db.setting;

import androidx.annotation.Keep;

@Keep
public class BrowserGuardianCloudSetting {
    public Boolean switch_enabled;
    public String allowed_packages;
    public Boolean block_disallowed_browsers;
    public Boolean generate_allowed_category;
    public Boolean generate_blocked_category;


    public BrowserGuardianCloudSetting(Boolean enabled, String allowed_packages, Boolean block_disallowed_browsers, Boolean generate_allowed_category, Boolean generate_blocked_category) {
        this.switch_enabled = enabled;
        this.allowed_packages = allowed_packages;
        this.block_disallowed_browsers = block_disallowed_browsers;
        this.generate_allowed_category = generate_allowed_category;
        this.generate_blocked_category = generate_blocked_category;
    }

    /**
     * Every Boolean stays null here until it is assigned.
     */
    public BrowserGuardianCloudSetting() {
    }
}
