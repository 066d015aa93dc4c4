/*
 * Runs the word-practice screen: it shows a Hebrew word, takes the typed answer and reports the
 * result, while a PracticeActivityPresenter decides what happens next and calls back through the
 * WordsView methods. The presenter survives recreation through PresenterManager and the saved
 * bundle. It is attached in onResume and detached in onStop, and onDestroy detaches it only if it
 * is still attached. Both back paths go through checkRoundsAndExit, which can grant a daily bonus
 * once 30 rounds are played before leaving via exitWithAd. Word lists are read from and written to
 * a DictionaryCachingManager, and banner and interstitial ads are loaded in onCreate.
 */
package com.melveRio.anaAref.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.melveRio.anaAref.Helpers.DictionaryCachingManager;
import com.melveRio.anaAref.Helpers.MessageGenerator;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.Pojos.StoryType;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.PracticeActivityPresenter;
import com.melveRio.anaAref.Presenters.PresenterManager;
import com.melveRio.anaAref.R;

import app.ui.WordsView;

import java.util.List;

public class PracticeActivity extends MyActivity implements WordsView, View.OnClickListener {

    private EditText answerBox;
    /**
     * Restored from the saved bundle when possible, otherwise created fresh at the end of
     * onCreate, so it can still be null while earlier onCreate steps run.
     */
    private PracticeActivityPresenter presenter;
    private TextView wordText;
    /**
     * Stays null until the asynchronous load callback delivers an ad; exitWithAd simply skips
     * showing it while it is null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built on the first showInstructions call and then reused, so the overlay click handler is
     * attached only once.
     */
    private AlertDialog instructionsDialog;
    private DictionaryCachingManager cachingManager;
    private TextView roundCounter;
    private ProgressBar progressBar;
    private Button nextButton;
    private Button sendButton;
    private TextView answerText;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private RelativeLayout plusLayout;
    private Animation slideAnimation;
    private FirebaseAnalytics analytics;
    private TextView scoreCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        TextView title = getActionbar().findViewById(R.id.txt_welcome);
        title.setText("חיזוק מילים");
        this.setupViews();
        this.setupAnimations();
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Instructions that were open before recreation are shown again from the saved
        // "instructions" flag.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("instructions")) {
                showInstructions();
            }
        }
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the field is filled only in onAdLoaded, so an exit right after
        // start leaves without an ad.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", interstitialRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
        cachingManager = new DictionaryCachingManager(this);
        if (savedInstanceState != null) {
            // If no presenter can be restored this yields null, and the null check below then
            // creates a new one.
            presenter = (PracticeActivityPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
            if (savedInstanceState.getBoolean("instructions", false)) {
                showInstructions();
            }
            // Puts the half-typed answer back. The text watcher fires on this setText, which is
            // why it checks presenter for null.
            if (savedInstanceState.getString("TYPED_ANSWER") != null) {
                this.answerBox.setText(savedInstanceState.getString("TYPED_ANSWER"));
                // Called only when restored text exists and a presenter was restored.
                if (presenter != null) presenter.dontDeleteNextWord();
            }
        }
        if (presenter == null) {
            presenter = new PracticeActivityPresenter(FirebaseDatabase.getInstance().getReference());
        }
    }

    private void setupViews() {
        progressBar = findViewById(R.id.progress_bar);
        nextButton = findViewById(R.id.nextQuestion);
        answerText = findViewById(R.id.theAnswer);
        answerBox = findViewById(R.id.answerBox);
        wordText = findViewById(R.id.wordInCopy);
        sendButton = findViewById(R.id.sendAnswerBtn);
        plusLayout = findViewById(R.id.plusPractice);
        roundCounter = findViewById(R.id.roundCounter);
        scoreCounter = findViewById(R.id.scoreCounter);
        analytics = FirebaseAnalytics.getInstance(this);
        sendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Enter and D-pad center submit the answer without pressing the send button.
        answerBox.setOnKeyListener((view, keyCode, keyEvent) -> handleEnterKey(view, keyCode, keyEvent));
        answerBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Colors the answer green while the presenter accepts the trimmed text as a
                // possible answer, and dark grey otherwise.
                if (presenter != null && presenter.isPossibleAnswer(answerBox.getText().toString().trim())) {
                    answerBox.setTextColor(ContextCompat.getColor(PracticeActivity.this, R.color.MaterialLightGreen));
                } else {
                    answerBox.setTextColor(ContextCompat.getColor(PracticeActivity.this, R.color.darkGrey));
                }
                // The button label follows whether the box is empty, matching onClick, where an
                // empty box asks for the first letter instead of checking.
                if(TextUtils.isEmpty(answerBox.getText())){
                    sendButton.setText("רמז");
                }
                else{
                    sendButton.setText("שלח");
                }
            }
        });
    }

    private void setupAnimations() {
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide);
        // The listener keeps plusLayout visible only while the slide animation runs.
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                plusLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                plusLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Calls super.onBackPressed rather than this class's override, which would go back into
     * checkRoundsAndExit and show its dialogs again.
     */
    private void exitWithAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Only ACTION_DOWN is handled, so one key press checks the answer once and not again on key
     * up; returning true consumes the key.
     */
    private boolean handleEnterKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    presenter.checkAnswer(answerBox.getText().toString().trim());
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private void loadNextQuestion() {
        presenter.loadNewQuestion();
    }

    /**
     * Finishes this screen before starting MainActivity, so back from MainActivity does not return
     * here.
     */
    private void goToMainActivity(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Used by the "leave anyway" button of the fewer-than-30-rounds warning.
     */
    private void cancelAndExit(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        exitWithAd();
    }

    private void dismissAndExit(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        exitWithAd();
    }

    /**
     * Tapping the overlay both closes the dialog and tells the presenter, so the presenter's own
     * view of whether instructions are open stays current.
     */
    private void dismissInstructions(View view) {
        instructionsDialog.dismiss();
        presenter.instructionsDismissed();
    }

    /**
     * The keyboard is forced visible only when the answer box actually takes focus.
     */
    private void showSoftKeyboard() {
        if (answerBox.requestFocus()) {
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void showQuestion(WordA word, int round, int pointsCount, boolean textSelected) {
        roundCounter.setText(String.format(getString(R.string.round_count), round));
        scoreCounter.setText(String.format(getString(R.string.progress), pointsCount));
        wordText.setText(word.getHebrew());
        if (!textSelected) answerBox.setText("");
        wordText.setVisibility(View.VISIBLE);
        answerText.setVisibility(View.INVISIBLE);
        showSoftKeyboard();
        // hideProgressBar also makes the send button clickable again after showAnswerResult or
        // showProgressBar disabled it.
        hideProgressBar();
    }

    @Override
    public void openPracticeSettings() {
        Intent settingsIntent = new Intent(this, PracticeStartActivity.class);
        settingsIntent.putExtra("change", true);
        // Request code 555 is also used by showNoWordsLeft; onActivityResult passes the result to
        // the presenter.
        startActivityForResult(settingsIntent, 555);
    }

    @Override
    public void checkRoundsAndExit() {
        // If today's bonus is not given yet, fewer than 30 rounds bring up a stay-or-leave
        // warning. Thirty or more grant the bonus, update activity days, log "complete_30_rounds"
        // and exit after confirmation. If the bonus was already given, the screen exits at once.
        if (!dailyBonusGiven()) {
            if (presenter.getRoundCount() < 30) {
                AlertDialog.Builder builder = createNewDialog(PracticeActivity.this, getString(R.string.assertExit30Rounds));
                builder.setCancelable(false)
                        .setPositiveButton("להישאר", (dialog, id) -> dismissDialog(dialog, id))
                        .setNegativeButton("לצאת בכל זאת", (dialog, id) -> cancelAndExit(dialog, id));
                MyAlerts.showAlertPosAndNeg(PracticeActivity.this, builder);
            } else if (presenter.getRoundCount() > 29) { //grant bonus
                giveDayBonus(MyApplication.thisUser.getUid());
                updateActivityDays();
                AlertDialog.Builder builder = createNewDialog(PracticeActivity.this, getString(R.string.bonusGranted30Rounds));
                builder.setCancelable(false)
                        .setPositiveButton("אישור", (dialog, id) -> dismissAndExit(dialog, id));
                MyAlerts.showAlertPositive(PracticeActivity.this, builder);
                analytics.setUserId(MyApplication.thisUser.getUid());
                analytics.logEvent("complete_30_rounds", null);
            } else {
                exitWithAd();
            }
        } else {
            exitWithAd();
        }
    }

    @Override
    public void showNoWordsLeft() {
        // Shows a short toast, then opens the practice settings the same way as
        // openPracticeSettings so the user can change the range.
        Toast.makeText(getApplicationContext(), "אין מספיק מילים בטווח!", Toast.LENGTH_SHORT).show();
        Intent settingsIntent = new Intent(this, PracticeStartActivity.class);
        settingsIntent.putExtra("change", true);
        startActivityForResult(settingsIntent, 555);
    }

    @Override
    public void onProgressEvent(ProgressEvent progressEvent) {
        // The new level passed to lvlUp is the user's current level plus one, so level 4 becomes
        // 5. Types not listed here show nothing.
        switch (progressEvent.getType()) {
            case ProgressEvent.LEVEL_UP:
                //level up also counts as progress.
                lvlUp(this, (MyApplication.thisUser.getLvl() + 1), MyApplication.thisUser.getUid());
            case ProgressEvent.ALMOST_LEVEL_UP:
            case ProgressEvent.PROGRESS_ACHIEVEMENT:
                MessageGenerator.showProgressMessage(this, progressEvent);
        }
    }

    @Override
    public void showWrongAnswer() {
        Toast.makeText(this, R.string.wrong_answer_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(ApplicationError error) {
        getErrorHandler().handleError(error);
    }

    /**
     * Reverses showProgressBar.
     */
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        wordText.setVisibility(View.VISIBLE);
        sendButton.setClickable(true);
    }

    @Override
    public void showInstructions() {
        // show() comes before the overlay lookup so the dialog's layout is in place; if the lookup
        // still returns null, the dialog has no tap-to-dismiss handler.
        if (instructionsDialog == null) {
            instructionsDialog = new AlertDialog.Builder(this, R.style.MyDialogActivity).setCancelable(true).setView(R.layout.layout_practice_instructions).create();
            instructionsDialog.show();
            FrameLayout frameLayout = instructionsDialog.findViewById(R.id.instructionOverlay);
            if (frameLayout != null) {
                frameLayout.setOnClickListener(view -> dismissInstructions(view));
            }

        } else {
            instructionsDialog.show();
        }
    }

    @Override
    public void saveWordList(List<WordA> words) {
        cachingManager.writeWordListToStorage(words);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showRestrictedArea() {
        // The dialog cannot be cancelled, so its only button, which finishes this screen and opens
        // MainActivity, is the only way out.
        MyAlerts.showAlertPositive(this,
                new AlertDialog.Builder(this)
                        .setMessage(R.string.restrictedArea)
                        .setCancelable(false)
                        .setPositiveButton("\u05e4\u05b4\u05db\u05b0\u05bc\u05e8\u05b7\u05d4 \u05de\u05b0\u05e0\u05b4\u05d9\u05d7\u05b8\u05d4! (\u05e8\u05e2\u05d9\u05d5\u05df \u05d8\u05d5\u05d1)", (dialog, id) -> goToMainActivity(dialog, id)));
    }

    @Override
    public Bundle getScreenArguments() {
        // Returns the launching intent's extras, which is null when the intent had none.
        return getIntent().getExtras();
    }

    @Override
    public void hideInstructions() {
        if (instructionsDialog != null) {
            instructionsDialog.dismiss();
        }
    }

    @Override
    public void loadCachedWords() {
        // The presenter gets false with null both when nothing is cached and when the cache is due
        // for reloading, and gets the cached list only otherwise.
        List<WordA> words = cachingManager.getCachedWordList();
        if (words == null || cachingManager.shouldReloadWordsList()) {
            presenter.cachedDataExists(false, null);
        } else {
            presenter.cachedDataExists(true, words);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; exiting always goes through the rounds and bonus check.
        checkRoundsAndExit();
    }

    @Override
    public void onClick(View view) {
        // With an empty box, send fills in the answer's first letter and moves the cursor to the
        // end so typing continues after it. Otherwise the trimmed text is checked.
        if (view == sendButton) {
            if (TextUtils.isEmpty(answerBox.getText())) {
                answerBox.setText(presenter.getFirstLetterOfAnswer());
                answerBox.setSelection(answerBox.getText().length());
            } else {
                String answer = answerBox.getText().toString().trim();
                presenter.checkAnswer(answer);
            }
        } else if (view == nextButton) {
            presenter.skip();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_practice, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // onStop normally detaches first, so this only catches the case where the presenter is
        // still attached.
        if (presenter != null && !presenter.isDetached()) {
            presenter.onViewDetached();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through onBackPressed as well and consumes it so the default
        // handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null Boolean from the presenter means it did not handle the item, and the default menu
        // handling runs instead.
        Boolean returnVal = presenter.MenuItemSelected(item);
        if (returnVal == null) return super.onOptionsItemSelected(item);
        return returnVal;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the detach in onStop; this runs again after returning from the settings
        // screen, reattaching the view.
        if (presenter != null) presenter.onViewAttached(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty answer is saved, so onCreate restores text and calls dontDeleteNextWord
        // only when there was something typed.
        if (answerBox.getText() != null && !TextUtils.isEmpty(answerBox.getText().toString())) {
            outState.putString("TYPED_ANSWER", answerBox.getText().toString());
        }
        if (presenter != null) {
            PresenterManager.getInstance().savePresenter(presenter, outState);
        }
    }

    @Override
    protected void onStop() {
        if (presenter != null) {
            // This runs on every stop, including when the settings screen is opened. With 30 or
            // more rounds and either no bonus today or no practice today, bonus days are reset, a
            // practice story is uploaded and "daily_practice" is marked as played.
            if (presenter.getRoundCount() > 29) {
                if (!dailyBonusGiven() || !didPracticeToday()) {
                    resetBonusDays();
                    presenter.uploadGameStory(MyApplication.thisUser.getUid(), new Story(StoryType.practice));
                    setPlayedToday("daily_practice");
                }
            }
            presenter.onViewDetached();
        }
        super.onStop();
    }

    @Override
    public void showAnswerResult(String correctAnswer, boolean skipped, boolean showAnswer) {
        // Sending stays disabled until the next showQuestion or hideProgressBar, so the answer
        // cannot be sent again while the result is showing.
        sendButton.setClickable(false);
        // Only answers that were not skipped play the slide animation. Its listener shows plusLayout at the start
        // and hides it at the end.
        if (!skipped) plusLayout.startAnimation(slideAnimation);
        if (showAnswer) {
            wordText.startAnimation(fadeOutAnimation);
            wordText.setVisibility(View.INVISIBLE);
            answerText.setText(correctAnswer);
            answerText.setVisibility(View.VISIBLE);
            answerText.startAnimation(fadeInAnimation);
            // The next question loads 1.5 s after the fade-in finishes; with a 500 ms fade-in,
            // that is 2000 ms after this call.
            new Handler().postDelayed(() -> loadNextQuestion(), fadeInAnimation.getDuration() + 1500);
        } else {
            // Without showing the answer, the next question loads at once while any slide
            // animation is still playing.
            presenter.loadNewQuestion();
        }
    }

    @Override
    public void showProgressBar() {
        // The word is hidden and sending disabled while loading, so no answer is checked against a
        // word that is being replaced.
        wordText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        sendButton.setClickable(false);
    }
}
