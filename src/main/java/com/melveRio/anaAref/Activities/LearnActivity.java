/*
 * Binds the learn screen's views and hands every user action to LearnActivityPresenter, which
 * answers through the LearnView callbacks below to draw questions, mark answers, update counters
 * and end the game. The presenter outlives configuration changes: onSaveInstanceState stores it
 * with PresenterManager, and onCreate takes it back from the same bundle, building a new one only
 * when none comes back. It is attached in onStart and detached in onStop, so its callbacks reach
 * this view only between those two calls. The word list is kept for later launches through
 * DictionaryCachingManager: onCreate reads it and cacheWordList writes it.
 */
package com.melveRio.anaAref.Activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.melveRio.anaAref.Helpers.DictionaryCachingManager;
import com.melveRio.anaAref.Helpers.MessageGenerator;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.LearnActivityPresenter;
import com.melveRio.anaAref.Presenters.PresenterManager;
import com.melveRio.anaAref.R;

import app.auth.AuthProvider;
import app.ui.LearnView;

import java.util.ArrayList;
import java.util.List;

/**
 * Learn screen for LearnActivityPresenter: a word and four answers in one of three directions,
 * with a hint, audio and the hide / switch menu. The extra no_sign_in starts a guest game, whose
 * progress can be carried into sign-up. The LearnView names are the presenter's; each method says
 * what it does here.
 */
public class LearnActivity extends MyActivity implements LearnView, View.OnClickListener {

    /**
     * Set in onCreate, either restored or new, and not null after it; every lifecycle, menu and
     * click method below forwards to it.
     */
    private LearnActivityPresenter presenter;
    private DictionaryCachingManager cachingManager;
    /**
     * wordInCopy takes the title from renderUi and is the view that the eye menu item hides and
     * shows; wordInArabic takes the subtitle and wordInHebrew the hint.
     */
    private TextView roundCounter, scoreCounter, wordInCopy, wordInArabic, wordInHebrew;
    /**
     * The progress bar and the question area swap visibility: showProgressBar shows the bar and
     * hides the questions, and renderUi does the reverse.
     */
    private ProgressBar progressBar;
    private View questionsPlaceholder;
    private Button soundButton;
    /**
     * Fixed A to D order; renderUi fills the buttons from vars.answers by the same index, so
     * reordering them here reorders the answers on screen.
     */
    private Button[] answerButtons;
    /**
     * Null until onCreateOptionsMenu runs, which is why showHebrewWord and hideHebrewWord check it
     * before setting the icon.
     */
    private Menu menu;
    /**
     * Built on the first showInstructions call and reused after it.
     */
    private AlertDialog instructionsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_learn);
        ((TextView) getActionbar().findViewById(R.id.txt_welcome)).setText("מילים חדשות");
        progressBar = findViewById(R.id.progress_bar);
        questionsPlaceholder = findViewById(R.id.questionsplaceholder);
        roundCounter = findViewById(R.id.roundCounter);
        scoreCounter = findViewById(R.id.scoreCounter);
        wordInCopy = findViewById(R.id.wordInCopy);
        wordInArabic = findViewById(R.id.wordInArabic);
        wordInHebrew = findViewById(R.id.wordInHebrew);
        soundButton = findViewById(R.id.btn_sound);
        answerButtons = new Button[]{findViewById(R.id.answerA), findViewById(R.id.answerB),
                findViewById(R.id.answerC), findViewById(R.id.answerD)};
        soundButton.setOnClickListener(this);
        // One listener serves the sound button and all four answers; onClick passes the pressed
        // view to the presenter, which tells them apart.
        for (Button button : answerButtons) button.setOnClickListener(this);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        // Created before the presenter block because a new presenter is seeded from its cache
        // right away.
        cachingManager = new DictionaryCachingManager(this);

        // Only a recreated activity has a bundle; on a fresh launch presenter stays null and the
        // block below builds one.
        if (savedInstanceState != null)
            presenter = (LearnActivityPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
        // A restored presenter keeps its own guest flag and words, so the intent and the cache are
        // read only for a new one.
        if (presenter == null) {
            presenter = new LearnActivityPresenter(FirebaseDatabase.getInstance().getReference(), FirebaseAuth.getInstance());
            // Without the extra, the game is a signed-in one.
            presenter.setAnonymousGame(getIntent().getBooleanExtra("no_sign_in", false));
            List<WordA> cached = cachingManager.getCachedWordList();
            // Cached words are handed over only when the presenter asks for the cache, a list was
            // stored and the manager does not ask for a reload; otherwise the presenter gets no
            // words here.
            if (presenter.checkCache() && cached != null && !cachingManager.shouldReloadWordsList())
                presenter.setCachedWords(cached);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From here on, the presenter may call any LearnView method.
        presenter.onViewAttached(this);
    }

    @Override
    protected void onStop() {
        // Detached before super.onStop so that the presenter stops calling into the view before
        // the view stops.
        presenter.onViewDetached();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with restorePresenter in onCreate, which reads the presenter back from this
        // bundle.
        PresenterManager.getInstance().savePresenter(presenter, outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.learn_menu, menu);
        // Kept before menuCreated, since the presenter may then set the eye icon through
        // showHebrewWord or hideHebrewWord.
        this.menu = menu;
        presenter.menuCreated();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Null means the presenter left the item alone, so the default handling runs; true or
        // false is returned as the presenter gave it.
        Boolean handled = presenter.menuItemSelected(item);
        return handled == null ? super.onOptionsItemSelected(item) : handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Includes the settings result, which comes back under request code 555 from openSettings.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself; the presenter decides,
        // for example through exitGame or exitGuestGame.
        presenter.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    /**
     * Color 0 clears the tint and brings back the default background; renderUi passes 0 to reset
     * each button for a new question.
     */
    private void tint(Button button, int color) {
        ViewCompat.setBackgroundTintList(button, color == 0 ? null : ContextCompat.getColorStateList(this, color));
    }

    private void openSettings() {
        // The change extra opens the start screen for changing this session's settings, and its
        // result returns through onActivityResult.
        Intent settingsIntent = new Intent(this, LearnStartActivity.class);
        settingsIntent.putExtra("change", true);
        startActivityForResult(settingsIntent, 555);
    }

    /** No recording for this word. */
    @Override
    public void showNoRecording(boolean enable) {
        // The enable flag is not read; every call shows the same toast.
        Toast.makeText(this, "אין הקלטה למילה זו", Toast.LENGTH_SHORT).show();
    }

    /** Shows the instructions. */
    @Override
    public void showInstructions() {
        // Built once, with a confirm button that tells the presenter the instructions were closed;
        // later calls show the same dialog again.
        if (instructionsDialog == null)
            instructionsDialog = new AlertDialog.Builder(this).setMessage(R.string.learn_instructions)
                    .setPositiveButton(R.string.action_confirm, (d, i) -> presenter.instructionsDismissed()).create();
        instructionsDialog.show();
    }

    /** Hides the instructions. */
    @Override
    public void hideInstructions() {
        // A dialog that was never built has nothing to dismiss.
        if (instructionsDialog != null) instructionsDialog.dismiss();
    }

    /**
     * Exit of a signed-in game. 40 correct answers give the daily bonus if it was not given today;
     * leaving earlier without the bonus asks first.
     */
    @Override
    public void exitGame() {
        // The daily check below needs at least 40 rounds, that is, more than 39.
        int rounds = presenter.getRoundCount();
        boolean bonusGiven = dailyBonusGiven();
        boolean playedToday = didNewWordsToday();
        // Asked before the reset below, so the presenter sees the bonus and played-today flags as
        // they were on entering.
        boolean grantBonus = presenter.checkShouldBonus(bonusGiven, playedToday);
        // With 40 or more rounds and one of the flags still unset, the bonus days are reset and
        // today is marked as a new-words day. For example, 42 rounds with bonusGiven true and
        // playedToday false runs this; 30 rounds never does.
        if (rounds > 39 && (!bonusGiven || !playedToday)) {
            resetBonusDays();
            setPlayedToday("daily_new_words");
        }
        // Granting gives the bonus to the current user and updates the activity days; the screen
        // closes only when the alert is confirmed.
        if (grantBonus) {
            giveDayBonus(MyApplication.thisUser.getUid());
            updateActivityDays();
            MyAlerts.showAlertPositive(this, createNewDialog(this, getString(R.string.bonusGranted30Rounds))
                    .setPositiveButton(R.string.action_confirm, (d, i) -> finish()));
        } else if (!bonusGiven) {
            MyAlerts.showAlertPosAndNeg(this, createNewDialog(this, getString(R.string.assertExit30Rounds))
                    .setPositiveButton("להישאר", (d, i) -> d.dismiss())
                    .setNegativeButton("לצאת בכל זאת", (d, i) -> finish()));
        } else finish();
    }

    /** Plays the recording at url. */
    @Override
    public void playRecording(String url) {
        // A new player for each playback, released when playback completes.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(this, Uri.parse(url));
            // Playback starts only after the asynchronous prepare succeeds.
            player.setOnPreparedListener(MediaPlayer::start);
            // Re-enables the sound button that showSoundLoading disabled.
            player.setOnCompletionListener(mp -> { mp.release(); soundButton.setEnabled(true); });
            // Returning false makes MediaPlayer call the completion listener after the error,
            // which releases the player and re-enables the button.
            player.setOnErrorListener((mp, what, extra) -> { showError(new ApplicationError(ApplicationErrorType.AUDIO_UNAVAILABLE, null)); return false; });
            player.prepareAsync();
        } catch (Exception e) {
            // A failure before prepareAsync fires no listener, so the button is re-enabled here.
            soundButton.setEnabled(true);
            showError(new ApplicationError(ApplicationErrorType.AUDIO_UNAVAILABLE, e));
        }
    }

    /** Caches the words read from the server. */
    @Override
    public void cacheWordList(List<WordA> words) {
        // A later launch reads this list back in onCreate through getCachedWordList.
        cachingManager.writeWordListToStorage(words);
    }

    @Override
    public void updateProgress(ProgressEvent event) {
        // Event types other than the three below do nothing.
        switch (event.getType()) {
            // A level-up (type 100) also shows the progress message.
            case ProgressEvent.LEVEL_UP:
                // The level passed is the user's current level plus one.
                lvlUp(this, (MyApplication.thisUser.getLvl() + 1), MyApplication.thisUser.getUid());
            case ProgressEvent.ALMOST_LEVEL_UP:
            case ProgressEvent.PROGRESS_ACHIEVEMENT:
                MessageGenerator.showProgressMessage(this, event);
        }
    }

    /** Leaves after a progress table error. */
    @Override
    public void onLearnComplete() {
        finish();
    }

    /** A correct answer: shows the counters, then the next question after a short pause. */
    @Override
    public void setScore(int round, int total) {
        // Blocks further answers during the pause; renderUi makes the buttons clickable again with
        // the next question.
        for (Button button : answerButtons) button.setClickable(false);
        // The format strings take the round number and the total.
        roundCounter.setText(String.format(getString(R.string.round_count), round));
        scoreCounter.setText(String.format(getString(R.string.progress), total));
        // The marked answer stays visible for 600 ms before the presenter loads the next question
        // on the main thread.
        new Handler().postDelayed(presenter::loadNewQuestion, 600);
    }

    @Override
    public void showError(ApplicationError error) {
        // Delegates to the error handler from MyActivity.
        getErrorHandler().handleError(error);
    }

    /** Loads the signed-in user if it is not in memory yet. */
    @Override
    public void loadUserIfMissing() {
        checkUserNonNull();
    }

    /** The guest left without saving: back to the login screen. */
    @Override
    public void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing keeps back from returning to the game once the login screen is open.
        finish();
    }

    /** Exit of a guest game: sign up and keep the progress, or leave. */
    @Override
    public void exitGuestGame() {
        // Sign up saves the guest's progress, leave deletes the temporary user and exits, and
        // continue only closes the dialog.
        MyAlerts.showAlertPosAndNeg(this, createNewDialog(this, "לשמור את ההתקדמות ולהירשם?")
                .setPositiveButton("להירשם", (d, i) -> presenter.saveProgressAndSignUp())
                .setNegativeButton("לצאת", (d, i) -> presenter.deleteTempUserAndExit())
                .setNeutralButton("להמשיך", (d, i) -> d.dismiss()));
    }

    /** Shows the audio as loading. */
    @Override
    public void showSoundLoading() {
        // Stays disabled until playback completes or fails, or until the next question is
        // rendered.
        soundButton.setEnabled(false);
    }

    /** Opens the session settings. */
    @Override
    public void openSessionSettings() {
        openSettings();
    }

    /** Shows the word in Hebrew letters. */
    @Override
    public void showHebrewWord() {
        wordInCopy.setVisibility(View.VISIBLE);
        // Item 0 is the eye item; while the word shows, its icon offers to hide it.
        if (menu != null) menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.hide));
    }

    /** Marks the wrong answer. */
    @Override
    public void markWrongAnswer(Button button) {
        tint(button, R.color.material_red);
    }

    /** The guest's progress goes to sign-up. */
    @Override
    public void signUpWithProgress(List<Integer> scores) {
        Intent intent = new Intent(this, SetupProfileActivity.class);
        intent.putExtra("SOURCE", AuthProvider.EMAIL.toString());
        // The sign-up screen gets the email source and the flag telling it to keep the scores.
        intent.putExtra("save_progress", true);
        // Copied into an ArrayList, which the Intent stores as a Serializable extra.
        intent.putExtra("score_list", new ArrayList<>(scores));
        startActivity(intent);
        // Finishing after the start keeps the guest game off the back stack.
        finish();
    }

    /** Marks the chosen answer. */
    @Override
    public void markChosenAnswer(Button button) {
        tint(button, R.color.MaterialLightGreen);
    }

    /** Hides the word in Hebrew letters. */
    @Override
    public void hideHebrewWord() {
        wordInCopy.setVisibility(View.INVISIBLE);
        // While the word is hidden, the icon offers to show it again.
        if (menu != null) menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.show));
    }

    /** Not enough words in the chosen range: back to the settings. */
    @Override
    public void showNotEnoughWords() {
        Toast.makeText(this, "אין מספיק מילים בטווח!", Toast.LENGTH_SHORT).show();
        // Opens the settings so that a different range can be chosen.
        openSettings();
    }

    /** A guest game starts. */
    @Override
    public void showGuestTitle() {
        ((TextView) getActionbar().findViewById(R.id.txt_welcome)).setText("משחק ניסיון");
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the question area's space, so the layout does not shift while loading.
        questionsPlaceholder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void renderUi(LearnActivityPresenter.LearnUiVariables vars) {
        roundCounter.setText(vars.roundText);
        scoreCounter.setText(vars.progressText);
        wordInCopy.setText(vars.title);
        wordInArabic.setText(vars.subTitle);
        wordInHebrew.setText(vars.hint);
        // vars.answers needs at least four entries, one per button.
        for (int i = 0; i < answerButtons.length; i++) {
            answerButtons[i].setText(vars.answers.get(i));
            // Clears the red or green tint left from the last question.
            tint(answerButtons[i], 0);
            answerButtons[i].setClickable(true);
        }
        soundButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        questionsPlaceholder.setVisibility(View.VISIBLE);
    }

    /** The intent that holds the session's config. */
    @Override
    public Intent getConfigIntent() {
        // The launching intent, with its no_sign_in extra, carries the session's settings to the
        // presenter.
        return getIntent();
    }
}
