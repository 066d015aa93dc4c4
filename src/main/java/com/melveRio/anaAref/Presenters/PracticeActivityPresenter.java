/*
 * Runs a typed-answer word practice: it loads the words (cached or from the server) and the user's
 * per-word scores, keeps the scored words, draws random words that fit the chosen mode, checks
 * answers against each word's list of accepted answers and raises scores. Start-up goes
 * onViewAttached, initiateGame, getValidWordsList, view.loadCachedWords; cachedDataExists sets
 * syncing and requests data, the setters meet in dataLoaded, and scoreboardReady clears syncing
 * and asks the first question.
 */
package com.melveRio.anaAref.Presenters;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;

import com.google.firebase.database.DatabaseReference;
import com.melveRio.anaAref.Helpers.MessageGenerator;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.R;

import app.data.GameProgressStore;
import app.data.PracticeModel;

import app.ui.WordsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class PracticeActivityPresenter extends GamePresenter implements Presenter<WordsView> {
    private WordsView view;
    private boolean instructionsVisible;
    private int gameLevel;
    private String mode;
    /**
     * Inclusive score bounds used only in "PERCENT" mode, where both are overwritten from the
     * "Min" and "Max" extras.
     */
    private int min=5;
    private int max=0;
    private GameProgressStore model;
    private List<WordA> wholeWordsList;
    private Map<Integer, WordA> wordList;
    private List<Integer> skilledWords;
    private WordA currentQuestion;
    private Map<Integer, Integer> scoresList;
    private ArrayList<Integer> customIDS;
    private AtomicInteger totalProgress;
    private int questionNum;
    /**
     * Counts correct answers this session; it stays null until initiateGame, which is how
     * onViewAttached tells a first attach from a return.
     */
    private AtomicInteger roundCounter;
    private boolean keepEditText;
    /**
     * Counts arrived data sets; dataLoaded goes on at 2 (words and scores), and the cache path
     * starts it at 1.
     */
    private AtomicInteger dataSyncronizer;
    private boolean fromCache;
    private Boolean screeningAvailable;
    /**
     * True from cachedDataExists until scoreboardReady; while set, onViewAttached only stores the
     * view.
     */
    private boolean syncing;

    public PracticeActivityPresenter(DatabaseReference database) {
        this.model=new PracticeModel(this, database);
    }

    /**
     * Checks for an event at the current total, adds a point, and checks the new total only if
     * nothing was shown. With updateScore, a correct answer raises the total by 2 when the word
     * was below 99, else by 1.
     */
    private void CheckProgress() {
        boolean eventShown = eventCheck();
        totalProgress.incrementAndGet();
        if (!eventShown)
            eventCheck();
        MyApplication.thisUser.setTotalProgress(totalProgress.get());
    }

    /**
     * Runs its body only on the call that brings the counter to 2, so the words and scores
     * callbacks may come in either order; it then keeps the words that have a score.
     */
    private void dataLoaded() {
        if (dataSyncronizer!=null&&dataSyncronizer.incrementAndGet()==2){
            wordList = new HashMap<>();
            for (WordA word : wholeWordsList) {
                if (scoresList.containsKey(word.getId()))
                    wordList.put(word.getId(), word);
            }

            if (!fromCache && view!=null)
                view.saveWordList(wholeWordsList);

            wholeWordsList.clear();
            // MAX_VALUE matches no index, so the first draw has no previous word to avoid.
            questionNum = Integer.MAX_VALUE;
            model.loadScore(MyApplication.thisUser.getUid());
        }
    }

    private boolean eventCheck() {
        ProgressEvent event = MessageGenerator.checkEvent(totalProgress.get());
        if (view!=null && event!=null){
            view.onProgressEvent(event);
            return true;
        }
        return false;
    }

    /**
     * Returns (index in skilledWords, word id), or null after 51 rejected draws, since each
     * rejection recurses with counter+1.
     */
    private Pair<Integer,Integer> getNextQuestionNumber(int counter, Integer oldQuesNum, Random random) {
        if (counter>50)
            return null;

        // Custom mode draws only from customIDS and skips the score, percent and level filters.
        if ("CUSTOM".equals(mode)){

            int result = random.nextInt(customIDS.size());
            while (customIDS.size()>1 && skilledWords.indexOf(customIDS.get(result))==oldQuesNum){
                result = random.nextInt(customIDS.size());
            }

            Integer resultIndex = skilledWords.indexOf(customIDS.get(result));
            Integer resultId = customIDS.get(result);

            return new Pair<>(resultIndex,resultId);
        }

        // Draws again until the index differs from the previous one, so a word is not asked twice
        // in a row; a single word is asked again.
        int result = random.nextInt(skilledWords.size());
        while (skilledWords.size()>1 && result==oldQuesNum){
            result = random.nextInt(skilledWords.size());
        }

        Integer resultIndex = result;
        Integer resultId = skilledWords.get(resultIndex);
        int score = scoresList.get(resultId);

        // Rejects a word at 100, in "PERCENT" mode one outside min..max, and in "LVL" mode one not
        // at the user's game level; e.g. with min 40 and max 60, a score of 61 means another draw.
        if (score>99 || ("PERCENT".equals(mode)?min>score || score>max:false) || ("LVL".equals(mode)?wordList.get(resultId).getLvl()!=gameLevel:false))
            return getNextQuestionNumber(counter+1, oldQuesNum, random);
        else
            return new Pair<>(resultIndex,resultId);
    }

    /**
     * Expects an attached view. Screening defaults to available when there are no arguments; the
     * config is applied before cached words are requested.
     */
    private void getValidWordsList() {
        if (MyApplication.thisUser!=null){
            Bundle bundle = view.getScreenArguments();
            if (bundle!=null){
                screeningAvailable=bundle.getBoolean("SCREENING_AVAILABLE",true);
                if (!screeningAvailable & view!=null)
                    view.showError(new ApplicationError(ApplicationErrorType.SCREENING_UNAVAILABLE, null));
                handleConfigurationChange(bundle);
            }else {
                screeningAvailable=true;
            }
            gameLevel = MyApplication.thisUser.calcGameLevel();
            view.loadCachedWords();
        }else {
            if (view!=null)
                view.showError(new ApplicationError(ApplicationErrorType.CANT_FIND_USER, null));
        }
    }

    /**
     * A missing "config" leaves the mode as it was; an unknown value falls back to "BASIC".
     */
    private void handleConfigurationChange(Bundle data) {
        String config = data.getString("config");
        if (config!=null){
            switch (config){
                case "LVL" :
                    mode = "LVL";
                    break;
                case "CUSTOM" :
                    ArrayList<Integer> ids = data.getIntegerArrayList("PRACTICE_IDS");
                    // Without an id list custom mode has nothing to draw from, so it falls back to
                    // "BASIC".
                    if (ids!=null){
                        customIDS=new ArrayList<>(ids);
                        mode = "CUSTOM";
                    }else {
                        mode = "BASIC";
                    }
                    break;
                case "PERCENT" :
                    // If the bounds are absent, mode and bounds stay unchanged and only an error
                    // is shown.
                    if (data.get("Max") != null && data.get("Max") != null) {
                        max = data.getInt("Max");
                        min = data.getInt("Min");
                        mode = "PERCENT";
                    } else if (view!=null){
                        view.showError(new ApplicationError(ApplicationErrorType.ERROR_SETTING_CONFIG, null));
                    }
                    break;
                default:
                    mode = "BASIC";
            }
        }
    }
    /**
     * Creating roundCounter marks the game as started; the total is seeded from the user, or 0
     * when none is signed in.
     */
    private void initiateGame() {
        this.roundCounter =new AtomicInteger(0);
        this.totalProgress=new AtomicInteger(MyApplication.thisUser!=null ? MyApplication.thisUser.getTotalProgress() : 0);
        getValidWordsList();
    }

    /**
     * E.g. "it’s!" becomes "it's": the curly apostrophe is unified first, then the exclamation
     * mark is dropped; letters of any script are kept.
     */
    private String stripAnswer(String answer) {
        //normalize a typed answer: keep letters, spaces, slashes and apostrophes
        return answer.replaceAll("\\s", " ")         // every space as a plain one
                .replaceAll("(’)|(‘)|(׳)", "'") // the apostrophe variants as one ( ' )
                .replaceAll("[^\\p{javaLetter}/ ']", ""); // anything other than letters, slashes, spaces and apostrophes
    }

    /**
     * Adds 2 below 99 and 1 at 99, so scores stop at 100: 97 goes to 99, then 100. The new score
     * is saved and mirrored in scoresList so later draws see it.
     */
    private void updateScore() {
        int score = currentQuestion.getProgress();
        if (score<99){
            model.saveProgress(MyApplication.thisUser.getUid(),skilledWords.get(questionNum), score+2,2);
            scoresList.put(skilledWords.get(questionNum), score+2);
            totalProgress.incrementAndGet();
        }else if (score<100){
            model.saveProgress(MyApplication.thisUser.getUid(),skilledWords.get(questionNum), score+1,1);
            scoresList.put(skilledWords.get(questionNum), score+1);
        }

        CheckProgress();
    }

    /* ***************************************** */
    /* ************* View methods ************** */
    /* ***************************************** */
    public Boolean MenuItemSelected(MenuItem menuItem) {
        // Returns TRUE for the three handled items, and null for others or when no view is
        // attached.
        if (view !=null)
            switch (menuItem.getItemId()) {
                case android.R.id.home:
                    view.checkRoundsAndExit();
                    return Boolean.TRUE;
                case R.id.action_instructions:
                    if (!instructionsVisible)
                        view.showInstructions();
                    else
                        view.hideInstructions();
                    instructionsVisible=!instructionsVisible;
                    return Boolean.TRUE;
                case R.id.action_settings:
                    // Before getValidWordsList runs the flag is null and the click is consumed
                    // with no effect.
                    if (screeningAvailable!=null){
                        if (screeningAvailable)
                            view.openPracticeSettings();
                        else
                            view.showError(new ApplicationError(ApplicationErrorType.NOT_ENOUGH_WORDS_FOR_PRACTICE,null));
                    }
                    return Boolean.TRUE;
                default:
                    return null;
            }
        return null;
    }

    public void ShowErrorLevelNotHighEnough() {
        view.showRestrictedArea();
    }

    public void dontDeleteNextWord() {
        keepEditText =true;
    }

    /**
     * Tests the normalized answer without changing any state; false when no question is loaded.
     */
    public boolean isPossibleAnswer(String answer) {
        return currentQuestion!=null && currentQuestion.getTypos().contains(stripAnswer(answer));
    }

    public void skip() {
        if (skilledWords!=null && view !=null && currentQuestion !=null)
            view.showAnswerResult(currentQuestion.getCopy(),true,true);
    }

    /**
     * When the draw gives up the view is told no words are left; otherwise the stored score is
     * copied onto the word before it is shown.
     */
    public void loadNewQuestion() {
        Random random = new Random();
        Pair<Integer, Integer> nextQuestionPair = getNextQuestionNumber(0, questionNum,random);
        if (nextQuestionPair!=null){
            this.questionNum = nextQuestionPair.first;

            int currentWordId = nextQuestionPair.second;
            currentQuestion = wordList.get(currentWordId);
            currentQuestion.setProgress(scoresList.get(currentWordId));
            if (view !=null) {
                view.showQuestion(currentQuestion, roundCounter.get(), totalProgress.get(), keepEditText);
                keepEditText = false;
            }
        }else {
            if (view !=null)
                view.showNoWordsLeft();
        }
    }
    public String getFirstLetterOfAnswer() {
        return String.valueOf(currentQuestion.getTypos().get(0).charAt(0));
    }

    /**
     * Expects a loaded question. A correct answer counts a round and updates the score; the last
     * flag is true when the raw text differs from the first accepted answer, e.g. one that only
     * matched after normalizing.
     */
    public void checkAnswer(String answer) {
        if (currentQuestion.getTypos().contains(stripAnswer(answer))){
            roundCounter.incrementAndGet();
            updateScore();
            if (view !=null)
                view.showAnswerResult(currentQuestion.getCopy(), false,!answer.equals(currentQuestion.getTypos().get(0)));
        }else {
            if (view !=null)
                view.showWrongAnswer();
        }
    }

    /**
     * The view is always kept, but while syncing the rest waits for scoreboardReady. Otherwise a
     * first attach starts the game, a return with data but no question draws one, one with neither
     * reloads, and one with a question shows it again.
     */
    public void onViewAttached(WordsView view) {
        this.view = view;
        if (syncing)
            return;
        view.showProgressBar();
        if (roundCounter==null){
            initiateGame();
        }else if (this.view!=null){
            if (currentQuestion==null && wordList!=null && scoresList!=null) {
                loadNewQuestion();
            }else if (currentQuestion==null) {
                getValidWordsList();
            }else {
                this.view.showQuestion(currentQuestion, roundCounter.get(), totalProgress.get(), keepEditText);
                keepEditText =false;
            }
        }
        if (instructionsVisible)
            this.view.showInstructions();
    }

    /**
     * Pushes the progress sum on every detach while a user is signed in.
     */
    public void onViewDetached() {
        this.view=null;
        if (MyApplication.thisUser!=null)
            model.syncProgressSum(MyApplication.thisUser.getUid());
    }

    public int getRoundCount() {
        if (roundCounter!=null)
            return roundCounter.get();
        else
            return 0;
    }

    public void instructionsDismissed() {
        instructionsVisible=false;
    }

    public boolean isDetached() {
        return view==null;
    }

    /**
     * Handles only request code 555 with extras: applies the new config, then starts the game if
     * scores have not loaded yet, or else draws a question under the new mode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //get settings results
        if (data!=null){
            Bundle extras = data.getExtras();
            if (requestCode==555 && extras!=null){
                handleConfigurationChange(data.getExtras());

                if (scoresList ==null){
                    initiateGame();
                }else {
                    loadNewQuestion();
                }
            }
        }
    }
    /* ***************************************** */
    /* *********** Model callbacks ************* */
    /* ***************************************** */

    public void uploadGameStory(String uid, Story gameStory) {
        model.saveStory(uid,gameStory);
    }

    /**
     * Both paths mark syncing and request scores; without cache a server load starts with the
     * counter at 0.
     */
    public void cachedDataExists(boolean exists, List<WordA> allWords) {
        syncing=true;
        if (exists)
            ((PracticeModel)model).loadCachedWords(allWords);
        else
            loadWordsListFromServer();
        model.loadScores();
    }

    @Override
    public void scoreboardReady() {
        syncing=false;
        loadNewQuestion();
    }

    public void loadWordsListFromServer() {
        dataSyncronizer = new AtomicInteger(0);
        model.loadWords(false,null);
    }

    public void modelError(ApplicationError error) {
        if (view !=null)
            view.showError(error);
    }

    @Override
    public void scoreboardError() {
        if (view !=null)
            view.showError(new ApplicationError(ApplicationErrorType.ERROR_LOADING_SCORES,null));
    }

    public void setWordsList(List<WordA> wordList) {
        this.wholeWordsList=wordList;
        dataLoaded();
    }

    /**
     * Cache path: the counter starts at 1, so the scores alone finish loading, and fromCache stops
     * re-caching.
     */
    public void setCachedWordsList(List<WordA> wordList) {
        this.dataSyncronizer=new AtomicInteger(1);
        this.wholeWordsList=wordList;
        fromCache=true;
    }

    public void setScoreList(Map<Integer, Integer> scoresList) {
        this.scoresList =scoresList;
        this.skilledWords=new ArrayList<>(scoresList.keySet());
        dataLoaded();
    }

}
