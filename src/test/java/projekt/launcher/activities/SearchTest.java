/*
 * Checks the settings search. SearchFragment filters an index of preferences by the typed query,
 * lists the matches with their owning screen, opens that screen on a tap and closes back to the
 * home screen. SettingsActivity.preferenceOwners maps each indexed Preference to its owner, and
 * the second test requires every entry but the weather location to have a summary. That test also
 * searches again after a theme change has rebuilt the settings.
 */
package projekt.launcher.activities;

import static org.junit.Assert.*;
import static projekt.launcher.activities.NavigationTest.*;

import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.DockFragment;
import app.HomePreferencesFragment;
import app.SearchFragment;
import app.SmartspacePreferencesFragment;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {

    @After
    public void close() {
        NavigationTest.closeOpened();
    }

    @Test
    public void searchListsMatchesOpensTheirScreenAndCloses() {
        SettingsActivity a = open(null);
        idle();
        a.findViewById(R.id.search).performClick();
        idle();
        SearchFragment search = (SearchFragment) a.findVisibleFragment();
        RecyclerView list = search.recyclerView;
        TextView notFound = search.notFoundContainer.findViewById(R.id.search_not_found);

        // setQuery with false changes the text without submitting it, and idling lets the list
        // refresh.
        search.searchView.setQuery("do", false);
        idle();
        // A two-letter query lists nothing and also keeps the not-found message hidden, while an
        // unmatched longer query shows the message with the query in quotes.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(notFound.isShown());

        search.searchView.setQuery("zzzq", false);
        idle();
        assertTrue(notFound.isShown());
        assertEquals("No settings found for \"zzzq\"", notFound.getText().toString());

        // The upper-case "WHICH EVENTS" still matches one entry, so matching ignores case; the
        // result row names its screen by class name, SmartspacePreferencesFragment.
        search.searchView.setQuery("WHICH EVENTS", false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(find(list, "SmartspacePreferencesFragment"));
        tap(a, "Choose which events the smartspace shows");
        assertTrue(a.findVisibleFragment() instanceof SmartspacePreferencesFragment);

        // Back from the opened result lands on the home screen, not on the search list.
        a.onBackPressed();
        idle();
        assertTrue(a.findVisibleFragment() instanceof HomePreferencesFragment);
        a.findViewById(R.id.search).performClick();
        idle();
        search = (SearchFragment) a.findVisibleFragment();
        // Clearing the query and iconifying the SearchView closes search, returns to the home
        // screen and shows the search button again.
        search.searchView.setQuery("", false);
        search.searchView.setIconified(true);
        idle();
        assertTrue(a.findVisibleFragment() instanceof HomePreferencesFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search).getVisibility());
    }

    @Test
    public void everyIndexedSettingIsFoundAlsoAfterTheSettingsRebuild() {
        SettingsActivity a = open(null);
        idle();
        for (Preference pref : SettingsActivity.preferenceOwners.keySet()) {
            if (!"pref_weather_owm_location".equals(pref.getKey())) { // its summary is the place set
                // A failing entry is reported by its title.
                assertFalse(pref.getTitle().toString(), TextUtils.isEmpty(pref.getSummary()));
            }
        }
        RecyclerView list = search(a, "weather");
        assertNotNull(find(list, "Show the current weather in the smartspace"));
        a.onBackPressed();
        idle();
        // Search is reopened from the home screen for each query, and tapping the dock result
        // opens DockFragment.
        list = search(a, "icon");
        assertNotNull(find(list, "Text color of the home screen icons"));
        tap(a, "Size, text, text shadow and colors of the dock icons");
        assertTrue(a.findVisibleFragment() instanceof DockFragment);

        a.onBackPressed();
        idle();
        tap(a, "Colors");
        ((ListPreference) ((PreferenceFragmentCompat) a.findVisibleFragment())
                .findPreference("pref_launcher_theme")).setValue("light_theme");
        idle();
        // After the rebuild, the activity is fetched from the controller again instead of reusing
        // a, and the search index must still find the weather entry.
        a = OPENED.get(0).get();
        assertFalse(a.isDestroyed());
        assertNotNull(find(search(a, "weather"), "Show the current weather in the smartspace"));
    }

    /**
     * Opens search with the home screen's search button, types the query without submitting it and
     * returns the result list once the main looper is idle.
     */
    private static RecyclerView search(SettingsActivity a, String query) {
        a.findViewById(R.id.search).performClick();
        idle();
        SearchFragment search = (SearchFragment) a.findVisibleFragment();
        search.searchView.setQuery(query, false);
        idle();
        return search.recyclerView;
    }

}
