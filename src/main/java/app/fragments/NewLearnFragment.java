/*
 * Shows one four-choice question at a time and passes the tapped answer to a TestAnswerListener;
 * it implements NewWordsTestListener so its caller can drive it. updateNewWordsQuestionUi fills in
 * the question, resets all four buttons to the neutral tint and makes them clickable. A tap
 * disables all four and hands the button to the listener, which can then call colorButton to mark
 * it right or wrong. The colors are loaded in onAttach and the views in onViewCreated, so the
 * update methods need both to have run.
 */
package app.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import androidx.core.graphics.drawable.DrawableCompat;

import com.melveRio.anaAref.Helpers.NewWordsTestListener;
import com.melveRio.anaAref.Helpers.TestAnswerListener;
import com.melveRio.anaAref.Presenters.TestActivityPresenter;
import com.melveRio.anaAref.R;

public class NewLearnFragment extends Fragment implements NewWordsTestListener, View.OnClickListener {
    private TextView wordInCopy;
    private TextView wordInArabic;
    private ProgressBar progressBar;
    private LinearLayout questionsPlaceholder;
    private TextView roundCounter;
    private TextView scoreCounter;
    private Button answerButtonA;
    private Button answerButtonB;
    private Button answerButtonC;
    private Button answerButtonD;
    /**
     * Fixed order A to D; updateNewWordsQuestionUi indexes it 0 to 3 against the answer list.
     */
    private Button[] answerButtons;
    /**
     * Receives each tapped answer; it is set by the one-argument constructor or, failing that,
     * taken from the host context in onAttach.
     */
    private TestAnswerListener listener;
    /**
     * Loaded in onAttach and null before then, so no button can be tinted earlier.
     */
    private ColorStateList wrongColors;
    private ColorStateList correctColors;
    private ColorStateList neutralColors;

    public NewLearnFragment() {
        // Required empty public constructor
    }

    @Override
    public void colorButton(Button b, boolean withRight) {
        // withRight picks the correct tint; otherwise the wrong tint is used.
        ColorStateList bgColors = withRight ? correctColors : wrongColors;
        tintButton(b, bgColors);
    }

    /**
     * Applies the tint in two ways: to a DrawableCompat-wrapped copy of the background, which is
     * then set back, and as the view's background tint list.
     */
    private void tintButton(View b, ColorStateList bgColors) {
        Drawable drawable = DrawableCompat.wrap(b.getBackground());
        DrawableCompat.setTintList(drawable, bgColors);
        b.setBackground(drawable);
        ViewCompat.setBackgroundTintList(b, bgColors);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        questionsPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        wrongColors = ContextCompat.getColorStateList(context, R.color.material_red);
        correctColors = ContextCompat.getColorStateList(context, R.color.MaterialLightGreen);
        neutralColors = ContextCompat.getColorStateList(context, R.color.very_light_grey);
        // A fragment the system recreates through the empty constructor answers to its host.
        if (listener == null && context instanceof TestAnswerListener) listener = (TestAnswerListener) context;
    }

    public NewLearnFragment(TestAnswerListener listener) {
        this.listener = listener;
    }

    /**
     * Disables all four buttons before notifying, so a second tap cannot send another answer for
     * the same question; they become clickable again at the next updateNewWordsQuestionUi.
     */
    @Override
    public void onClick(View v) {
        for (Button b : answerButtons) {
            b.setClickable(false);
        }
        listener.answerClick((Button) v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_new_learn, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);
        questionsPlaceholder = view.findViewById(R.id.questionsplaceholder);
        roundCounter = view.findViewById(R.id.roundCounter);
        scoreCounter = view.findViewById(R.id.scoreCounter);
        wordInCopy = view.findViewById(R.id.wordInCopy);
        wordInArabic = view.findViewById(R.id.wordInArabic);
        view.findViewById(R.id.wordInHebrew).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.btn_sound).setVisibility(View.GONE);
        view.findViewById(R.id.adView).setVisibility(View.GONE);
        answerButtonA = view.findViewById(R.id.answerA);
        answerButtonB = view.findViewById(R.id.answerB);
        answerButtonC = view.findViewById(R.id.answerC);
        answerButtonD = view.findViewById(R.id.answerD);
        answerButtons = new Button[]{answerButtonA, answerButtonB, answerButtonC, answerButtonD};
        for (Button b : answerButtons) {
            b.setOnClickListener(this);
            // The buttons stay unclickable until the first question is shown.
            b.setClickable(false);
        }
        showProgressBar();
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        questionsPlaceholder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateNewWordsQuestionUi(TestActivityPresenter.TestQuestionVars testQuestionVars) {
        // The spinner covers the question while its fields change and is hidden at the end.
        showProgressBar();
        // Example: round 3 of 10 total reads "3/10".
        roundCounter.setText(String.format("%d/%d", testQuestionVars.getRounds(), testQuestionVars.getTotalRounds()));
        scoreCounter.setText(String.format("\u05ea\u05e9\u05d5\u05d1\u05d5\u05ea \u05e0\u05db\u05d5\u05e0\u05d5\u05ea: %d", testQuestionVars.getCorrectAnswers()));
        wordInCopy.setText(testQuestionVars.getQuestion().getCopy());
        wordInArabic.setText(testQuestionVars.getQuestion().getArabic());

        // Resets the correct and wrong coloring from the previous question. With fewer than four
        // answers the remaining buttons are left blank.
        for (int i = 0; i < 4; i++) {
            tintButton(answerButtons[i], neutralColors);
            answerButtons[i].setText(i < testQuestionVars.getAnswers().size() ? testQuestionVars.getAnswers().get(i) : "");
        }

        for (Button b : answerButtons) {
            b.setClickable(true);
        }

        hideProgressBar();
    }
}
