package projekt.launcher.activities;

import static org.junit.Assert.*;
import static projekt.launcher.activities.NavigationTest.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

        search.searchView.setQuery("do", false);
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(notFound.isShown());

        search.searchView.setQuery("zzzq", false);
        idle();
        assertTrue(notFound.isShown());
        assertEquals("No settings found for \"zzzq\"", notFound.getText().toString());

        search.searchView.setQuery("WHICH EVENTS", false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(find(list, "SmartspacePreferencesFragment"));
        tap(a, "Choose which events the smartspace shows");
        assertTrue(a.findVisibleFragment() instanceof SmartspacePreferencesFragment);

        a.onBackPressed();
        idle();
        assertTrue(a.findVisibleFragment() instanceof HomePreferencesFragment);
        a.findViewById(R.id.search).performClick();
        idle();
        search = (SearchFragment) a.findVisibleFragment();
        search.searchView.setQuery("", false);
        search.searchView.setIconified(true);
        idle();
        assertTrue(a.findVisibleFragment() instanceof HomePreferencesFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search).getVisibility());
    }
}
