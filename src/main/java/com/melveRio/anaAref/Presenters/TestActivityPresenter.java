/*
 * Runs a two-part vocabulary test over WordA items and reports each outcome to a TestView. The
 * first attach with a signed-in user asks the view for a word count. Word lists then arrive
 * through cachedDataResults or wordsListReady, which fill a stack of questions and a wider pool
 * that supplies distractors. The first part is multiple choice over Hebrew texts and the second
 * checks typed answers against each word's typo list; both parts share the counters
 * correctAnswers, roundsSoFar and totalRounds, which are reset when each part starts. Ratios of
 * correct answers become result codes for the view, and a passing second part raises and saves the
 * user's test level.
 */
package com.melveRio.anaAref.Presenters;

import android.os.Handler;
import android.widget.Button;

import com.google.firebase.database.DatabaseReference;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.R;

import app.data.TestDataRepository;

import app.ui.TestView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

public class TestActivityPresenter implements Presenter<TestView> {
    private final static Random RANDOMIZER = new Random();
    /**
     * Set once the first question list is in place. Until then isFirstTest() reports true, and a
     * re-attached view restarts the test instead of restoring a question.
     */
    private boolean gameInitiated;
    /**
     * True while the multiple-choice part runs. practiceActivityReady clears it, which switches
     * onViewAttached to restoring the practice UI.
     */
    private boolean isFirstTest;
    private TestDataRepository model;
    private TestView view;
    /**
     * The word being asked now. It has already been popped from testWords, so testWords.size()
     * counts only the questions still to come.
     */
    private WordA currentQuestion;
    /**
     * The full shuffled list the test words were drawn from. It supplies distractor Hebrew texts
     * and later the practice words.
     */
    private List<WordA> wordsForAnswers;
    /**
     * Remaining questions; pop takes the last element that was added.
     */
    private Stack <WordA> testWords;
    private int correctAnswers;
    private int roundsSoFar;
    /**
     * Set from the stack size before the first pop, so it includes the question on screen.
     */
    private int totalRounds;

    public TestActivityPresenter(TestView view, DatabaseReference dbRef) {
        this.view = view;
        model = new TestDataRepository(this , dbRef);
    }



    /**
     * Scores the practice part. Below 60% the view gets result code 4 and nothing is saved.
     * Otherwise the level becomes one above calcGameLevel() and is sent to the repository; the
     * view is not called here. E.g. 6 of 10 = 0.6 passes and 5 of 10 fails.
     */
    private void endGame() {
        if (view == null) return;

        // The cast makes this a real division. totalRounds is at least one here, since a question
        // was popped.
        double fraction = (double)correctAnswers / totalRounds;
        if (fraction < 0.6)
            view.showTestResult(4, correctAnswers, totalRounds);
        else {
            /* passed: raise the user's test level and save it */
            MyApplication.thisUser.setTestLevel(MyApplication.thisUser.calcGameLevel() + 1);
            model.updateTestLevel(MyApplication.thisUser.getUid(), MyApplication.thisUser.getTestLevel());
        }

    }

    /**
     * Grades the multiple-choice part in three bands: under 30% gives code 4, 30% up to under 85%
     * gives code 2, and 85% or more moves on to the typed part. E.g. 7 of 8 = 0.875 continues,
     * while 6 of 8 = 0.75 stops with code 2.
     */
    private void finalizeFirstTest() {
        if (view == null) return;

        double fraction = (double)correctAnswers / totalRounds;
        if (fraction < 0.3)
            view.showTestResult(4, correctAnswers, totalRounds);
        else if (fraction < 0.85)
            view.showTestResult(2, correctAnswers, totalRounds);
        else
            testSecondPart();
    }

    private void initiateTest() {
        int lvl = MyApplication.thisUser.calcGameLevel();
        if (lvl >= Level.MAX_LEVEL)
            view.onTopLevelReached();
        else {
            // Shifting the level down by one makes level 1 ask for 8 words and level 3 for 8 + 3*2
            // = 14, the same formula practiceActivityReady uses.
            lvl--;
            int numberOfWordsByLevel = 8 + 3 * lvl;
            view.loadWordsList(numberOfWordsByLevel);
        }
    }

    /**
     * Builds the options from the correct Hebrew text plus random texts drawn from
     * wordsForAnswers, then shuffles them so the correct one lands in a random position. The set
     * only counts the distinct texts available, which bounds the loop so it can finish when the
     * pool is small.
     */
    private List<String> randomizePossibleAnswers() {
        List<String> possibleAnswers = new ArrayList<>();
        possibleAnswers.add(0, currentQuestion.getHebrew());
        Set<String> distinct = new HashSet<>(possibleAnswers);
        for (WordA w : wordsForAnswers) distinct.add(w.getHebrew());
        int rand;
        // The loop ends with four distinct Hebrew texts, or with all of them when wordsForAnswers
        // holds fewer.
        while (possibleAnswers.size() < Math.min(4, distinct.size())) {
            rand = RANDOMIZER.nextInt(wordsForAnswers.size());
            WordA temp = wordsForAnswers.get(rand);
            // Duplicates are rejected by text, not by word, so two words sharing a Hebrew text
            // never both appear.
            if (!possibleAnswers.contains(temp.getHebrew())) {
                possibleAnswers.add(temp.getHebrew());
            }
        }
        Collections.shuffle(possibleAnswers);
        return possibleAnswers;
    }


    /**
     * Sends the counters and a freshly shuffled option list. This also runs on re-attach, so a
     * restored question gets a new option order.
     */
    private void setUiForNextQuestionNewWords() {
        if (view != null) {
            TestQuestionVars vars = new TestQuestionVars(roundsSoFar, totalRounds, correctAnswers,
                    currentQuestion, randomizePossibleAnswers());
            view.updateNewWordsQuestionUi(vars);
        }
    }
    /**
     * Practice questions pass the word's typo list in the answers field instead of generated
     * options.
     */
    private void setUiForNextQuestionPractice() {
        if (view != null) {
            TestQuestionVars vars = new TestQuestionVars(roundsSoFar, totalRounds, correctAnswers,
                    currentQuestion, currentQuestion.getTypos());
            view.updatePracticeQuestionUi(vars);
        }
    }

    /**
     * Resets the counters and shows the first question; gameInitiated is set only after the UI
     * update. Copying into a new Stack detaches it from the list passed in, including a subList
     * view.
     */
    private void setWordsForTest(List<WordA> wordsForTest, List<WordA> wordsForAnswers) {
        testWords = new Stack<>();
        testWords.addAll(wordsForTest);
        this.wordsForAnswers = wordsForAnswers;
        totalRounds = testWords.size();
        roundsSoFar = 0;
        correctAnswers = 0;
        currentQuestion = testWords.pop();
        setUiForNextQuestionNewWords();
        gameInitiated = true;
    }



    /**
     * Whitespace becomes a plain space and apostrophe-like marks a plain apostrophe; other
     * characters that are neither letters nor slashes are stripped. For example "a-b c" becomes
     * "ab c".
     */
    private String stripAnswer(String answer) {
        /*normalize answer text to easily compare against typos. deals with
        whitespace and special chars*/
        return answer.replaceAll("\\s", " ") //one kind of space
                .replaceAll("(\u2019)|(\u2018)", "'")//unicode chars for similar looking ' in orthography
                .replaceAll("[^\\p{javaLetter}/ ']", ""); //remove all but letters, slashes, spaces and '
    }

    private void testSecondPart() {
        if (view != null)
            view.onFirstTestCompleted();
    }


    /**
     * With no cached words, words for the current level are requested. Otherwise words of any
     * other level are removed in place, which needs a modifiable list, and the rest become the
     * test. E.g. cached levels [2,3,3] at level 3 keep the two level-3 words.
     */
    public void cachedDataResults(List<WordA> cachedTestWords, int wordsPerTest) {
        if (cachedTestWords == null || cachedTestWords.isEmpty()) //either empty cache or no cache exists
            model.loadWordsByLevel(MyApplication.thisUser.calcGameLevel(), wordsPerTest);
        else {
            /*cached words must be of the same level as the user's current game level*/
            ListIterator<WordA> it = cachedTestWords.listIterator();
            int lvl = MyApplication.thisUser.calcGameLevel();
            while (it.hasNext()) {
                WordA w = it.next();
                if (w.getLvl() != lvl) it.remove();
            }
            // None of the cached words is of this level, so they are loaded for it instead.
            if (cachedTestWords.isEmpty()) model.loadWordsByLevel(lvl, wordsPerTest);
            else wordsListReady(cachedTestWords, wordsPerTest);
        }
    }

    public void checkShouldReload(List<WordA> cachedTestWords, int wordsPerTest) {
        // Passes the cached words and the wanted count to the repository unchanged.
        model.loadCachedWords(cachedTestWords, wordsPerTest);

    }

    /**
     * Runs after a pass; the counters still hold the practice part because endGame does not reset
     * them. Below 85% this sends code 2, otherwise 0: e.g. 8 of 10 gives 2 and 9 of 10 gives 0.
     */
    public void finishedUpdatingTestLevel() {
        if (view != null) {
            double fraction = (double)correctAnswers / totalRounds;
            view.onTestPassed(fraction < 0.85 ? 2 : 0);
        }
    }


    /**
     * Grades a click by an exact text match with the current word's Hebrew. The next word is
     * popped at once but shown only after 400 ms. When no words remain, the part is graded
     * immediately.
     */
    public void handleClickInFirstTest(Button button) {
        if (button.getText().toString().equals(currentQuestion.getHebrew())) {
            correctAnswers++;
            view.markAnswer(button, true);
        } else view.markAnswer(button, false);
        roundsSoFar++;
        if (testWords.size() > 0) {
            currentQuestion = testWords.pop();
            /* short delay before the next question for a moment of visual feedback */
            new Handler().postDelayed(() -> setUiForNextQuestionNewWords(), 400L);
        } else finalizeFirstTest();
    }
    /**
     * Send counts as correct when the normalized input is in the word's typo list. Next counts the
     * round as a miss with the same feedback. Neither button advances the question, which
     * loadNextPracticeQuestionData does, and any other button is ignored.
     */
    public void handleClickInSecondTest(Button btn, String answer) {
        if (btn.getId() == R.id.sendAnswerBtn) {
            WordA w = currentQuestion;
            if (w.getTypos().contains(stripAnswer(answer))) {
                correctAnswers++;
                view.showAnswerFeedback(w.getCopy(), false, true);
            } else view.showAnswerFeedback(w.getCopy(), true, true);
            roundsSoFar++;
        } else if (btn.getId() == R.id.nextQuestion) {
            view.showAnswerFeedback(currentQuestion.getCopy(), true, true);
            roundsSoFar++;
        }
    }

    public boolean isFirstTest() {
        // False only during the practice part.
        return !gameInitiated || isFirstTest;
    }

    /**
     * Advances the practice part, or scores it when the stack is empty.
     */
    public void loadNextPracticeQuestionData() {
        if (testWords.size() > 0) {
            currentQuestion = testWords.pop();
            setUiForNextQuestionPractice();
        }
        else endGame();
    }


    /**
     * Stores the view even with no signed-in user, but does nothing else then. The first attach
     * starts the test; later attaches redraw the question in progress for whichever part is
     * active.
     */
    public void onViewAttached(TestView view) {
        this.view = view;
        if (MyApplication.thisUser == null)
            return;
        if (!gameInitiated) {  //first test was not yet initiated
            isFirstTest = true;
            initiateTest();
        } //otherwise the test is in progress and we restore its ui
        else  if (isFirstTest) setUiForNextQuestionNewWords();
        else setUiForNextQuestionPractice();

    }

    /**
     * Builds the practice part from the answer pool. removeAll drops any word still left in
     * testWords, and the rest are shuffled and capped at 8 + 3*(level-1), e.g. 11 at level 2.
     * Counters reset and isFirstTest is cleared before the first practice question is shown.
     */
    public void practiceActivityReady() {
        /*create a testWords set for practice (second part) of test */
        List<WordA> wordsForPractice = new ArrayList<>(wordsForAnswers);
        wordsForPractice.removeAll(testWords);
        Collections.shuffle(wordsForPractice);
        int words4Test = 8 +
                3 * (MyApplication.thisUser.calcGameLevel() - 1);
        testWords = new Stack<>();
        // With fewer words than wanted, the whole list is used.
        if (words4Test > wordsForPractice.size()) testWords.addAll(wordsForPractice);
        else testWords.addAll(wordsForPractice.subList(0, words4Test));
        totalRounds = testWords.size();
        roundsSoFar = 0;
        correctAnswers = 0;
        currentQuestion = testWords.pop();
        isFirstTest = false;
        setUiForNextQuestionPractice();
    }

    public void showError(ApplicationError error) {
        // Errors are dropped while no view is attached.
        if (view != null) view.onError(error);
    }


    /**
     * Shuffles the list in place, takes the first wordsPerTest words as questions and keeps the
     * whole list as the answer pool. If too few arrived, only half are asked, rounded down: 9
     * words for a 14-word test give 4 questions, and the rest still serve as distractors.
     */
    public void wordsListReady(List<WordA> theWordsForTest, int wordsPerTest) {
        Collections.shuffle(theWordsForTest);
        if (wordsPerTest <= theWordsForTest.size()) {
            List<WordA> theWords = theWordsForTest.subList(0, wordsPerTest);
            setWordsForTest(new ArrayList<>(theWords), theWordsForTest);
        }
        else { //insufficient words for test. only use half of the available words.
            List<WordA> theWords = theWordsForTest.subList(0, theWordsForTest.size() / 2);
            setWordsForTest(theWords, theWordsForTest);
        }

    }



    /**
     * A snapshot of one question's display state for the view. The counters are copied when it is
     * built, but the answers list is shared.
     */
    public class TestQuestionVars {
        private int rounds, totalRounds, correctAnswers;
        private List<String> answers;
        private WordA question;

        TestQuestionVars(int rounds, int totalRounds, int correctAnswers, WordA question, List<String> answers) {
            this.rounds = rounds;
            this.totalRounds = totalRounds;
            this.correctAnswers = correctAnswers;
            this.question = question;
            this.answers = answers;
        }

        public List<String> getAnswers() {
            return answers;
        }

        public int getCorrectAnswers() {
            return correctAnswers;
        }

        public WordA getQuestion() {
            return question;
        }

        public int getRounds() {
            return rounds;
        }

        public int getTotalRounds() {
            return totalRounds;
        }
    }
}
