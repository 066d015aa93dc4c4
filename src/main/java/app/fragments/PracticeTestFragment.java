/*
 * Runs a practice-test screen that shows one question at a time and hands answers and
 * next-question requests to a TestAnswerListener. onClick disables both buttons, shows the
 * progress bar and sends the clicked button and the trimmed answer. The listener replies through
 * PracticeTestListener: updatePracticeQuestionUi fills in the question and its accepted answers
 * and re-enables input, and correctAnswer colors the answer and may show it before asking for the
 * next question. While the user types, the answer box turns green when its text matches an
 * accepted answer.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melveRio.anaAref.Helpers.PracticeTestListener;
import com.melveRio.anaAref.Helpers.TestAnswerListener;
import com.melveRio.anaAref.Presenters.TestActivityPresenter;
import com.melveRio.anaAref.R;

import java.util.List;

public class PracticeTestFragment extends Fragment implements PracticeTestListener,
        View.OnClickListener {
    private ProgressBar progressBar;
    private TextView roundCounter;
    private TextView scoreCounter;
    private TextView questionText;
    private TextView answerText;
    private RelativeLayout questionPlaceholder;
    private EditText answerBox;
    private Button sendButton;
    private Button nextButton;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Accepted answers for the current question; null until the first updatePracticeQuestionUi, so
     * no text counts as known before then.
     */
    private List<String> answers;
    /**
     * Static, so shared by all instances; each onAttach overwrites them with colors from the new
     * context.
     */
    private static int greenColor;
    private static int redColor;
    private static int greyColor;
    private TestAnswerListener listener;

    /**
     * Used when the system recreates the fragment; onAttach then takes the listener from the host.
     */
    public PracticeTestFragment() {
        // Required empty public constructor
    }

    /**
     * onClick and correctAnswer call the listener, so a fragment built without it can answer or
     * advance only in a host that is a TestAnswerListener.
     */
    public PracticeTestFragment(TestAnswerListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_practice, container, false);
    }

    @Override
    public void onViewCreated(View widget, Bundle savedInstance) {
        super.onViewCreated(widget, savedInstance);
        roundCounter = widget.findViewById(R.id.roundCounter);
        scoreCounter = widget.findViewById(R.id.scoreCounter);
        questionText = widget.findViewById(R.id.wordInCopy);
        answerText = widget.findViewById(R.id.theAnswer);
        progressBar = widget.findViewById(R.id.progress_bar);
        questionPlaceholder = widget.findViewById(R.id.questionsplaceholder);
        answerBox = widget.findViewById(R.id.answerBox);
        sendButton = widget.findViewById(R.id.sendAnswerBtn);
        sendButton.setOnClickListener(this);
        nextButton = widget.findViewById(R.id.nextQuestion);
        nextButton.setOnClickListener(this);
        // The layout's ad view is hidden in this fragment.
        widget.findViewById(R.id.adView).setVisibility(View.GONE);

        answerBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the trimmed text by exact, case-sensitive equality; with answers [cat],
                // typing "cat " turns green and "Cat" stays grey.
                if (isKnownAnswer(answerBox.getText().toString().trim()))
                    answerBox.setTextColor(greenColor);
                else
                    answerBox.setTextColor(greyColor);
            }
        });
        // The question stays hidden behind the spinner until the first updatePracticeQuestionUi
        // arrives.
        showProgressBar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loaded on attach, before onCreateView, so animations and colors exist once the views are
        // built.
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        greenColor = ContextCompat.getColor(context, R.color.MaterialLightGreen);
        redColor = ContextCompat.getColor(context, R.color.material_red);
        greyColor = ContextCompat.getColor(context, R.color.darkGrey);
        // A fragment the system recreates through the empty constructor answers to its host.
        if (listener == null && context instanceof TestAnswerListener) listener = (TestAnswerListener) context;
    }

    @Override
    public void onClick(View v) {
        // Both buttons stay disabled until updatePracticeQuestionUi re-enables them, which blocks
        // repeat sends while the listener works; correctAnswer leaves them disabled.
        sendButton.setClickable(false);
        nextButton.setClickable(false);
        showProgressBar();
        // Both registered views are Buttons, so the cast holds; the listener tells send and next
        // apart by the button passed.
        listener.answerInput((Button) v, answerBox.getText().toString().trim());
    }

    private void showProgressBar() {
        // INVISIBLE keeps the question area's space, so the layout doesn't jump while loading.
        questionPlaceholder.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
        questionPlaceholder.setVisibility(View.VISIBLE);
    }

    private void requestNextQuestion() {
        listener.nextPracticeQuestion();
    }

    private boolean isKnownAnswer(String toCheck) {
        return (answers != null && answers.contains(toCheck));
    }

    @Override
    public void updatePracticeQuestionUi(TestActivityPresenter.TestQuestionVars vars) {
        // Shows the round as current/total, for example round 3 of 10 as "3/10".
        roundCounter.setText(String.format("%d/%d", vars.getRounds(), vars.getTotalRounds()));
        // Label followed by the count of correct answers.
        scoreCounter.setText(String.format("\u05ea\u05e9\u05d5\u05d1\u05d5\u05ea \u05e0\u05db\u05d5\u05e0\u05d5\u05ea: %d", vars.getCorrectAnswers()));
        questionText.setText(vars.getQuestion().getHebrew());
        // The new answers are stored before the box is cleared, so the watcher checks the empty
        // text against this question's answers.
        answers = vars.getAnswers();
        questionText.setVisibility(View.VISIBLE);
        answerText.setVisibility(View.INVISIBLE);
        answerBox.setText("");
        sendButton.setClickable(true);
        nextButton.setClickable(true);
        hideProgressBar();
    }

    @Override
    public void correctAnswer(String answer, boolean wrong, boolean showAnswer) {
        // Shows the question area again, where the answer is revealed.
        hideProgressBar();
        // Red marks a wrong answer and green a right one.
        if (wrong)
            answerText.setTextColor(redColor);
        else
            answerText.setTextColor(greenColor);

        if (showAnswer) {
            questionText.startAnimation(fadeOutAnimation);
            questionText.setVisibility(View.INVISIBLE);
            answerText.setText(answer);
            answerText.setVisibility(View.VISIBLE);
            answerText.startAnimation(fadeInAnimation);
            // Waits for the fade-in plus 1500 ms, so a 500 ms animation requests the next question
            // after 2000 ms; the buttons stay disabled meanwhile.
            new Handler().postDelayed(this::requestNextQuestion, fadeInAnimation.getDuration() + 1500);
        } else {
            // Without showAnswer, the next question is requested at once and no answer is
            // shown.
            listener.nextPracticeQuestion();
        }
    }
}
