/*
 * Hosts a two-tab pager with a friends list at index 0 and a recent-activity feed at index 1. The
 * screen opens on the tab index passed as a string in the "Fragment" extra, defaulting to 1.
 * Tapping a friend card opens a profile screen for a result; when that screen reports a deletion,
 * the remembered friend is removed from the list fragment and the adapter is refreshed. The
 * activity also loads a banner ad, sets the app font on the tab titles, and can hand off to the
 * add-friends screen with an optional search query.
 */
package com.melveRio.anaAref.Activities;

import app.fragments.NewsFeedFragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapters.FragmentTabsAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.melveRio.anaAref.Activities.Fragments.FriendsFragment;
import com.melveRio.anaAref.Activities.Fragments.ProfileDetailsActivity;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ViewComponents.RegularFont;

public class WatchFriendsActivity extends MyActivity {

    private TabLayout tabLayout;
    private FragmentTabsAdapter pagerAdapter;
    private FriendsFragment friendsFragment;
    private NewsFeedFragment newsFeedFragment;
    /**
     * The default of 1 selects the second tab, the activity feed, because setupPager adds the
     * friends fragment first.
     */
    private int currentPage = 1;
    /**
     * Remembers which friend was opened, so a deletion reported by the profile screen removes the
     * right entry; it is cleared after every result.
     */
    private FriendsFragment.FriendEntry selectedProfile;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        ((TextView) getActionbar().findViewById(R.id.txt_welcome)).setText("החברים שלי");

        // activity open animation:
        overridePendingTransition(R.anim.transition_slide_in, R.anim.transition_slide_out);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra is a string and is parsed with Integer.parseInt, so a non-numeric value
            // throws NumberFormatException.
            String currentFragment = extras.getString("Fragment", "1");
            if (currentFragment != null) {
                currentPage = Integer.parseInt(currentFragment);
            }
        }

        ViewPager viewPager = findViewById(R.id.pager);
        setupPager(viewPager);
        // With a limit of 1 and only two pages, both fragments stay alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(1);

        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, because the tabs exist only after that call.
        selectCurrentTab();
        applyTabTypeface();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    public void openProfile(FriendsFragment.FriendEntry selected, CardView view) {
        selectedProfile = selected;

        Intent intent = new Intent(this, ProfileDetailsActivity.class);
        // The friend entry is passed to the profile screen as Gson JSON under "Profile".
        intent.putExtra("Profile", new Gson().toJson(selected));
        // On Lollipop and later, the card becomes a shared element named with the main_layout
        // string; older versions use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName(getString(R.string.main_layout));
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, getString(R.string.main_layout));
            ActivityCompat.startActivityForResult(this, intent, 666, options.toBundle());
        } else {
            startActivityForResult(intent, 666);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK with extras whose "delete" is true removes the friend; every other result
        // still clears the selection and refreshes the adapter.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                boolean deleted = extras.getBoolean("delete", false);

                if (deleted && selectedProfile != null && friendsFragment != null)
                    friendsFragment.removeFriend(selectedProfile);
            }
        }

        selectedProfile = null;

        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAfterTransition();
        else
            finish();
    }

    public void openAddFriends(String searchUsername) {
        Intent intent = new Intent(this, AddFriendsActivity.class);
        // Sends "2" as the "Fragment" extra to AddFriendsActivity. This screen then finishes, so
        // it is not left in the back stack.
        intent.putExtra("Fragment", "2");
        if (searchUsername != null) intent.putExtra("Query", searchUsername);
        startActivity(intent);
        finish();
    }

    private void setupPager(ViewPager viewPager) {
        // The order of addFragment calls sets the tab indexes that currentPage refers to.
        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager());
        friendsFragment = new FriendsFragment();
        pagerAdapter.addFragment(friendsFragment, "החברים שלי");
        newsFeedFragment = new NewsFeedFragment();
        pagerAdapter.addFragment(newsFeedFragment, "פעילות אחרונה");
        viewPager.setAdapter(pagerAdapter);
    }

    private void selectCurrentTab() {
        TabLayout.Tab tab = tabLayout.getTabAt(currentPage);
        tab.select();
    }

    private void applyTabTypeface() {
        Typeface tf = RegularFont.getInstance(this).getTypeface();
        // Walks the TabLayout's first child as the strip of tab views and sets the app typeface on
        // every TextView inside each tab.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(tf);
                }
            }
        }
    }
}
