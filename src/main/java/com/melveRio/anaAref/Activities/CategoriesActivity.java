/*
 * Swaps three fragments in one container: a category list, a level view for a chosen level, and a
 * dictionary search driven by the action-bar SearchView. onCreate shows the categories and creates
 * the other two fragments once; later swaps reuse these same instances. Typing in the search field
 * shows the search fragment and forwards the text, while clearing it returns to categories.
 * showLevel is the public way to open a level. onBackPressed goes from the level or search view
 * back to categories, and from categories to MainActivity.
 */
package com.melveRio.anaAref.Activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.fragment.app.FragmentTransaction;

import app.fragments.CategoriesFragment;
import app.fragments.DictionaryFragment;
import app.fragments.LevelFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.R;

public class CategoriesActivity extends MyActivity {

    private DictionaryFragment searchFragment;
    private LevelFragment levelFragment;
    private CategoriesFragment categoryFragment;
    private SearchView searchView;

    /**
     * Replaces the container with the category fragment and records a back-stack entry. With
     * false, the search text is also reset to empty. With true, as passed by the text listener
     * when the field is already empty, the text is left alone. The isFinishing check skips all of
     * this while the activity is closing.
     */
    private void showCategories(boolean resetSearchView) {
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, categoryFragment);
            transaction.addToBackStack(null);
            transaction.commit();
            // Clear the search query
            if (!resetSearchView && searchView != null) {
                searchView.setQuery("", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Chooses a target by which reused fragment is visible: level and search both lead back to
        // categories, and only the category screen leaves for MainActivity.
        if (levelFragment.isVisible()) {
            showCategories(false);
        } else if (categoryFragment.isVisible()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (searchFragment.isVisible()) {
            showCategories(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // categoryFragment is assigned inline here; onBackPressed and showCategories depend on it
        // being non-null.
        fragmentTransaction.replace(R.id.container, categoryFragment = new CategoriesFragment());
        fragmentTransaction.commit();
        // Created once and reused, so showLevel and the search listener always place these same
        // instances in the container.
        levelFragment = new LevelFragment();
        searchFragment = new DictionaryFragment();
        //Load banner
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem menuItem = menu.findItem(R.id.search);
        searchView = (SearchView) menuItem.getActionView();

        searchView.setIconified(false);
        searchView.setQueryHint("הקלידו מילה לחיפוש");
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newtext) {
                // An empty query, for example after the last character is deleted, returns to the
                // category list.
                if (TextUtils.isEmpty(newtext)) {
                    showCategories(true);
                } else {
                    if (!searchFragment.isVisible()) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container, searchFragment);
                        // commitNow attaches the fragment synchronously, so the search call that
                        // follows runs against an added fragment.
                        fragmentTransaction.commitNow();
                    }
                    searchFragment.search(newtext);
                    searchView.requestFocus();
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        searchView.clearFocus();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any selected menu item is handled as a back press.
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        View view = getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // The hide call runs only when the input method service exists, is active and a view holds
        // focus, because the window token comes from that view.
        if(inputManager != null) {

            if (inputManager.isActive() && view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void showLevel(int level) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("lvl", level);
        // Each call replaces the reused fragment's arguments; for example, showLevel(3) stores
        // lvl=3 in them.
        levelFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.container, levelFragment);
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the swap go through even after onSaveInstanceState, though
        // the change may be lost if the state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
