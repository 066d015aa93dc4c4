/*
 * Hosts three swipeable tabs for friend management: sent requests, received requests and an
 * add-friends search, each held as a fragment in a FragmentTabsAdapter. onCreate reads an optional
 * "Fragment" extra to pick the starting tab, builds the pager, links it to the TabLayout, then
 * selects that tab and restyles the tab labels. setupViewPager must therefore run before
 * selectInitialTab and applyTabTypeface. The public methods addFriend and showFriendSearch rely on
 * the tab order fixed in setupViewPager.
 */
package com.melveRio.anaAref.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapters.FragmentTabsAdapter;
import app.fragments.AddFriendsFragment;
import app.fragments.FriendRequestsFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ViewComponents.RegularFont;

public class AddFriendsActivity extends MyActivity {

    private FragmentTabsAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Defaults to 2, the add-friends tab, and is overwritten from the "Fragment" extra in
     * onCreate.
     */
    private int initialTabIndex = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friends);

        TextView title = getActionbar().findViewById(R.id.txt_welcome);
        title.setText("אישור והוספת חברים");

        overridePendingTransition(R.anim.transition_slide_in, R.anim.transition_slide_out);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Set the fragment for the initial screen
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // The extra arrives as a string, so "0" opens the sent-requests tab. The default "2"
            // applies only when the key is absent, and parseInt throws NumberFormatException on
            // non-numeric text.
            String fragmentString = bundle.getString("Fragment", "2");
            if(fragmentString != null) {
                initialTabIndex = Integer.parseInt(fragmentString);
            }
        }

        final ViewPager viewPager = findViewById(R.id.pager);
        setupViewPager(viewPager);
        // Keeps one page on each side of the current one alive, so with three tabs the middle tab
        // holds both neighbours in memory.
        viewPager.setOffscreenPageLimit(1);

        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs exist only after setupWithViewPager, so the selection has to follow it.
        selectInitialTab();

        applyTabTypeface();

        //Load banner
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
    private void selectInitialTab() {
        // getTabAt returns null for an index outside 0 to 2, and the pager then stays on its first
        // page.
        TabLayout.Tab tab = tabLayout.getTabAt(initialTabIndex);
        if(tab != null) {
            tab.select();
        }
    }

    /**
     * Treats the TabLayout's first child as a ViewGroup holding one ViewGroup per tab. Each
     * TextView found directly inside a tab gets the RegularFont typeface, but text views nested
     * deeper are not reached.
     */
    private void applyTabTypeface() {
        Typeface typeface = RegularFont.getInstance(this).getTypeface();
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for(int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for(int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if(tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager());
        Fragment sentRequestsFragment = new FriendRequestsFragment();
        Bundle sentRequestsBundle = new Bundle();
        // Both request tabs are FriendRequestsFragment instances, told apart only by the TYPE
        // argument, SENT or RECEIVED.
        sentRequestsBundle.putString("TYPE", "SENT");
        sentRequestsFragment.setArguments(sentRequestsBundle);

        Fragment receivedRequestsFragment = new FriendRequestsFragment();
        Bundle receivedRequestsBundle = new Bundle();
        receivedRequestsBundle.putString("TYPE", "RECEIVED");
        receivedRequestsFragment.setArguments(receivedRequestsBundle);

        // This order fixes the tab indexes used by initialTabIndex, addFriend (0) and
        // showFriendSearch (2).
        pagerAdapter.addFragment(sentRequestsFragment, "בקשות ששלחתי");
        pagerAdapter.addFragment(receivedRequestsFragment, "בקשות אליי");

        Fragment addFriendsFragment = new AddFriendsFragment();
        Bundle extras = getIntent().getExtras();

        // The whole extras bundle, including the Fragment key, is passed on only when a Query
        // string is present. Other launches give the search fragment no arguments.
        if(extras != null && extras.getString("Query") != null) {
            addFriendsFragment.setArguments(extras);
        }

        pagerAdapter.addFragment(addFriendsFragment, "הוספת חברים");

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation after the default back handling.
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            Intent parentActivityIntent = new Intent(this, MainActivity.class);
            NavUtils.navigateUpTo(this, parentActivityIntent);
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void addFriend(String query) {
        if(pagerAdapter != null) {
            // Relies on tab 0 holding the sent-requests FriendRequestsFragment, so the cast fails
            // if the order in setupViewPager changes.
            FriendRequestsFragment fragment = (FriendRequestsFragment) pagerAdapter.getItem(0);
            fragment.addUser(query);
        }
    }

    public void showFriendSearch() {
        // Index 2 is the add-friends tab, the third fragment added in setupViewPager.
        TabLayout.Tab tab = tabLayout.getTabAt(2);
        if(tab != null) {
            tab.select();
        }
    }
}
