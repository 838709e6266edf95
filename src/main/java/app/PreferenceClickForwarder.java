/*
 * Forwards preference clicks to WeatherPreferenceHandler.handleClick with the handler given at
 * construction, and returns that result as the click's handled flag.
 */
package app;

import android.support.v7.preference.Preference;

public final class PreferenceClickForwarder implements Preference.OnPreferenceClickListener {
  private final WeatherPreferenceHandler owner;

  public PreferenceClickForwarder(WeatherPreferenceHandler owner) {
    this.owner = owner;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    return WeatherPreferenceHandler.handleClick(owner, preference);
  }
}
