/*
 * Offers the ways to start a learning session: all words ("basic"), just the user's level ("lvl"),
 * a progress range picked on a seekbar ("percent"), a hand-picked list via LearnConfigActivity, or
 * a test dialog. Each choice builds a LearnActivity intent; normally that intent is started and
 * this screen finishes, but in change mode (the "change" extra) it is returned as the OK result
 * instead. onCreate shows the user's level and its word count, which the range picker later uses
 * to cap its count. The range picker first fetches the user's progress list, then shows a dialog
 * whose settled seekbar values feed startPercentLearning.
 */
package com.melveRio.anaAref.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Helpers.TestsHelper;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.R;

import java.util.ArrayList;
import java.util.List;

public class LearnStartActivity extends MyActivity implements View.OnClickListener{

    /**
     * Progress values from the database, one per word id by list position; replaced each time the
     * range picker loads.
     */
    private List<Integer> progressIds = new ArrayList<>();
    /**
     * minValue and maxValue hold the last settled seekbar range; levelWordCount is the word count
     * of the displayed level; matchingWordCount is how many words fall inside the range.
     */
    private int minValue, maxValue, levelWordCount, matchingWordCount;
    private DatabaseReference dbRef;
    private TextView allWordsCount;
    private ProgressBar percentProgress, loadingBar;
    private CardView byPercentCard;

    /**
     * Set from the launching intent and possibly restored from a returning LearnConfigActivity
     * result; decides result-versus-start for every choice.
     */
    private boolean changeMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_start);
        TextView titleTxt = getActionbar().findViewById(R.id.txt_welcome);
        titleTxt.setText("הגדרות המשחק");
        initViews();
        if(getIntent().getExtras()!=null) changeMode = getIntent().getExtras().getBoolean("change", false);
        dbRef = FirebaseDatabase.getInstance().getReference();
        checkUserNonNull();
        // Shows the level and then reveals the cards; if the user is null, the loading bar stays
        // up and no animation runs.
        loadUserLevel();

    }


    /**
     * Registers this activity as the single click handler for the five choices, and onClick tells
     * them apart by view id. The loading bar stays visible until loadUserLevel finishes.
     */
    private void initViews(){
        loadingBar = findViewById(R.id.progress_bar);
        FrameLayout allWords = findViewById(R.id.allWords);
        FrameLayout justMylvl = findViewById(R.id.justMylvl);
        FrameLayout customSettings = findViewById(R.id.customSettings);
        byPercentCard = findViewById(R.id.byPercent);
        allWordsCount = findViewById(R.id.allWordsCount);
        percentProgress = findViewById(R.id.percentProgress);

        allWords.setOnClickListener(this);
        justMylvl.setOnClickListener(this);
        findViewById(R.id.layout_test).setOnClickListener(this);
        byPercentCard.setOnClickListener(this);
        customSettings.setOnClickListener(this);
        loadingBar.setVisibility(View.VISIBLE);
    }


    /**
     * Slides the four cards in one after another, with start offsets of 200, 300, 400 and 500 ms
     * from timer values 2..5. CardView is a FrameLayout subclass, so these ids match the
     * FrameLayout lookups in initViews.
     */
    private void startSlideAnimations() {
        int[] resids = {R.id.allWords,R.id.justMylvl,R.id.byPercent,R.id.customSettings};
        int timer = 2;
        for (int resid : resids)
        {
            CardView card = findViewById(resid);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            animation.setStartOffset(100 * timer);
            timer += 1;
            card.startAnimation(animation);
        }
    }



    /**
     * Shows the higher of the test level and the base level; e.g. test level 4 with base level 2
     * shows 4 and notes the original 2. The word count comes from that level's range, falling back
     * to level one's range when Level.valueOf has no entry.
     */
    private void loadUserLevel(){
        if (MyApplication.thisUser != null){
            TextView lvlTxt = findViewById(R.id.yourLevel);

            int lvl;
            if(MyApplication.thisUser.getTestLevel()!=null && MyApplication.thisUser.getTestLevel() > MyApplication.thisUser.getLvl()){
                lvl = MyApplication.thisUser.getTestLevel();
                lvlTxt.setText("(עכשיו את/ה ברמה " + lvl +", רמה מקורית " + MyApplication.thisUser.getLvl()+")");
            }else{
                lvl =  MyApplication.thisUser.getLvl();
                lvlTxt.setText(String.format("(עכשיו את/ה ברמה %d)", lvl));
            }
            Level levelNow = Level.valueOf(lvl);
            if(levelNow!=null) levelWordCount = levelNow.getRange();
            else levelWordCount = Level.ONE.getRange();
            allWordsCount.setText("(שזה אומר "+levelWordCount+" מילים סה\"כ)");
            loadingBar.setVisibility(View.GONE);
            startSlideAnimations();
        }
    }


    /**
     * Min and Max are the last final seekbar values, or the 0..100 range set when the picker
     * opened.
     */
    private void startPercentLearning(View v)
    {
        Intent startLearning = new Intent(this, LearnActivity.class);
        startLearning.putExtra("config", "percent");
        startLearning.putExtra("Min", minValue);
        startLearning.putExtra("Max", maxValue);
        if(changeMode){
            setResult(Activity.RESULT_OK, startLearning);
            finish();
        }else{
            startActivity(startLearning);
            finish();
        }
    }

    /**
     * Runs on any dismissal of the range dialog, including cancel, re-enabling the card that
     * showRangePicker disabled.
     */
    private void onRangeDismissed(DialogInterface dialogInterface) {
        byPercentCard.setClickable(true);
        percentProgress.setVisibility(View.GONE);
    }


    /**
     * Disables the card and shows a spinner while the progress list is fetched, so further taps do
     * nothing until it settles. The dialog is built up front but shown only once the data arrives;
     * on cancel or a null list, the card is re-enabled by hand because no dialog was shown.
     */
    private void showRangePicker(){
        byPercentCard.setClickable(false);
        percentProgress.setVisibility(View.VISIBLE);
        final View v = getLayoutInflater().inflate(R.layout.range_pick,null);
        final AlertDialog dialog =new AlertDialog.Builder(this).
                setCancelable(true).
                setView(v).
                create();
        dbRef.child("users").child(MyApplication.thisUser.getUid()).child("progress").
                addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onCancelled(DatabaseError error)
                    {
                        FirebaseCrashlytics.getInstance().recordException(error.toException());
                        byPercentCard.setClickable(true);
                        percentProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        GenericTypeIndicator<List<Integer>> genericTypeIndicator = new GenericTypeIndicator<List<Integer>>() {};
                        // The progress node is read as a list whose positions are word ids.
                        List<Integer> progress = dataSnapshot.getValue(genericTypeIndicator);
                        if(progress!=null){
                            progressIds = progress;
                            // Showing a dialog on a finishing activity fails, so it is skipped
                            // once the user has left.
                            if(!isFinishing())
                            {
                                dialog.show();
                                setupRangeSeekbar(v);
                            }
                        }else{
                            dialog.cancel();
                            getErrorHandler().handleError(new ApplicationError(
                                    ApplicationErrorType.PERCENTAGE_FILTER, null));
                            byPercentCard.setClickable(true);
                            percentProgress.setVisibility(View.GONE);
                        }
                    }
                });
        dialog.setOnDismissListener(dialogInterface -> { onRangeDismissed(dialogInterface); });
    }

    /**
     * Each opening resets the range to 0..100 before any thumb moves.
     */
    private void setupRangeSeekbar(View v)
    {
        CrystalRangeSeekbar seekbar = v.findViewById(R.id.rangeSeekbar);
        LinearLayout confirm = v.findViewById(R.id.confirm);
        TextView confirmText = v.findViewById(R.id.textconfirm);
        final TextView maxTxt = v.findViewById(R.id.range);
        minValue = 0;
        maxValue = 100;
        // The count label starts at the level's full word count, since nothing is filtered until a
        // thumb is released.
        maxTxt.setText(String.valueOf(levelWordCount));
        final TextView minTxt = v.findViewById(R.id.textMin);
        final TextView maxRangeTxt = v.findViewById(R.id.textMax);
        // Live thumb movement only updates the min/max labels; the count is recomputed only when a
        // thumb is released.
        seekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> updateRangeLabels(minTxt, maxRangeTxt, minValue, maxValue));
        seekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) ->  updateRangeCount(maxTxt,confirmText,confirm,minValue,maxValue));
        // Both the confirm layout and its text start the session; updateRangeCount switches their
        // clickability.
        final View.OnClickListener onConfirmClickListener = v1 -> startPercentLearning(v1);
        confirmText.setOnClickListener(onConfirmClickListener);
        confirm.setOnClickListener(onConfirmClickListener);

    }

    /**
     * Stores the released range and counts the words whose progress lies in min..max inclusive
     * (max+1 is the exclusive bound) and whose index is below levelWordCount. E.g. range 20..50,
     * progress [10, 20, 50, 51] and levelWordCount 3: indices 1 and 2 match, so the count is 2.
     */
    private void updateRangeCount(TextView maxTxt, TextView retryText, LinearLayout retryLayout, Number minValue, Number maxValue) {
        if( minValue!=null && maxValue!=null){
            // The values are cast to Long and narrowed to int; these fields then become the
            // Min/Max extras.
            this.minValue = ((Long)minValue).intValue(); this.maxValue = ((Long)maxValue).intValue();
            matchingWordCount = 0;
            for (int i = 0; i < progressIds.size(); i++)
                if (this.minValue <= progressIds.get(i) && progressIds.get(i) < (this.maxValue+1) && i < levelWordCount)
                    matchingWordCount++;

            maxTxt.setText(String.valueOf(matchingWordCount));
            // Confirm stays disabled until at least 10 words match.
            if (matchingWordCount < 10){
                String s = String.format(getString(R.string.text_min_range_required), 10);
                retryText.setText(s);
                retryLayout.setClickable(false);
                retryText.setClickable(false);
            }else{
                retryText.setText("יאללה!");
                retryLayout.setClickable(true);
                retryText.setClickable(true);
            }
        }
    }

    /**
     * Updates the labels during live thumb movement; null values leave the labels unchanged.
     */
    private static void updateRangeLabels(TextView minTxt, TextView maxTxt, Number minValue, Number maxValue) {
        if( minValue!=null && maxValue!=null){
            minTxt.setText(String.valueOf(minValue));
            maxTxt.setText(String.valueOf(maxValue));
        }
    }

    /**
     * Handles the return from LearnConfigActivity started with request 555. An OK result is
     * forwarded upward as a "custom" LearnActivity intent with its IDS, finishing this screen. Any
     * other result with extras restores changeMode from the "change" extra, which
     * LearnConfigActivity sets when backing out in change mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null && data.getExtras()!= null){
            Bundle extras = data.getExtras();
            if(resultCode == Activity.RESULT_OK && requestCode == 555){
                Intent startLearning = new Intent(this, LearnActivity.class);
                startLearning.putExtra("config", "custom");
                startLearning.putExtra("IDS", extras.getIntegerArrayList("IDS"));
                setResult(Activity.RESULT_OK, startLearning);
                finish();
            }else this.changeMode = extras.getBoolean("change", false);
        }

    }

    @Override
    public void onBackPressed()
    {
        // In change mode, back returns a cancel result with no data; otherwise this is normal back
        // navigation.
        if(changeMode){
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        else super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home acts as back only in change mode; otherwise the default handling runs.
                if(changeMode){
                    onBackPressed();
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Routes each choice by view id; in change mode the built intent is handed back as the OK
        // result, otherwise it is started and this screen finishes.
        switch (v.getId())
        {
            case R.id.allWords:
                Intent startLearningAll = new Intent(this, LearnActivity.class);
                startLearningAll.putExtra("config", "basic");
                if(changeMode){
                    setResult(Activity.RESULT_OK, startLearningAll);
                    finish();
                }else{
                    startActivity(startLearningAll);
                    finish();
                }

                break;
            case R.id.justMylvl:
                Intent startLearningLvl = new Intent(this, LearnActivity.class);
                startLearningLvl.putExtra("config", "lvl");
                if(changeMode){
                    setResult(Activity.RESULT_OK, startLearningLvl);
                    finish();
                }else{
                    startActivity(startLearningLvl);
                    finish();
                }

                break;
            case R.id.customSettings:
                Intent customIntent = new Intent(this, LearnConfigActivity.class);
                // In change mode, the custom picker is started for result and this screen stays
                // open to forward its answer; otherwise this screen finishes and the picker starts
                // LearnActivity itself.
                if(changeMode){
                    customIntent.putExtra("change", true);
                    startActivityForResult(customIntent, 555);
                }else{
                    startActivity(customIntent);
                    finish();
                }
                break;
            case R.id.byPercent:
                showRangePicker();
                break;
            case R.id.layout_test:
                // The test dialog is handled by TestsHelper, and this screen stays open behind it.
                TestsHelper testsHelper = new TestsHelper(this);
                testsHelper.showTestDialog();
                break;
        }
    }
}
