/*
 * Runs a verb-conjugation drill as the passive view of a VerbsActivityPresenter: the activity
 * wires up its views and forwards touch, drag and menu events to the presenter, which calls back
 * through the VerbView methods to show questions, correct answers, progress events and errors. The
 * presenter outlives configuration changes through PresenterManager. It is saved in
 * onSaveInstanceState, restored in onCreate, attached in onStart and detached in onStop. The verb
 * list is cached locally: checkCachedVerbs tells the presenter whether a usable cache exists, and
 * cacheVerbs stores a new list. Leaving the screen goes through onExitRequested, which checks the
 * 30-round daily bonus before showing an interstitial ad and finishing.
 */
package com.melveRio.anaAref.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.FirebaseDatabase;
import com.melveRio.anaAref.Helpers.DictionaryCachingManager;
import com.melveRio.anaAref.Helpers.ErrorHandler;
import com.melveRio.anaAref.Helpers.MessageGenerator;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.Pojos.StoryType;
import com.melveRio.anaAref.Pojos.Verb;
import com.melveRio.anaAref.Pojos.VerbQuestion;
import com.melveRio.anaAref.Presenters.PresenterManager;
import com.melveRio.anaAref.Presenters.VerbsActivityPresenter;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ViewComponents.VerbsBox;
import com.melveRio.anaAref.ViewComponents.VerbsButton;

import app.ui.VerbView;

import java.util.List;
import java.util.Objects;

public class VerbsActivity extends MyActivity implements VerbView, View.OnTouchListener, View.OnDragListener, View.OnClickListener {

    private TextView scoreView;
    private TextView roundView;
    private TextView hebrewView;
    private ProgressBar progressBar;
    private VerbsBox pronounBox;
    private VerbsBox timeBox;
    private VerbsBox stemBox;
    private VerbsBox fullFormBox;
    private LinearLayout verbVarsGroup;
    /**
     * Holds four buttons, indexed the same way as question.getAnswerOptions(), so showQuestion
     * reads exactly four options.
     */
    private VerbsButton[] answerButtons;
    private RelativeLayout plusPracticeLayout;
    /**
     * Runs the animation that shows plusPracticeLayout; the listener keeps that layout visible
     * only while the animation is running.
     */
    private Animation slideAnimation;
    /**
     * Stays null until onCreateOptionsMenu runs, so setDragMode must not be called before the menu
     * is inflated.
     */
    private Menu menu;
    /**
     * Stays null until the asynchronous load callback fires; showAdAndFinish skips the ad while it
     * is null.
     */
    private InterstitialAd interstitialAd;
    private DictionaryCachingManager cachingManager;

    private VerbsActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verbs);

        ((TextView) getActionbar().findViewById(R.id.txt_welcome)).setText("הטיית פעלים");

        // Must run after setContentView, because every findViewById in initViews looks up views in
        // that layout.
        initViews();

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The load is asynchronous, so a user who exits before onAdLoaded fires leaves without
        // seeing an ad.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });

        // Hides the question views until the first showQuestion call reveals them through
        // hideProgressBar.
        showProgressBar();

        checkUserNonNull();

        cachingManager = new DictionaryCachingManager(this);

        // A fresh start, or a restore that yields no presenter, falls through to the null check
        // below, so presenter is always set before onStart attaches it.
        if (savedInstanceState != null) {
            presenter = (VerbsActivityPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
        }

        if (presenter == null) {
            presenter = new VerbsActivityPresenter(FirebaseDatabase.getInstance().getReference());
        }
    }

    private void initViews() {
        scoreView = findViewById(R.id.scoreCounter);
        roundView = findViewById(R.id.roundCounter);
        hebrewView = findViewById(R.id.txt_hebrew_translation);
        progressBar = findViewById(R.id.progress_bar);
        pronounBox = findViewById(R.id.box_pronoun);
        timeBox = findViewById(R.id.box_time);
        stemBox = findViewById(R.id.box_stem);
        fullFormBox = findViewById(R.id.box_full_form);
        verbVarsGroup = findViewById(R.id.group_verb_vars);
        plusPracticeLayout = findViewById(R.id.plusPractice);
        // The listener below shows the "plus" layout only for the length of the slide, and
        // showCorrectAnswer replays it.
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                plusPracticeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                plusPracticeLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        answerButtons = new VerbsButton[]{
                findViewById(R.id.btn_answerA),
                findViewById(R.id.btn_answerB),
                findViewById(R.id.btn_answerC),
                findViewById(R.id.btn_answerD)
        };

        // Every box accepts drops at first; showQuestion later leaves a drag listener only on the
        // box that matches the round type.
        pronounBox.setOnDragListener(this);
        timeBox.setOnDragListener(this);
        stemBox.setOnDragListener(this);
        fullFormBox.setOnDragListener(this);

        // Each answer button gets touch, click and drag listeners, and all three go to this
        // activity, which hands touch and drag on to the presenter.
        for (Button btn : answerButtons) {
            btn.setOnTouchListener(this);
            btn.setOnClickListener(this);
            btn.setOnDragListener(this);
        }
    }

    /**
     * The menu is kept because setDragMode changes its first item. The presenter is told only
     * after inflation, so that item exists when it is updated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_verbs, menu);
        this.menu = menu;

        if (presenter != null)
            presenter.menuCreated();

        return true;
    }

    @Override
    protected void onDestroy() {
        // Skips a second detach when onStop has already detached the presenter.
        if (presenter != null && !presenter.isDetached())
            presenter.onViewDetached();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow takes the same path as back, so it also runs the daily-bonus exit
        // checks.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            presenter.MenuItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the presenter so that onCreate can restore the same instance after a recreation.
        PresenterManager.getInstance().savePresenter(presenter, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The presenter is attached each time the screen becomes visible, and from then on it can
        // drive the VerbView methods.
        if (presenter != null)
            presenter.onViewAttached(this);
    }

    @Override
    protected void onStop() {
        if (presenter != null) {
            // More than 29 rounds means at least 30. For example, at round 30 with no daily bonus
            // yet, a verbs Story is uploaded and "daily_verbs" is marked as played. The presenter
            // is detached whether or not this branch runs.
            if (presenter.getRoundCount() > 29 && (!dailyBonusGiven() || !didVerbsToday())) {
                resetBonusDays();
                presenter.uploadGameStory(new Story(StoryType.verbs));
                setPlayedToday("daily_verbs");
            }

            presenter.onViewDetached();
        }

        super.onStop();
    }

    //////////// (START) OVERRIDE VIEW METHODS ////////////////////////////////////////////////////

    @Override
    public View getAnswerBox(int id) {
        // Looks up any view id in this layout and returns null if it is absent.
        return findViewById(id);
    }

    @Override
    public void showQuestion(VerbQuestion question, int roundCount, int score) {
        // Index order is pronoun, stem, time, full form, and it must match the values of
        // question.getRoundType(). This differs from the field order.
        VerbsBox[] entries = new VerbsBox[]{pronounBox, stemBox, timeBox, fullFormBox};

        pronounBox.setText(question.getPronoun(), TextView.BufferType.SPANNABLE);
        stemBox.setText(question.getStem(), TextView.BufferType.SPANNABLE);
        timeBox.setText(question.getTime(), TextView.BufferType.SPANNABLE);
        fullFormBox.setText(question.getFinalForm(), TextView.BufferType.SPANNABLE);
        hebrewView.setText("(" + question.getHebrew() + ")");

        // One index drives both the boxes and the buttons. For example, roundType 2 empties
        // timeBox and lets it accept drops, while the other three boxes are filled and their drag
        // listeners are removed. getAnswerOptions() needs at least four entries, or get(i) throws.
        for (int i = 0; i < 4; i++) {
            // only the box matching the round type is left empty to be filled in
            if (i == question.getRoundType()) {
                entries[i].setEmptyBox();
                entries[i].setOnDragListener(this);

            } else {
                entries[i].setFullBox();
                entries[i].setOnDragListener(null);
            }

            answerButtons[i].setText(question.getAnswerOptions().get(i), TextView.BufferType.SPANNABLE);

            // A button showing "-" loses its touch listener, so it cannot start a drag. Its
            // clickable flag is left as it was before.
            if (!Objects.equals(answerButtons[i].getText().toString(), "-")) {
                answerButtons[i].setClickable(true);
                answerButtons[i].setOnTouchListener(this);
            } else {
                answerButtons[i].setOnTouchListener(null);
            }
        }

        // The round_count and progress format strings each take one int argument.
        roundView.setText(String.format(getString(R.string.round_count), roundCount));
        scoreView.setText(String.format(getString(R.string.progress), score));

        // Brings back the views that showProgressBar hid; the answer buttons were never hidden and
        // now show the new options in place of "...".
        hideProgressBar();
    }

    @Override
    public void setDragMode(boolean hasTouch) {
        // Item 0 of menu_verbs is the drag-mode toggle; its icon shows whether touch dragging is
        // on.
        menu.getItem(0).setIcon(hasTouch ? ContextCompat.getDrawable(this, R.drawable.ic_touch) : ContextCompat.getDrawable(this, R.drawable.ic_cancel_touch));
    }

    @Override
    public void showNoVerbsAvailable() {
        // The dialog cannot be cancelled, so the only way out is confirming, which clears the
        // activity and opens MainActivity.
        MyAlerts.showAlertPositive(this, new AlertDialog.Builder(this)
                .setMessage(getString(R.string.txt_no_verbs_available))
                .setCancelable(false)
                .setPositiveButton(R.string.action_confirm, this::navigateToMain));
    }

    @Override
    public void showCorrectAnswer(int roundCount, int score) {
        // Starting the slide makes plusPracticeLayout visible, and the animation's end hides it
        // again.
        plusPracticeLayout.startAnimation(slideAnimation);
        roundView.setText(String.format(getString(R.string.round_count), roundCount));
        scoreView.setText(String.format(getString(R.string.progress), score));
    }

    @Override
    public void setAnswersEnabled(boolean clickable) {
        // Applies to all four buttons, including ones showing "-", so enabling them gives those
        // buttons their touch listener back as well.
        for (Button button : answerButtons) {
            button.setClickable(clickable);

            if (clickable) {
                button.setOnTouchListener(this);
            } else {
                button.setOnTouchListener(null);
            }
        }
    }

    @Override
    public void showProgressEvent(ProgressEvent event) {
        switch(event.getType()) {
            case ProgressEvent.LEVEL_UP:
                // On a level up, lvlUp receives the user's current level plus one before the
                // message is shown.
                lvlUp(this, (MyApplication.thisUser.getLvl()+1), MyApplication.thisUser.getUid());
                MessageGenerator.showProgressMessage(this, event);
                break;

            case ProgressEvent.ALMOST_LEVEL_UP:
            case ProgressEvent.PROGRESS_ACHIEVEMENT:
                MessageGenerator.showProgressMessage(this, event);
                break;
        }
    }

    @Override
    public void showProgressBar() {
        verbVarsGroup.setVisibility(View.INVISIBLE);
        fullFormBox.setVisibility(View.INVISIBLE);
        hebrewView.setVisibility(View.INVISIBLE);

        for (Button btn : answerButtons) {
            btn.setText("...");
        }

        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        verbVarsGroup.setVisibility(View.VISIBLE);
        fullFormBox.setVisibility(View.VISIBLE);
        hebrewView.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void displayError(ApplicationError error) {
        ErrorHandler errorHandler = new ErrorHandler(this);
        errorHandler.handleError(error);
    }

    @Override
    public void onErrorAndExit(ApplicationError error) {
        Intent intent = new Intent(this, MainActivity.class);
        ErrorHandler errorHandler = new ErrorHandler(this);
        errorHandler.handleErrorAndExitActivity(error, intent);
    }

    @Override
    public void checkCachedVerbs() {
        List<Verb> verbs = cachingManager.getCachedVerbList();
        // The cache is used only when it exists and shouldReloadVerbsList does not ask for a
        // reload; otherwise the presenter gets false and null.
        if (verbs != null && !cachingManager.shouldReloadVerbsList()) {
            presenter.cachedDataExists(true, verbs);
        } else {
            presenter.cachedDataExists(false, null);
        }
    }

    @Override
    public void cacheVerbs(List<Verb> verbs) {
        cachingManager.writeVerbsListToStorage(verbs);
    }
    //////////// (END) OVERRIDE VIEW METHODS //////////////////////////////////////////////////////

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every drag decision, on boxes and buttons alike, is made by the presenter.
        return presenter.onDrag(v, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return presenter.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {

    }

    public void onExitRequested() {
        // Both "leave anyway" and bonus confirmation end in this routine or a call to
        // showAdAndFinish.
        DialogInterface.OnClickListener leaveVerbsRoutine = (dialog, which) -> {
            dialog.cancel();
            showAdAndFinish();
        };

        // There are three outcomes. If the bonus was already given, the ad is shown and the
        // activity finishes. Below 30 rounds (for example round 12), a stay-or-leave warning
        // appears. At 30 or more rounds, the bonus is granted and the activity days are updated
        // before a confirmation that then leaves.
        if (!dailyBonusGiven()) {
            if (presenter.getRoundCount() < 30) {
                MyAlerts.showAlertPosAndNeg(this, new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.assertExit30Rounds))
                        .setCancelable(false)
                        .setPositiveButton("להישאר", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .setNegativeButton("לצאת בכל זאת", leaveVerbsRoutine)
                );
            } else {
                // The bonus is granted before the dialog appears, so it does not depend on the
                // user pressing confirm.
                giveDayBonus(MyApplication.thisUser.getUid());

                updateActivityDays();

                MyAlerts.showAlertPositive(this, new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.bonusGranted30Rounds))
                        .setCancelable(false)
                        .setPositiveButton("אישור", (dialog, which) -> { dialog.dismiss(); showAdAndFinish();
                        }));
            }
        } else {
            showAdAndFinish();
        }
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, which lets showNoVerbsAvailable pass
     * it as a method reference.
     */
    private void navigateToMain(DialogInterface dialog, int id) {
        dialog.cancel();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void showAdAndFinish() {
        // The ad is shown only if it has loaded; the back navigation and finish follow right away
        // in either case.
        if (interstitialAd != null) interstitialAd.show(this);

        super.onBackPressed();
        finish();
    }
}
