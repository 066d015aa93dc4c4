/*
 * Shows the practice-mode menu and acts as the view for PracticeStartPresenter. Clicks on the
 * cards go to presenter.viewClicked, and the presenter calls back through PracticeStartView to do
 * things such as showing level info, opening the range dialog, starting a practice or opening the
 * custom config. The presenter is kept across recreation through PresenterManager, attached in
 * onStart and detached in onStop. When launched with "change" true, each choice is returned as
 * this activity's result instead of starting PracticeActivity. The custom config is then opened
 * for result 555 and its ids are forwarded.
 */
package com.melveRio.anaAref.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melveRio.anaAref.Helpers.DictionaryCachingManager;
import com.melveRio.anaAref.Helpers.ErrorHandler;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Helpers.SharedPrefsHandler;
import com.melveRio.anaAref.Helpers.TestsHelper;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ErrorLevel;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.PracticeStartPresenter;
import com.melveRio.anaAref.Presenters.PresenterManager;
import com.melveRio.anaAref.R;

import app.ui.PracticeStartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PracticeStartActivity extends MyActivity implements View.OnClickListener, PracticeStartView {

    private PracticeStartPresenter presenter;
    private boolean isChangeMode = false;
    private DictionaryCachingManager cachingManager;
    private TextView allWordsCountTextView, yourLevelTextView;
    private ProgressBar progressBar, percentProgressBar;
    private CardView justMyLevelCard, byPercentCard;
    private int maxValue, minValue;
    private ErrorHandler errorHandler;

    /**
     * Called on every drag step and only relabels the bounds; the word count is updated later, in
     * updateRangeCount.
     */
    private static void showRangeBounds(TextView minTextView, TextView maxTextView, Number minValue, Number maxValue) {
        if (minValue != null && maxValue != null) {
            String maxTextStr = String.valueOf(maxValue);
            String minTextStr = String.valueOf(minValue);
            minTextView.setText(minTextStr);
            maxTextView.setText(maxTextStr);
        }
    }

    /**
     * Runs when the thumbs are released. It stores the bounds and counts scores in the inclusive
     * range, since score < max+1 equals score <= max. For example, scores {10, 50, 100} with min 5
     * and max 50 give 2, which is under 7, so confirm is disabled and shows the required minimum.
     */
    private void updateRangeCount(Map<Integer, Integer> wordLevels, TextView rangeCountTextView,
                                  TextView confirmTextView, LinearLayout confirmLayout,
                                  Number minValue, Number maxValue) {
        if (minValue != null && maxValue != null) {
            // The seekbar passes Number values; these are unboxed through Long and then narrowed
            // to int.
            this.minValue = (int) (long) (Long) minValue;
            this.maxValue = (int) (long) (Long) maxValue;
            int count = 0;
            if (wordLevels != null) {
                for (Integer score : wordLevels.values()) {
                    if (this.minValue <= score && score < this.maxValue + 1) {
                        count += 1;
                    }
                }
                rangeCountTextView.setText(String.valueOf(count));
                if (count < 7) {
                    confirmTextView.setText(String.format(getString(R.string.text_min_range_required), 7));
                    confirmLayout.setClickable(false);
                    confirmTextView.setClickable(false);
                } else {
                    confirmTextView.setText("יאללה!");
                    confirmLayout.setClickable(true);
                    confirmTextView.setClickable(true);
                }
            } else {
                // With no score map the count label and confirm state are left as they were; only
                // a log line with the user id is recorded.
                FirebaseCrashlytics.getInstance()
                        .log("nullScoreList: " + MyApplication.thisUser.getUid());
            }
        }
    }

    /**
     * Sends the current minValue and maxValue fields. These hold 5 and 100 until a thumb is
     * released, and then the last released range.
     */
    private void startPercentPractice(View v) {
        Intent si = new Intent(this, PracticeActivity.class);
        si.putExtra("config", "PERCENT");
        si.putExtra("Min", minValue);
        si.putExtra("Max", maxValue);
        if (isChangeMode) {
            setResult(RESULT_OK, si);
        } else {
            startActivity(si);
        }
        finish();
    }

    /**
     * Reverses what showRangeDialog disabled: the card becomes clickable again and the spinner is
     * hidden.
     */
    private void onRangeDialogDismissed(DialogInterface dialog) {
        byPercentCard.setClickable(true);
        percentProgressBar.setVisibility(View.GONE);
    }

    private void setupRangeSeekbar(View rangeDialogView, int wordsCount, Map<Integer, Integer> wordLevels) {
        CrystalRangeSeekbar seekbar = rangeDialogView.findViewById(R.id.rangeSeekbar);
        seekbar.setMinValue(5f);
        seekbar.setMinStartValue(5f);

        LinearLayout confirmLayout = rangeDialogView.findViewById(R.id.confirm);
        TextView confirmTextView = rangeDialogView.findViewById(R.id.textconfirm),
                rangeCountTextView = rangeDialogView.findViewById(R.id.range);

        // Bounds are reset every time the dialog is set up, so confirming without moving the
        // seekbar uses 5 and 100; the word count passed in is only shown.
        minValue = 5;
        this.maxValue = 100;
        rangeCountTextView.setText(String.valueOf(wordsCount));

        TextView minTextView = rangeDialogView.findViewById(R.id.textMin);
        TextView maxTextView = rangeDialogView.findViewById(R.id.textMax);

        seekbar.setOnRangeSeekbarChangeListener((min, max)
                -> showRangeBounds(minTextView, maxTextView, min, max));
        seekbar.setOnRangeSeekbarFinalValueListener((min, max)
                -> updateRangeCount(wordLevels, rangeCountTextView, confirmTextView, confirmLayout, min, max));

        // One listener on both the text and its layout; updateRangeCount switches the clickability
        // of both together.
        View.OnClickListener listener = this::startPercentPractice;
        confirmTextView.setOnClickListener(listener);
        confirmLayout.setOnClickListener(listener);
    }

    /**
     * Start offsets grow by 100 ms per card: 200, 300, 400 and 500 ms for the four cards, giving a
     * staggered slide-in.
     */
    private void animateMenuItems() {
        final int[] menuItems = {R.id.allWords, R.id.justMylvl, R.id.byPercent, R.id.customSettings};
        int animOffset = 2;
        for (final int menuItem : menuItems) {
            CardView menuButton = findViewById(menuItem);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            anim.setStartOffset(animOffset * 100);
            menuButton.startAnimation(anim);
            animOffset++;
        }
    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        byPercentCard = findViewById(R.id.byPercent);
        allWordsCountTextView = findViewById(R.id.allWordsCount);
        yourLevelTextView = findViewById(R.id.yourLevel);
        percentProgressBar = findViewById(R.id.percentProgress);
        justMyLevelCard = findViewById(R.id.justMylvl);

        // Every card routes to onClick, which passes the view to the presenter; the presenter
        // decides the action for each id.
        byPercentCard.setOnClickListener(this);
        justMyLevelCard.setOnClickListener(this);

        findViewById(R.id.allWords).setOnClickListener(this);
        findViewById(R.id.layout_test).setOnClickListener(this);
        findViewById(R.id.customSettings).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_start);
        TextView title = getActionbar().findViewById(R.id.txt_welcome);
        title.setText("הגדרות המשחק");
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isChangeMode = extras.getBoolean("change", false);
        }

        cachingManager = new DictionaryCachingManager(this);

        // A presenter that was kept across recreation is reused. If none is restored, a new one is
        // built on the database root.
        if (savedInstanceState != null) {
            presenter = (PracticeStartPresenter) PresenterManager
                    .getInstance().restorePresenter(savedInstanceState);
        }

        if (presenter == null) {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            presenter = new PracticeStartPresenter(databaseReference);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onViewDetached();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isChangeMode) {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PresenterManager.getInstance().savePresenter(presenter, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new handler is made on each start and cleared on stop, so showError while stopped
        // skips the handler. It can still close the screen when the error's severity is ERROR.
        errorHandler = new ErrorHandler(this);
        presenter.onViewAttached(this);
    }

    @Override
    protected void onStop() {
        errorHandler = null;
        presenter.onViewDetached();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        presenter.viewClicked(v);
    }

    @Override
    public void onScreeningUnavailable() {
        Intent si = new Intent(this, PracticeActivity.class);
        // In change mode the same intent is returned with RESULT_CANCELED, so the caller gets the
        // "SCREENING_AVAILABLE" false extra without a success code.
        si.putExtra("SCREENING_AVAILABLE", false);
        if (isChangeMode) {
            setResult(RESULT_CANCELED, si);
        } else {
            startActivity(si);
        }
        finish();
    }

    @Override
    public void openCustomConfig(Map<Integer, Integer> scoreList) {
        // Scores travel through SharedPrefsHandler rather than the Intent. In change mode this
        // activity stays open so onActivityResult can forward the selection; otherwise it closes
        // right away.
        Intent si = new Intent(this, PracticeConfigActivity.class);
        SharedPrefsHandler prefs = SharedPrefsHandler.getPrefs(this, MODE_PRIVATE);
        prefs.saveScoreList(scoreList);
        if (isChangeMode) {
            si.putExtra("change", true);
            startActivityForResult(si, 555);
        }
        else {
            startActivity(si);
            finish();
        }
    }

    @Override
    public void showError(ApplicationError applicationError) {
        if (errorHandler != null)
            errorHandler.handleError(applicationError);
        if (applicationError.getSeverity() == ErrorLevel.ERROR)
            onBackPressed();
    }

    @Override
    public void showRangeDialog(int wordsCount, Map<Integer, Integer> wordLevels) {
        // The card stays disabled and the spinner visible until the dialog is dismissed. The
        // dialog is shown and its seekbar wired only while the activity is not finishing.
        byPercentCard.setClickable(false);
        percentProgressBar.setVisibility(View.VISIBLE);
        View rangeDialogView = this.getLayoutInflater().inflate(R.layout.range_pick, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                .setCancelable(true).setView(rangeDialogView);
        Dialog rangeDialog = dialogBuilder.create();
        if (!this.isFinishing()) {
            rangeDialog.show();
            setupRangeSeekbar(rangeDialogView, wordsCount, wordLevels);
        }
        rangeDialog.setOnDismissListener(this::onRangeDialogDismissed);
    }

    @Override
    public void showTestDialog() {
        TestsHelper testsHelper = new TestsHelper(this);
        testsHelper.showTestDialog();
    }

    @Override
    public void cacheWordList(List<WordA> wordList) {
        cachingManager.writeWordListToStorage(wordList);
    }

    @Override
    public void showLevelInfo(int level, int allWordsCount, boolean validForLvlPractice) {

        allWordsCountTextView.setText(String.format("יש לך %d מילים זמינות לאימון", allWordsCount));
        if (!validForLvlPractice) {
            TextView textView = findViewById(R.id.text_just_my_level);
            textView.setTextColor(ContextCompat.getColor(this, R.color.very_light_grey));
            justMyLevelCard.setClickable(false);
            yourLevelTextView.setText("(אין מספיק מילים זמינות עבור סינון זה)");
        }
        else {
            TextView textView = findViewById(R.id.text_just_my_level);
            textView.setTextColor(ContextCompat.getColor(this, R.color.material_red));
            justMyLevelCard.setClickable(true);
            if (MyApplication.thisUser.getTestLevel() != null
                    && MyApplication.thisUser.getTestLevel() > MyApplication.thisUser.getLvl()) {
                yourLevelTextView.setText("(עכשיו את/ה ברמה " + MyApplication.thisUser.getTestLevel()
                        + ", רמה מקורית " + MyApplication.thisUser.getLvl() + ")");
            }
            else {
                yourLevelTextView.setText(String.format("(עכשיו את/ה ברמה %d)", MyApplication.thisUser.getLvl()));
            }
        }
        progressBar.setVisibility(View.GONE);

        animateMenuItems();
    }

    @Override
    public void startPractice(String practiceConfig) {
        Intent si = new Intent(this, PracticeActivity.class);
        si.putExtra("config", practiceConfig);
        if (isChangeMode) {
            setResult(RESULT_OK, si);
        } else {
            startActivity(si);
        }
        finish();
    }

    @Override
    public void checkCachedData() {
        List<WordA> wordList = cachingManager.getCachedWordList();
        if (wordList != null && !cachingManager.shouldReloadWordsList()) {
            presenter.cachedDataExists(true, wordList);
        }
        else {
            presenter.cachedDataExists(false, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result from the custom config is passed on as a "CUSTOM" intent in this
        // activity's own result, and this activity closes. Any other result that carries data
        // restores change mode from its "change" extra.
        if (resultCode == RESULT_OK && requestCode == 555) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    ArrayList<Integer> list = extras.getIntegerArrayList("PRACTICE_IDS");
                    Intent si = new Intent(this, PracticeActivity.class);
                    si.putExtra("config", "CUSTOM");
                    si.putExtra("PRACTICE_IDS", list);
                    setResult(RESULT_OK, si);
                    finish();
                }
            }
        }
        else if (data != null) {
            if (data.getExtras() != null) {
                Bundle extras = data.getExtras();
                isChangeMode = extras.getBoolean("change", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In change mode the caller receives RESULT_CANCELED with no data.
        if (isChangeMode) {
            setResult(RESULT_CANCELED);
            finish();
        } else
            super.onBackPressed();
    }
}
