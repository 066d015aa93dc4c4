/*
 * Shows the user's level, score breakdown and learned-word list, with a ProgressActivityPresenter
 * pushing data in through the ProgressView callbacks. onCreate builds the views, starts loading an
 * interstitial ad and creates the word cache. It then restores the presenter from saved state
 * through PresenterManager, or builds a new one. The presenter is attached in onStart and detached
 * in onStop and onDestroy. Every back path funnels into onBackPressed, which shows the ad if it
 * has loaded before the screen closes.
 */
package com.melveRio.anaAref.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.WordListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melveRio.anaAref.Helpers.DictionaryCachingManager;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Pojos.Leaderboard;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.PresenterManager;
import com.melveRio.anaAref.Presenters.ProgressActivityPresenter;
import com.melveRio.anaAref.R;

import app.ui.ProgressView;

import java.util.List;

/**
 * Screen showing the user's level, score breakdown and learned words, driven by a
 * ProgressActivityPresenter through the ProgressView callbacks.
 */
public class ProgressActivity extends MyActivity implements ProgressView {

    /**
     * Ad unit passed to InterstitialAd.load in onCreate.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private ListView progressList;
    private TextView levelIndicator, pointsLeft, bonusIndicator, invitesIndicator, scoreSum;
    private ImageView levelImage;
    private ProgressActivityPresenter presenter;
    private DictionaryCachingManager cachingManager;
    private Context context;
    /**
     * Stays null until the load callback fires, so a back press before then closes the screen
     * without an ad.
     */
    private InterstitialAd interstitialAd;


    private void initViews() {
        progressList = findViewById(R.id.progressList);
        levelIndicator = findViewById(R.id.lvlIndicator);
        pointsLeft = findViewById(R.id.pointsleft);
        levelImage = findViewById(R.id.lvlDrawable);
        bonusIndicator = findViewById(R.id.BonusIndicator);
        invitesIndicator = findViewById(R.id.invitesIndicator);
        scoreSum = findViewById(R.id.txt_score_sum);
    }

    /**
     * Static helper used as the positive-button action of the empty-progress dialog.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    public void loadCachedWords() {
        // The cached list is read before the staleness check, even though a stale list is then
        // discarded.
        List<WordA> words = cachingManager.getCachedWordList();
        // Passing null instead of the stale list tells the presenter the cache cannot be used.
        if (!cachingManager.shouldReloadWordsList()) {
            presenter.cachedDataResults(words);
        } else {
            presenter.cachedDataResults(null);
        }
    }

    @Override
    public void showWordList(List<WordA> words) {
        // Each call builds a fresh adapter, replacing whatever list was shown before.
        final WordListAdapter wordListAdapter = new WordListAdapter(ProgressActivity.this, words);
        progressList.setAdapter(wordListAdapter);
    }

    @Override
    public void showEmptyMessage() {
        DialogInterface.OnClickListener positiveButtonListener =
                (dialogInterface, i) -> dismissDialog(dialogInterface, i);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ProgressActivity.this)
                .setCancelable(true)
                .setMessage(R.string.no_availabe_progress_to_show)
                .setPositiveButton("מעליש", positiveButtonListener);

        MyAlerts.showAlertPositive(ProgressActivity.this, builder);
        // No list follows the empty message, so the spinner is hidden here rather than left
        // running behind the dialog.
        hideProgressBar();

    }


    @Override
    public void hideProgressBar() {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    @Override
    public void saveWordList(List<WordA> words) {
        // Guards against calls arriving before onCreate has created the caching manager.
        if (cachingManager != null) {
            cachingManager.writeWordListToStorage(words);
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown before super.onBackPressed, so it appears over the closing screen.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        super.onBackPressed();
        // Called after super.onBackPressed so the activity is finished even if the superclass only
        // handled the event.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);

        // Title text is set on the custom action bar supplied by MyActivity.
        TextView actionbarTextView = getActionbar().findViewById(R.id.txt_welcome);
        actionbarTextView.setText("התקדמות ומילים שלמדתי");
        initViews();
        // Kept for Level.getLevelDrawable in showLeaderboard.
        context = this;

        InterstitialAd.load(this, AD_UNIT_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });

        cachingManager = new DictionaryCachingManager(this);

        if (savedInstanceState != null) {
            // A presenter saved in onSaveInstanceState survives recreation, for example a
            // rotation, so in-flight state is kept.
            presenter = (ProgressActivityPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
        }
        // Covers both a first launch and a restore that returned no presenter.
        if (presenter == null) {
            presenter = new ProgressActivityPresenter();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches again even though onStop has already done so.
        presenter.onViewDetached();
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through onBackPressed so the ad logic runs; returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button takes the same ad-then-finish path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before super so the bundle holds the presenter key when the system saves state.
        PresenterManager.getInstance().savePresenter(presenter, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairing attach here with detach in onStop ties the presenter's view reference to the
        // started period of the activity.
        presenter.onViewAttached(this);
    }

    @Override
    protected void onStop() {
        presenter.onViewDetached();
        super.onStop();

    }

    @Override
    public void showProgressBar() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }


    @Override
    public void showLeaderboard(Leaderboard leaderboard, int pointsLeftToShow, boolean maxLevelAchieved) {
        bonusIndicator.setText(String.format(getString(R.string.activityDaysBonus), leaderboard.getFromBonus()));
        invitesIndicator.setText(String.format(getString(R.string.friendsBonus), leaderboard.getFromInvites()));
        levelIndicator.setText(String.format(getString(R.string.level_and_progress), leaderboard.getLvl(), leaderboard.getProgressSum()));
        scoreSum.setText(String.format(getString(R.string.scoreSum), leaderboard.getTotalScore()));
        int lvl = leaderboard.getLvl();
        Drawable lvlDrawable = Level.getLevelDrawable(lvl, context);
        levelImage.setImageDrawable(lvlDrawable);
        // At max level a fixed message replaces the countdown. Otherwise, for lvl 3 with
        // pointsLeftToShow 120, the message is formatted with 120 and the next level, 4.
        if (maxLevelAchieved) {
            pointsLeft.setText("כל הכבוד!");
        } else {
            pointsLeft.setText(String.format(getString(R.string.points_left_message), pointsLeftToShow, (lvl + 1)));
        }
    }
}
