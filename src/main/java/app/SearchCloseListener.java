/*
 * On close, returns what SearchFragment.closeAndHideKeyboard reports; true tells the SearchView
 * not to clear and collapse itself.
 */
package app;

import android.support.v7.widget.SearchView;

/** Closing the search view leaves the search. */
public class SearchCloseListener implements SearchView.OnCloseListener {
    public final SearchFragment fragment;

    public SearchCloseListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClose() {
        return SearchFragment.closeAndHideKeyboard(fragment);
    }
}
