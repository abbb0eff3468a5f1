/*
 * Mutable holder of three public fields; the StartupTask constructor reads nothing from its
 * argument.
 */
package app.core;

public class SettingsState {
  public boolean enabled;
  public String name;
  public int retryCount;

  public SettingsState(StartupTask builder) {
    this();
  }

  public SettingsState() {}
}
