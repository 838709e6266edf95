/*
 * Searches the settings screens by preference summary and lists the matches. The search field
 * lives in the options menu, and each text change calls filterPreferences, which scans
 * SettingsActivity.preferenceOwners, keeps matching preferences with their owning class in
 * insertion order and hands them to SearchAdapter. Tapping a result instantiates the owning class
 * as a fragment, shows it in place of the search and hides the keyboard. recyclerView,
 * notFoundContainer and adapter are set in onCreateView, so filterPreferences must not run before
 * it.
 */
package app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.preference.Preference;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.SettingsActivity;

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {

	/**
	 * Shown in place of the list when a query of three or more characters finds nothing.
	 */
	public LinearLayout notFoundContainer;
	public RecyclerView recyclerView;
	public SearchAdapter adapter;

	public SearchView searchView;

	public static final String TAG = "SearchFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Enable this fragment's options menu
		setHasOptionsMenu(true);

		// Inflated without a parent; the fragment manager attaches the returned view.
		final View v = inflater.inflate(projekt.launcher.R.layout.search_fragment, null, false);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		adapter = new SearchAdapter();
		recyclerView = v.findViewById(projekt.launcher.R.id.recycler_view);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);

		notFoundContainer = v.findViewById(projekt.launcher.R.id.search_not_found_container);

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(projekt.launcher.R.menu.search_menu_activity, menu);
		MenuItem search = menu.findItem(projekt.launcher.R.id.action_search);
		searchView = (SearchView) search.getActionView();
		int accentColor = Themes.getColorAccent(this.getActivity());
		int iconColor = this.getResources().getColor(projekt.launcher.R.color.settings_icon_color);

		ImageView closeButton = searchView.findViewById(projekt.launcher.R.id.search_close_btn);
		SearchView.SearchAutoComplete searchTextView = searchView.findViewById(projekt.launcher.R.id.search_src_text);
		closeButton.setColorFilter(iconColor);
		searchTextView.setHintTextColor(accentColor);
		searchTextView.setTextColor(accentColor);
		Utilities.setSearchHintColor(searchView, iconColor);
		Utilities.setCursorColor(searchTextView, accentColor);
		searchView.setOnCloseListener(new SearchCloseListener(this));
		// Integer.MAX_VALUE removes the width cap so the field can fill the toolbar.
		searchView.setMaxWidth(Integer.MAX_VALUE);
		searchView.setOnQueryTextListener(this);
		searchView.setIconifiedByDefault(true);
		searchView.setFocusable(true);
		// Expanded at once despite iconified-by-default, and focused so the forced keyboard below
		// types straight into it.
		searchView.setIconified(false);
		searchView.requestFocusFromTouch();

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// False leaves submit to SearchView's default handling; results already follow each text
		// change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return filterPreferences(newText);
	}

	public boolean filterPreferences(String query) {
		// Matching ignores case because query and summary are both lowercased, so "Icon" matches a
		// summary containing "icon".
		final String lowerQuery = query.toLowerCase();
		LinkedHashMap<Preference, Class> newResults = new LinkedHashMap<>();
		for (Map.Entry<Preference, Class> prefAndClass : SettingsActivity.preferenceOwners.entrySet()) {
			final Preference pref = prefAndClass.getKey();
			final Class prefClass = prefAndClass.getValue();
			if (pref == null) {
				continue;
			}
			// Without a running launcher every preference is skipped
			boolean toContinue = true;
			Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
			// With a launcher running, a preference is skipped only when its key is in the
			// launcher's excluded list.
			if (launcher != null) {
				toContinue = false;
				List<String> list = ((ProjektLauncher) launcher).getExcludedPreferences();
				for (String key : list) {
					if (key.equals(pref.getKey())) {
						toContinue = true;
						break;
					}
				}
			}
			if (toContinue) {
				continue;
			}

			final CharSequence summaryChar = pref.getSummary();
			String summary = "";
			if (summaryChar != null) {
				summary = summaryChar.toString().toLowerCase();
			}

			// A preference is kept only when the query has at least three characters and occurs in
			// its non-empty summary; titles are not searched, so "ic" matches nothing while "ico"
			// can.
			if (TextUtils.isEmpty(lowerQuery) || lowerQuery.length() <= 2 || TextUtils.isEmpty(summary) || !summary.contains(lowerQuery)) {
				continue;
			}

			// When a preference appears more than once, the first owning class seen is kept.
			if (!newResults.containsKey(pref)) {
				newResults.put(pref, prefClass);
			}
		}

		// An empty query shows the list with no rows and no not-found message.
		if (TextUtils.isEmpty(query)) {
			newResults.clear();
			recyclerView.setVisibility(View.VISIBLE);
			notFoundContainer.setVisibility(View.GONE);
		} else if (newResults.isEmpty() && !TextUtils.isEmpty(query) && query.length() > 2) {
			recyclerView.setVisibility(View.GONE);
			notFoundContainer.setVisibility(View.VISIBLE);
			TextView notFoundText = notFoundContainer.findViewById(projekt.launcher.R.id.search_not_found);
			notFoundText.setText(getResources().getString(projekt.launcher.R.string.pref_search_not_found, query));
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			notFoundContainer.setVisibility(View.GONE);
		}

		// Results are replaced wholesale and every row is redrawn.
		adapter.results.clear();
		adapter.results.putAll(newResults);
		adapter.notifyDataSetChanged();
		// True marks the text change as handled.
		return true;
	}

	@Override
	public void onPause() {
		SettingsActivity activity = (SettingsActivity) this.getActivity();
		// Leaving the search (back, close, a result) has shown the button again already.
		if (activity != null && !isRemoving()) {
			activity.setSearchVisible(false);
		}
		super.onPause();
	}

	/**
	 * Holds only the row view; onBindViewHolder looks up its child views on every bind.
	 */
	private static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View v) {
			super(v);

		}
	}

	class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * Keyed by preference, valued by the owning screen's class; insertion order sets row
		 * order.
		 */
		public LinkedHashMap<Preference, Class> results = new LinkedHashMap<>();

		@Override
		public int getItemCount() {
			return results.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(projekt.launcher.R.layout.search_item, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Keys and values are copied in the same iteration order, so one index in both lists
			// refers to one entry; the copy is made on every bind.
			List<Preference> prefList = new ArrayList<>(results.keySet());
			List<Class> classList = new ArrayList<>(results.values());
			final Preference pref = prefList.get(position);
			final Class prefClass = classList.get(position);
			// Classes not listed in the switch keep their simple name as the category label.
			String subCategory = prefClass.getSimpleName();
			final String prefClassName = prefClass.getSimpleName();

			switch (prefClassName) {
				case "IconographyFragment": {
					subCategory = getOuter().getResources().getString(projekt.launcher.R.string.home_category_theme_subcategory_iconography);
					break;
				}
				case "PreferenceChangeHandler": {
					subCategory = getOuter().getResources().getString(projekt.launcher.R.string.home_category_theme_subcategory_colors);
					break;
				}
				case "TypographyFragment": {
					subCategory = getOuter().getResources().getString(projekt.launcher.R.string.home_category_theme_subcategory_typography);
					break;
				}
				case "GridsFragment": {
					subCategory = getOuter().getResources().getString(projekt.launcher.R.string.home_category_layout_subcategory_grids);
					break;
				}
				case "InterfaceFragment": {
					subCategory = getOuter().getResources().getString(projekt.launcher.R.string.home_category_layout_subcategory_interface);
					break;
				}
				case "PrefDefaults": {
					subCategory = getOuter().getResources().getString(projekt.launcher.R.string.home_category_layout_subcategory_widgets);
					break;
				}
				case "AnimationsFragment": {
					subCategory = getOuter().getResources().getString(projekt.launcher.R.string.home_category_behaviour_subcategory_animations);
					break;
				}
				case "GesturesFragment": {
					subCategory = getOuter().getResources().getString(projekt.launcher.R.string.home_category_behaviour_subcategory_gestures);
					break;
				}
				case "BackupResetActivity": {
					subCategory = getOuter().getResources().getString(projekt.launcher.R.string.home_category_backup_reset_subcategory_backup_reset);
					break;
				}
				case "DebuggingFragment": {
					subCategory = getOuter().getResources().getString(projekt.launcher.R.string.home_category_advanced_subcategory_debugging);
					break;
				}
			}

			final Drawable icon = pref.getIcon();
			// The row title is the summary, the text the query matched against.
			final CharSequence title = pref.getSummary();

			TextView titleTextView = holder.itemView.findViewById(projekt.launcher.R.id.title);
			TextView subCategoryTextView = holder.itemView.findViewById(projekt.launcher.R.id.summary);
			ImageView iconImageView = holder.itemView.findViewById(projekt.launcher.R.id.icon);

			titleTextView.setText(title);
			subCategoryTextView.setText(subCategory);
			iconImageView.setImageDrawable(icon);
			holder.itemView.setOnClickListener(view -> {
				SettingsActivity activity = (SettingsActivity) getOuter().getActivity();
				if (activity != null) {
					String className = prefClass.getSimpleName();
					try {
						// Needs a public no-argument constructor; an instantiation failure is
						// logged and the tap does nothing else.
						Fragment fragment = (Fragment) prefClass.newInstance();
						if (fragment != null) {
							// Pops the top back-stack entry before showing the chosen screen, so
							// the search does not remain stacked beneath it.
							activity.getSupportFragmentManager().popBackStack();
							SettingsActivity.showFragment(activity, fragment);
							InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							View currentFocus = activity.getCurrentFocus();
							// When nothing has focus a new View stands in, so there is still a
							// view to take a window token from.
							if (currentFocus == null) {
								currentFocus = new View(activity);
							}
							if (imm != null) {
								imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
							}
						}
					} catch (java.lang.InstantiationException | IllegalAccessException e) {
						Log.e(TAG, "failed to launch fragment " + className, e);
					}
				}
			});
		}

		/**
		 * Gives the adapter and its click lambda the enclosing fragment for resources and the
		 * activity.
		 */
		private SearchFragment getOuter() {
			return SearchFragment.this;
		}
	}

	/**
	 * Pops the top back-stack entry, shows the activity's search button again and hides the
	 * keyboard; returns true when attached to an activity, false when detached and nothing was
	 * done.
	 */
	public static boolean closeAndHideKeyboard(SearchFragment searchFragment) {
		SettingsActivity activity = (SettingsActivity) searchFragment.getActivity();
		if (activity != null) {
			activity.getSupportFragmentManager().popBackStack();
			activity.showSearchButton();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = activity.getCurrentFocus();
			if (view == null) {
				view = new View(activity);
			}
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			return true;
		}
		return false;
	}
}
