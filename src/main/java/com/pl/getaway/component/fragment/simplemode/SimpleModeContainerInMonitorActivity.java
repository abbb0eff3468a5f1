package com.pl.getaway.component.fragment.simplemode;

/**
 * SimpleModeContainerActivity under its own component name, meant to run in the ":monitor"
 * process, for pages that show data kept by that process (the filtered notices).
 */
public class SimpleModeContainerInMonitorActivity extends SimpleModeContainerActivity {
}
