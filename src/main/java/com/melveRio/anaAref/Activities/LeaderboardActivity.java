/*
 * Shows three leaderboard pages (all time, weekly, daily) in a tabbed ViewPager and forwards user
 * actions on them to a LeaderBoardPresenter, which answers through the LeaderboardView methods.
 * onCreate restores or builds the presenter, builds one shared listener and the three page
 * fragments, then wires the tabs and an ad. onStart hands the presenter a leaderboard cache read
 * from a JSON file in the cache directory, unless the presenter has already checked its cache, and
 * then attaches the view; onStop detaches it. The presenter pushes lists through showUsers,
 * friend-request results through showRank and new cache content through showCache, which writes
 * the same file back. Every page lookup goes through page(), which commits the fragment at once so
 * results can arrive before the pager lays out.
 */
package com.melveRio.anaAref.Activities;

import app.fragments.LeaderboardFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapters.FragmentTabsAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.melveRio.anaAref.Helpers.AppInvitesManager;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.LeaderboardCache;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Presenters.LeaderBoardPresenter;
import com.melveRio.anaAref.Presenters.PresenterManager;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ViewComponents.RegularFont;

import app.ui.LeaderboardView;

import im.getsocial.sdk.Analytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

public class LeaderboardActivity extends MyActivity implements LeaderboardView
{
    /**
     * Holds the activity itself, set in onCreate, and is used for the toast and the confirmation
     * dialog.
     */
    private Context context;
    /**
     * Survives recreation through PresenterManager: it is saved in onSaveInstanceState and
     * restored in onCreate.
     */
    private LeaderBoardPresenter presenter;
    private LeaderboardFragment dailyFragment;
    private LeaderboardFragment weeklyFragment;
    private LeaderboardFragment allTimeFragment;
    private FirebaseAnalytics analytics;
    private TabLayout tabLayout;
    /**
     * A single listener instance is given to all three fragments.
     */
    private LeaderboardFragment.LeaderboardListener listener;

    /**
     * Starts the invite flow for the given channel and records an "invite" event that carries the
     * channel name.
     */
    private void shareInvite(String channel)
    {
        AppInvitesManager.invite(this, channel);
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", channel);
        Analytics.trackCustomEvent("invite", map);
    }

    /**
     * The order of addFragment calls fixes the page indexes: 0 is all time, 1 is weekly and 2 is
     * daily. showRank, showUsers and setFragmentLoading all rely on these positions.
     */
    private void setupTabs()
    {
        ViewPager vpPager = findViewById(R.id.pager);
        FragmentTabsAdapter adapterViewPager = new FragmentTabsAdapter(getSupportFragmentManager());
        adapterViewPager.addFragment(this.allTimeFragment,"\u05db\u05dc \u05d4\u05d6\u05de\u05e0\u05d9\u05dd");
        adapterViewPager.addFragment(this.weeklyFragment,"\u05e9\u05d1\u05d5\u05e2\u05d9");
        adapterViewPager.addFragment(this.dailyFragment,"\u05d9\u05d5\u05de\u05d9");
        vpPager.setAdapter(adapterViewPager);
        // A limit of 2 keeps all three pages alive at once, so none of them is destroyed when the
        // user switches between the outer tabs.
        vpPager.setOffscreenPageLimit(2);
        vpPager.setCurrentItem(0);

        this.tabLayout = findViewById(R.id.tablayout);
        this.tabLayout.setupWithViewPager(vpPager);

        // Tab 2 is the daily page, so the screen opens on it even though setCurrentItem chose page
        // 0 just above.
        TabLayout.Tab tab = this.tabLayout.getTabAt(2);
        if (null != tab)
        {
            tab.select();
        }

        // Must run after setupWithViewPager, because the tab views it walks are created by that
        // call.
        applyTabTypeface();
    }

    /**
     * Walks the TabLayout's first child and each of its children's direct children, setting the
     * regular font on every TextView found there; text views nested deeper are not reached.
     */
    private void applyTabTypeface()
    {
        Typeface face = RegularFont.getInstance(this).getTypeface();
        TabLayout tabLayout = findViewById(R.id.tablayout);
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(face);
                }
            }
        }
    }


    /**
     * Reads the file line by line into one string and parses it with Gson. A missing or unreadable
     * file yields null silently; other runtime errors, such as malformed JSON from Gson, are
     * reported to Crashlytics and also yield null.
     */
    private LeaderboardCache loadCachedLeaderboard()
    {
        LeaderboardCache cache = null;
        File cacheFile = new File(this.getCacheDir(), "leaderboards.json");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile))))
        {
            StringBuilder builder = new StringBuilder();
            for (String line = reader.readLine(); null != line; line = reader.readLine())
            {
                builder.append(line);
            }
            cache = new Gson().fromJson(builder.toString(), LeaderboardCache.class);
        }
        catch (IOException | NumberFormatException ignored)
        {
            // ignore and return null
        }
        catch (RuntimeException ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return cache;
    }

    /**
     * The pages answer to the activity that shows them, also when the system restored them.
     */
    public LeaderboardFragment.LeaderboardListener getListener()
    {
        return listener;
    }

    /**
     * Passes the flag to the daily page (position 2) only; showUsers calls it with its hasDaily
     * value.
     */
    public void setFragmentLoading(boolean loading)
    {
        ViewPager vpPager = findViewById(R.id.pager);
        LeaderboardFragment fragment = page(vpPager, 2);
        fragment.setAvailable(loading);
    }

    /**
     * The page's fragment, committed at once: the answers may come before the pager has laid out
     * its pages, and the pager then finds the fragment already added, with its view.
     */
    private LeaderboardFragment page(ViewPager vpPager, int position)
    {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) vpPager.getAdapter();
        LeaderboardFragment fragment = (LeaderboardFragment) adapter.instantiateItem(vpPager, position);
        // finishUpdate commits the transaction opened by instantiateItem, so the fragment is added
        // right away instead of on the pager's next layout pass.
        adapter.finishUpdate(vpPager);
        return fragment;
    }

    /**
     * Marks the rank on the page that matches setting, e.g. setting 1 picks page 1 (weekly). Any
     * other setting marks no page but still shows the toast and logs the event.
     */
    @Override
    public void showRank(int rank, String userName, int setting)
    {
        ViewPager vpPager = findViewById(R.id.pager);
        // setting: 0 = daily (page 2), 1 = weekly (page 1), 2 = all time (page 0)
        switch (setting) {
            case 0:
                LeaderboardFragment fragment = page(vpPager, 2);
                fragment.markFriend(rank);
                break;
            case 1:
                fragment = page(vpPager, 1);
                fragment.markFriend(rank);
                break;
            case 2:
                fragment = page(vpPager, 0);
                fragment.markFriend(rank);
                break;
        }


        Toast.makeText(this.context,
                "\u05d1\u05e7\u05e9\u05ea \u05d7\u05d1\u05e8\u05d5\u05ea \u05e0\u05e9\u05dc\u05d7\u05d4 \u05d0\u05dc " + userName,
                Toast.LENGTH_LONG).show();
        // The user id is set first so the "friend_request_sent" event is tied to the current user.
        analytics.setUserId(MyApplication.thisUser.getUid());
        analytics.logEvent("friend_request_sent", null);
    }

    @Override
    public void showError(ApplicationError error)
    {
        // Leaves this screen for MainActivity through the error handler, whereas onError below
        // handles the error and stays.
        getErrorHandler().handleErrorAndExitActivity(error, new Intent(this, MainActivity.class));
    }

    @Override
    public void onError(ApplicationError error)
    {
        getErrorHandler().handleError(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        TextView tvHeading = getActionbar().findViewById(R.id.txt_welcome);
        tvHeading.setText("\u05d8\u05d1\u05dc\u05ea \u05d4\u05de\u05d5\u05d1\u05d9\u05dc\u05d9\u05dd");
        this.context = this;
        this.analytics = FirebaseAnalytics.getInstance(this);

        // Only a recreated activity tries to restore its presenter; a null result falls through to
        // a new presenter built on the database root reference.
        if(null != savedInstanceState)
        {
            this.presenter = (LeaderBoardPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
        }
        if(null == this.presenter)
            this.presenter = new LeaderBoardPresenter(FirebaseDatabase.getInstance().getReference());

        listener = new LeaderboardFragment.LeaderboardListener()
        {
            @Override
            public void onInviteClicked(String channel)
            {
                shareInvite(channel);
            }

            @Override
            public void openFindFriends()
            {
                // Position 1 is the weekly page.
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                if (null != tab)
                {
                    tab.select();
                }
            }

            @Override
            public void onUserSelected(UserA user, int score, boolean overrideUser, int setting)
            {
                // The alert is not shown once the activity is finishing, because its window may
                // already be going away. List rows (overrideUser false) were confirmed by their adapter.
                if(!overrideUser) LeaderboardActivity.this.presenter.sendFriendRequest(user, score, false, setting);
                else if(!isFinishing())
                    MyAlerts.showAlertPosAndNeg(LeaderboardActivity.this.context,
                        new AlertDialog.Builder(LeaderboardActivity.this.context)
                            .setCancelable(true)
                            .setMessage("\u05d4\u05d0\u05dd \u05d1\u05e8\u05e6\u05d5\u05e0\u05da \u05dc\u05e9\u05dc\u05d5\u05d7 \u05d1\u05e7\u05e9\u05ea \u05d7\u05d1\u05e8\u05d5\u05ea \u05d0\u05dc " + user.getFullName() +"?")
                            .setPositiveButton("\u05d0\u05d9\u05e9\u05d5\u05e8", (dialog, which) -> confirmFriendRequest(user, score, overrideUser, setting, dialog, which))
                            .setNegativeButton("\u05d1\u05d9\u05d8\u05d5\u05dc", (dialog, which) -> dismissDialog(dialog, which)));
            }

            // Runs from the positive button only, sending the request with the caller's
            // overrideUser value and then closing the dialog.
            private void confirmFriendRequest(UserA user, int score, boolean overrideUser, int setting, DialogInterface dialog, int which)
            {
                LeaderboardActivity.this.presenter.sendFriendRequest(user, score, overrideUser, setting);
                dialog.dismiss();
            }

            private static void dismissDialog(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };
        // Each fragment gets the shared listener and its setting (0 daily, 1 weekly, 2 all time),
        // matching the mapping in showRank; setRetainInstance keeps each instance across
        // configuration changes.
        if(null == this.dailyFragment)
        {
            this.dailyFragment = new LeaderboardFragment(listener, 0);
            this.dailyFragment.setRetainInstance(true);
        }
        if(null == this.weeklyFragment)
        {
            this.weeklyFragment = new LeaderboardFragment(listener, 1);
            this.weeklyFragment.setRetainInstance(true);
        }
        if(null == this.allTimeFragment)
        {
            this.allTimeFragment = new LeaderboardFragment(listener, 2);
            this.allTimeFragment.setRetainInstance(true);
        }

        // setupTabs needs the three fragments built above, since it adds them to the adapter.
        setupTabs();
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy()
    {
        // Detaches only if the presenter is still attached, since onStop normally detaches it
        // before onDestroy runs.
        if(null != this.presenter && (!this.presenter.isDetached()))
            this.presenter.onViewDetached();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the presenter in the outgoing state so onCreate can restore it after recreation.
        if(null != this.presenter)
            PresenterManager.getInstance().savePresenter(this.presenter, outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The cache is handed over before onViewAttached, so the presenter already has it when the
        // view attaches; setCacheData may receive null when no file could be read.
        if(!this.presenter.checkedCache())
            this.presenter.setCacheData(loadCachedLeaderboard());
        this.presenter.onViewAttached(this);
    }

    @Override
    protected void onStop()
    {
        // Pairs with the attach in onStart, so the presenter is attached only between onStart and
        // onStop.
        this.presenter.onViewDetached();
        super.onStop();
    }

    @Override
    public void showUsers(List<UserA> daily, List<UserA> weekly, List<UserA> allTime, boolean hasDaily)
    {
        ViewPager vpPager = findViewById(R.id.pager);

        // Only when hasDaily is set does page 2 get data. Otherwise the view switches to tab 1
        // instead.
        if(hasDaily)
        {
            LeaderboardFragment fragment = page(vpPager, 2);
            fragment.showLeaders(daily, MyApplication.thisUser.getTotalScore());
        }
        else
        {
            TabLayout.Tab tab = this.tabLayout.getTabAt(1);
            if (null != tab)
            {
                tab.select();
            }
        }

        // The weekly and all-time pages are filled whatever hasDaily is, each list shown against
        // the current user's total score.
        LeaderboardFragment fragment = page(vpPager, 1);
        fragment.showLeaders(weekly, MyApplication.thisUser.getTotalScore());
        fragment = page(vpPager, 0);
        fragment.showLeaders(allTime, MyApplication.thisUser.getTotalScore());

        // For example, with hasDaily false the daily page gets no list, tab 1 is selected above
        // and the daily page receives false here.
        this.setFragmentLoading(hasDaily);
    }

    @Override
    public void showCache(LeaderboardCache cache)
    {
        try {
            // Overwrites leaderboards.json with the Gson form of the cache, the same file
            // loadCachedLeaderboard parses on a later start; write failures are only reported to
            // Crashlytics.
            File cacheFile = new File(this.getCacheDir(), "leaderboards.json");
            FileOutputStream outputStream = new FileOutputStream(cacheFile);
            outputStream.write(new Gson().toJson(cache).getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (IOException exception)
        {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

}
