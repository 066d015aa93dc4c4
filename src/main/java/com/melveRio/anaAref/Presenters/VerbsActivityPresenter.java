/*
 * Drives a verb conjugation game: each round picks a verb, a tense index, a pronoun and a round
 * type, then asks the player to drag or tap the matching option among four. Start-up waits for two
 * loads, the verb list and the score list, counted by dataSyncronizer; verbs taken from a local
 * cache count as the first load. Once both are in, verbs are filtered to the user's level and to
 * those with a score, a further score request follows, and scoreboardReady starts play. Correct
 * answers raise a per-verb score toward 100 and a running total that may trigger progress events,
 * with each score change saved through the model.
 */
package com.melveRio.anaAref.Presenters;

import android.content.ClipData;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.database.DatabaseReference;
import com.melveRio.anaAref.Helpers.MessageGenerator;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.ErrorLevel;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.Pronoun;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.Pojos.Verb;
import com.melveRio.anaAref.Pojos.VerbQuestion;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ViewComponents.VerbsBox;
import com.melveRio.anaAref.ViewComponents.VerbsButton;

import app.data.GameProgressStore;
import app.data.VerbsModel;

import app.ui.VerbView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class VerbsActivityPresenter extends GamePresenter implements Presenter<VerbView> {
    /**
     * Three tense labels indexed by the time value 0, 1 and 2. Time 2 is paired only with the
     * imperativePronouns entries.
     */
    private static final List<String> timeAnswers = Arrays.asList("\u05e2\u05d1\u05e8",
            "\u05d4\u05d5\u05d5\u05d4- \u05e2\u05ea\u05d9\u05d3", "\u05e6\u05d9\u05d5\u05d5\u05d9");
    /**
     * Pronoun index values for the three second-person forms; only these are drawn when time is 2.
     */
    private static final List<Integer> imperativePronouns = Arrays.asList(Pronoun.SECOND_SINGULAR_MALE.index, Pronoun.SECOND_SINGULAR_FEMALE.index, Pronoun.SECOND_PLURAL.index);
    /**
     * All pronouns in declaration order. Pronouns are looked up here by their index value, so each
     * index must equal its position in values().
     */
    private static final List<Pronoun> pronouns = Arrays.asList(Pronoun.values());
    private static final Random RANDOMIZER = new Random();

    private GameProgressStore model;
    private VerbView view;
    private List<Verb> verbs;
    private VerbQuestion currentQuestion;
    private Verb currentVerb;
    /**
     * Score per verb id, from 0 up to 100; a verb above 99 is skipped as mastered.
     */
    private Map<Integer, Integer> wordIdToScore;
    /**
     * Rounds answered this session, right or wrong.
     */
    private AtomicInteger roundCounter;
    /**
     * The user's running progress total, seeded from the user on first attach.
     */
    private AtomicInteger totalProgress;
    /**
     * Counts finished loads; 2 means both verbs and scores are in. Null until cachedDataExists or
     * setCachedVerbsList creates it.
     */
    private AtomicInteger dataSyncronizer;
    /**
     * Index into verbs of the current question, kept so the next pick can avoid repeating it.
     */
    private Integer questionNum;
    /**
     * True means answers are dragged onto boxes; false means a tap answers.
     */
    private boolean dragMode = true;
    /**
     * Raw scores indexed by verb id, emptied once they are mapped into wordIdToScore.
     */
    private List<Integer> scoresList;
    private boolean syncing; //indicating we have not finished loading data from db before showing the test

    //cache indicator. in cache we only store verbs
    private boolean fromCache;



    public VerbsActivityPresenter(DatabaseReference dbRef) {
        // The uid is null when no user is signed in at construction.
        model = new VerbsModel(this, MyApplication.thisUser != null ? MyApplication.thisUser.getUid() : null, dbRef);
    }

    /**
     * Checks for a progress event before and after the increment, so a threshold at either value
     * can fire, but at most one event shows per call. E.g. at a total of 11 it checks 11,
     * increments to 12, and checks 12 only if nothing showed; the new total is then copied to the
     * user.
     */
    private void CheckProgress() {
        boolean eventShown = eventCheck();
        totalProgress.incrementAndGet();
        if (!eventShown) eventCheck();
        MyApplication.thisUser.setTotalProgress(totalProgress.get());

    }

    /**
     * Disables answers and counts the round at once, then marks the box right or wrong. After 1.5
     * s it awards the score for a correct answer and draws a new question. The draw happens even
     * if the view detached meanwhile; the question is then shown on a later attach.
     */
    private void checkAnswer(boolean answer, View answerBox) {
        if (view != null) view.setAnswersEnabled(false);
        roundCounter.getAndIncrement();
        if (answer) ((VerbsBox)answerBox).setRightAnswer();
        else ((VerbsBox)answerBox).setWrongAnswer();
        new Handler().postDelayed( () -> {
                if (view != null) {
                    view.showProgressBar();
                    if (answer) {
                        updateScore();
                        view.showCorrectAnswer(roundCounter.get(), totalProgress.get());
                    }
                }
                randomizeQuestion();
            }, 1500L);
    }

    /**
     * Only the second counted call does the work. A call made before dataSyncronizer exists is not
     * counted, and calls past two do nothing. Verbs above the user's level are dropped here.
     */
    private void dataLoaded() { //each time we pass through here means one part of verb info has loaded successfully
        if (dataSyncronizer != null) { //synchronizer might not be initialized yet
            if (dataSyncronizer.incrementAndGet() == 2) {/* both verbs and scores have loaded when we make it here 2 times */
                /* check if user level is fine with the verbs loaded from db. we only save verbs in cache
                 * and they might not be of same level as user now*/
                int level = MyApplication.thisUser.getLvl();
                int scoreCount = scoresList.size();
                List<Verb> verbsByLevel = new ArrayList<>();
                Map<Integer, Integer> scoresByVerb = new HashMap<>();
                for (Verb v : verbs) {
                    // scoresList is indexed by verb id, so a verb is kept only if its id is below
                    // the list size; with 50 scores, id 50 is left out.
                    if (v.getLvl() <= level && scoreCount > v.getId()) {
                        scoresByVerb.put(v.getId(), scoresList.get(v.getId()));
                        verbsByLevel.add(v);
                    }
                }
                /* in case we loaded from db, now is the time to cache it*/
                if (!fromCache && view != null) view.cacheVerbs(verbs);
                // The full list was cached just above, before it is replaced here by the filtered
                // one.
                verbs = verbsByLevel; wordIdToScore = scoresByVerb;
                scoresList.clear(); //relieve pointless references
                // Play starts only when scoreboardReady is called, not at the end of this method.
                model.loadScore(MyApplication.thisUser.getUid());
            }
        }

    }

    /**
     * Asks MessageGenerator for an event at the current total and shows it. It returns false
     * without a view, so the caller may check again.
     */
    private boolean eventCheck() {
        ProgressEvent pe = MessageGenerator.checkEvent(totalProgress.get());
        if (view != null && pe != null) {
            view.showProgressEvent(pe);
            return true;
        }
        else return false;
    }

    /**
     * Builds four options for the round type, shuffles them and publishes the question. Stem and
     * full-form rounds fill up with distinct non-null conjugations at random tenses and pronouns.
     * Those loops end only if the verb has at least three such distinct alternatives beside the
     * first option.
     */
    private void generateOptionalAnswers(int time, Pronoun pronoun, int roundType, String correctAnswer) {
        List<String> answers = new ArrayList<>();
        switch (roundType) {
            case 0: //pronoun
                // A pronoun round in tense 2 offers exactly the three second-person forms plus
                // "-".
                if(time == 2) answers = Arrays.asList(Pronoun.SECOND_SINGULAR_MALE.getText(),
                        Pronoun.SECOND_SINGULAR_FEMALE.getText(), Pronoun.SECOND_PLURAL.getText(), "-");
                else {
                    answers.add(pronoun.getText());
                    int rand;
                    while (answers.size() < 4) {
                        rand = RANDOMIZER.nextInt(pronouns.size());
                        Pronoun p = pronouns.get(rand);
                        // In tense 0, FIRST_SINGULAR and SECOND_SINGULAR_MALE are never offered as
                        // distractors, and in tense 1, SECOND_SINGULAR_MALE and
                        // THIRD_SINGULAR_FEMALE are not. The correct pronoun was added before this
                        // filter.
                        if (!answers.contains(p.getText()) && !(time == 0 && (p == Pronoun.FIRST_SINGULAR
                                || p == Pronoun.SECOND_SINGULAR_MALE))
                                && !(time == 1 && (p == Pronoun.SECOND_SINGULAR_MALE ||
                                p == Pronoun.THIRD_SINGULAR_FEMALE))) {

                            answers.add(p.getText());
                        }
                    }
                }
                break;
            case 1: //stem
                // The verb's getCopy() value is the correct stem option; the question also stores
                // it as its stem.
                answers.add(currentVerb.getCopy());
                int rand;
                while (answers.size() < 4) {
                    rand = RANDOMIZER.nextInt(3);
                    Pronoun randPr = getRandomPronounForTime(rand);
                    String stem = currentVerb.getConjugation(rand, randPr);
                    if (stem != null && !answers.contains(stem))
                    answers.add(stem);
                }
                break;
            case 2: //time
                // The options for a time round are always the three fixed labels plus "-", so only
                // the shuffle varies their order.
                answers.addAll(timeAnswers);
                answers.add("-"); //add possible answer for imperative
                break;
            case 3: //full form
                answers.add(correctAnswer);
                rand = 0;
                while (answers.size() < 4) {
                    rand = RANDOMIZER.nextInt(3);
                    String conjugated = currentVerb.getConjugation(rand, getRandomPronounForTime(rand));
                    if (conjugated != null && !answers.contains(conjugated))
                    answers.add(conjugated);
                }
                break;
        }
        Collections.shuffle(answers);
        // The question keeps the tense label, pronoun text, stem, full form and Hebrew. onTouch
        // reads these back to find the correct option for each round type.
        currentQuestion = new VerbQuestion(roundType, timeAnswers.get(time), pronoun.getText(),
                currentVerb.getCopy(), correctAnswer, currentVerb.getHebrew(), answers);

        if (view != null) view.showQuestion(currentQuestion, roundCounter.get(), totalProgress.get());

    }

    /**
     * Picks a verb index other than the previous one. If the pick scored over 99 it retries, up to
     * 51 picks, then returns null to end the game. A single verb is picked again. Every verb needs
     * a score, which dataLoaded guarantees.
     */
    private Integer getQuestionNumber(int attempts, Integer prevNum) {
        // A missing previous index becomes MAX_VALUE, which no index equals, so the first pick is
        // unrestricted.
        if (prevNum == null) prevNum = Integer.MAX_VALUE;
        if (attempts > 50) return null; //enable game ending
        int rand = RANDOMIZER.nextInt(verbs.size());
        while (verbs.size() > 1 && rand == prevNum) rand = RANDOMIZER.nextInt(verbs.size());
        //skip words that are already mastered
        int score = wordIdToScore.get(verbs.get(rand).getId());
        // A retry passes the same prevNum, so a retry never returns the previous verb either while
        // several exist.
        if (score > 99) return getQuestionNumber(attempts + 1, prevNum);
        else return rand;

    }

    private Pronoun getRandomPronounForTime(int time) {

        // Tense 2 draws only second-person pronouns; other tenses draw from all pronouns.
        if (time == 2) return pronouns.get(imperativePronouns.get(RANDOMIZER.nextInt(imperativePronouns.size())));
        else return pronouns.get(RANDOMIZER.nextInt(pronouns.size()));
    }

    /**
     * Picks a verb and sets its displayed progress from its score, then picks a round type 0-3, a
     * tense 0-2 and a pronoun that fits the tense. When that combination has no conjugation it
     * starts over. The verb just tried becomes the previous index, so with several verbs a
     * different one is picked.
     */
    private void randomizeQuestion() {
        questionNum = getQuestionNumber(0, questionNum);
        // Reached after 51 picks all landed on verbs scoring above 99; currentQuestion keeps the
        // last question.
        if (questionNum == null) {/* game end tab/popup */
            if (view != null) view.showNoVerbsAvailable();
            return;
        } else { //continue as usual
            currentVerb = verbs.get(questionNum);
            currentVerb.setProgress(wordIdToScore.get(currentVerb.getId()));
            int roundType =  RANDOMIZER.nextInt(4);
            int time = RANDOMIZER.nextInt(3);
            Pronoun pronoun = getRandomPronounForTime(time);
            String correctAnswer = currentVerb.getConjugation(time, pronoun);
            if (correctAnswer == null || correctAnswer.equals("")) {
                Log.d("FAULTY_QUESTION!!", "verb is: " + currentVerb.getCopy() +
                        ". roundtype: " + roundType + ". time: " + time + ". pronoun: " + pronoun.index);
                randomizeQuestion(); //missing conjugation: try another question
            }

            else generateOptionalAnswers(time, pronoun, roundType, correctAnswer);
        }


    }

    /**
     * Stores the new score and saves it with its change: 97 to 99 sends 99 and a delta of 2.
     */
    private void setScore(int newScore, Integer oldScore) {
        wordIdToScore.put(currentVerb.getId(), newScore);
        model.saveProgress(MyApplication.thisUser.getUid(), currentVerb.getId(), newScore, newScore - oldScore);

    }

    /**
     * Below 99 a correct answer adds 2 and one extra progress point, so 97 becomes 99. At 99 it
     * adds 1 to reach 100, and at 100 or more nothing is saved. CheckProgress then adds one more
     * point in each case, so a total of 10 becomes 12 for a score under 99 and 11 otherwise. A
     * verb with no score is ignored.
     */
    private void updateScore() {
        Integer score = wordIdToScore.get(currentVerb.getId());
        if (score != null) {
            if (score < 99) { //below 99 a correct answer is worth 2 points
                setScore(score + 2, score);
                totalProgress.incrementAndGet();
            }
            else if (score < 100) setScore(score + 1, score);
                //mastered words are not written again

            CheckProgress();
        }
    }



    public void MenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_cancel_touch) {
            // Toggles between drag and tap answering; the view mirrors the new mode.
            dragMode = !dragMode;
            if (view != null) view.setDragMode(dragMode);

        }
    }

    /**
     * Marks loading so that attaches wait. A non-empty cache goes to the model. Otherwise the
     * counter starts at 0 and verbs and scores are both requested from the server, each one
     * counting once in dataLoaded.
     */
    public void cachedDataExists(boolean exists, List<Verb> cacheData) {
        syncing = true;
        if (exists && cacheData.size() > 0) ((VerbsModel) model).loadCachedVerbs(cacheData);
        else {
            dataSyncronizer = new AtomicInteger(0);
            model.loadWords(false, null); //load from server
            model.loadScores(); //load score arrays
        }

    }

    public int getRoundCount() {
        // Zero before the first attach creates the counter.
        return roundCounter != null ? roundCounter.get() : 0;
    }

    public boolean isDetached() {
        return view == null;
    }

    public void menuCreated() {
        // Brings a newly built menu in line with the current answering mode.
        if (view != null) view.setDragMode(dragMode);
    }

    /**
     * The parameter named view is the drop target and hides the view field here. A drop counts
     * only when the button passed as local state by onTouch lands on a VerbsBox, and it is right
     * when the box text equals the button text. Returning true for every action,
     * ACTION_DRAG_STARTED included, keeps this listener receiving the rest of the drag, drop
     * included.
     */
    public boolean onDrag(View view, DragEvent event) {

        if (event.getAction() == DragEvent.ACTION_DROP) {
            VerbsButton draggedBtn = (VerbsButton) event.getLocalState();
            if (draggedBtn != null && view != null && view instanceof VerbsBox) {
                if (Objects.equals(((VerbsBox)view).getText().toString(), draggedBtn.getText().toString()))
                    checkAnswer(true, view);
                else checkAnswer(false, view);
            }
        }
        return true;
    }

    /**
     * Handles only the four answer buttons, and nothing before the first question exists. In drag
     * mode a press starts a drag that carries the button itself as local state, via
     * startDragAndDrop on API 24 and later and startDrag before that. In tap mode the round type
     * selects the stored value and the box that the answer is checked against.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (currentQuestion == null) return false;
        int id = v.getId();
        if (id == R.id.btn_answerA || id == R.id.btn_answerB
                || id == R.id.btn_answerC || id == R.id.btn_answerD) {
            if (dragMode) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        v.startDragAndDrop(data, shadow, v, 0);
                    else v.startDrag(data, shadow, v, 0);
                    return true;
                }
            } else {
                if (view != null) {
                    view.setAnswersEnabled(false);
                    String correctAnswer = null;
                    View relevantBox = null;
                    int roundType = currentQuestion.getRoundType();
                    switch (roundType) {
                        case 2: //time
                            correctAnswer = currentQuestion.getTime();
                            relevantBox = view.getAnswerBox(R.id.box_time);
                            break;
                        case 3: //full form
                            correctAnswer  = currentQuestion.getFinalForm();
                            relevantBox = view.getAnswerBox(R.id.box_full_form);
                            break;
                        case 1: //stem
                            correctAnswer = currentQuestion.getStem();
                            relevantBox = view.getAnswerBox(R.id.box_stem);
                            break;
                        case 0: //pronoun
                            correctAnswer = currentQuestion.getPronoun();
                            relevantBox = view.getAnswerBox(R.id.box_pronoun);
                            break;
                    }
                    VerbsButton answerBtn = (VerbsButton) v;
                    checkAnswer(Objects.equals(correctAnswer, answerBtn.getText().toString()), relevantBox);
                }
            }
        }
        // Returning false lets each button handle the touch itself, except for the press that
        // started a drag.
        return false;
    }

    /**
     * Nothing more happens while syncing or with no user. On the first attach the counters are
     * created and the view is asked to check its cached verbs. Later attaches redisplay the
     * current question with its counters.
     */
    public void onViewAttached(VerbView view) {
        this.view = view;
        // While data is syncing, or with no user signed in, attaching only stores the view.
        if (!syncing && MyApplication.thisUser != null) {
        if (this.verbs == null) //initiating game this is the first time it starts.
        {
            roundCounter = new AtomicInteger(0);
            totalProgress = new AtomicInteger(MyApplication.thisUser.getTotalProgress());
            view.checkCachedVerbs();//bringing up dialog
        } else if (currentQuestion != null && roundCounter != null && totalProgress != null) {
            view.showQuestion(currentQuestion, roundCounter.get(), totalProgress.get());
        }}
    }

    public void onViewDetached() {
        // Clearing the view makes delayed callbacks skip their UI updates.
        view = null;
        // Progress is synced to the database on every detach while a user is signed in.
        if (MyApplication.thisUser != null) model.syncProgressSum(MyApplication.thisUser.getUid()); //updating db
    }

    @Override
    public void scoreboardError() {
        if (view != null) view.displayError(new ApplicationError(ApplicationErrorType.ERROR_LOADING_SCORES, null));
    }

    @Override
    public void scoreboardReady() {
        // Clearing syncing first lets any view attached from now on redisplay questions.
        syncing = false;
        randomizeQuestion();
    }

    /**
     * Cached verbs count as the first finished load, so only scores are fetched and the next
     * dataLoaded call completes the pair. fromCache keeps this list from being cached again.
     */
    public void setCachedVerbsList(List<Verb> verbs) {
        this.verbs = verbs;
        fromCache = true;
        dataSyncronizer = new AtomicInteger(1); //loading verbs from server is unnecessary
        model.loadScores(); //load scores information from db
    }

    public void setScoresList(List<Integer> scores) {
        this.scoresList = scores;
        // Each delivered list counts as one load.
        dataLoaded();
    }

    public void setVerbsList(List<Verb> verbList) {
        this.verbs = verbList;
        dataLoaded();
    }

    public void showError(ApplicationError error) {
        if (view == null) return;
        // ERROR severity closes the screen; other levels are only displayed.
        if (error.getSeverity() == ErrorLevel.ERROR) view.onErrorAndExit(error);
        else view.displayError(error);
    }

    public void uploadGameStory(Story story) {
        // A signed-in user is required here, since the uid is read without a check.
        model.saveStory(MyApplication.thisUser.getUid(), story);
    }
}
