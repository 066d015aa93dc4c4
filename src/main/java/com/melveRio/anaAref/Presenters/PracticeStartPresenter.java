/*
 * Prepares the practice start screen: it loads the user's scores, then the words (cached or from
 * the server), keeps the words that have a score, and reports the user's level, how many such
 * words there are and whether the level has enough of them. The order is onViewAttached,
 * model.loadUserScores, scoreReady, view.checkCachedData, cachedDataExists, and the words then
 * arrive in setWordsList or listsReady; dataLoaded lets a later attach redisplay without
 * reloading, and clicks start practice in a chosen mode.
 */
package com.melveRio.anaAref.Presenters;

import android.view.View;

import com.google.firebase.database.DatabaseReference;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.R;

import app.data.PracticeStartContract;
import app.data.PracticeStartModel;

import app.ui.PracticeStartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PracticeStartPresenter implements Presenter<PracticeStartView> {
    private PracticeStartContract model;
    private PracticeStartView view;
    /**
     * Computed once before the first score load and reused on later attaches.
     */
    private int userLevel;
    private Map<Integer, Integer> idToScoreList;
    private boolean dataLoaded;
    private boolean fromCache;
    private List<WordA> validWordsList;

    public PracticeStartPresenter(DatabaseReference database) {
        this.model = new PracticeStartModel(this,database);
    }

    /**
     * True only when more than 6 scored words, i.e. at least 7, are at the user's level.
     */
    private boolean checkIfEnoughWordsInLevel() {
        int wordsWithinLevelCount=0;
        for (WordA w:validWordsList){
            if (w.getLvl()==userLevel)
                wordsWithinLevelCount++;
        }
        return wordsWithinLevelCount<=6? false: true;
    }

    public void onViewAttached(PracticeStartView view) {
        this.view = view;
        // With no signed-in user the view is stored but nothing loads.
        if (MyApplication.thisUser==null)
            return;
        if (!dataLoaded){
            userLevel=MyApplication.thisUser.calcGameLevel();
            model.loadUserScores(MyApplication.thisUser);
        }else {
            int scoredWordsCount = validWordsList.size();
            this.view.showLevelInfo(userLevel, scoredWordsCount, checkIfEnoughWordsInLevel());
        }
    }

    public void onViewDetached() {
        this.view=null;
    }

    /**
     * Clicks are ignored while no view is attached, and percent and custom until the scores and
     * words they show are loaded. "LVL" and "BASIC" match the config values read by the practice
     * presenter.
     */
    public void viewClicked(View view) {
        if (this.view ==null)
            return;
        switch (view.getId()) {
            case R.id.layout_test:
                this.view.showTestDialog();
                break;
            case R.id.byPercent:
                if (validWordsList != null)
                    this.view.showRangeDialog(validWordsList.size(), idToScoreList);
                break;
            case R.id.customSettings:
                if (idToScoreList != null)
                    this.view.openCustomConfig(idToScoreList);
                break;
            case R.id.justMylvl:
                this.view.startPractice("LVL");
                break;
            case R.id.allWords:
                this.view.startPractice("BASIC");
                break;
        }
    }

    public void cachedDataExists(boolean exists, List<WordA> allWords) {
        if (exists)
            model.loadWordsList(allWords);
        else
            model.loadAllWords();
    }

    public void showError(ApplicationError error) {
        if (view !=null)
            view.showError(error);
    }

    public void notEnoughWords() {
        if (view !=null)
            view.onScreeningUnavailable();
    }

    public void setWordsList(List<WordA> wordList, boolean fromCache) {
        this.fromCache=fromCache;
        listsReady(wordList);
    }

    /**
     * Needs scoreReady to have run, since words are kept only when idToScoreList has their id.
     * Called directly, it reuses the last fromCache value, false by default, to decide whether the
     * view caches the list.
     */
    public void listsReady(List<WordA> wordList) {
         List<WordA> validWords=new ArrayList<>();
        for (WordA word:wordList){
            if (idToScoreList.containsKey(word.getId()))
                validWords.add(word);
        }
        validWordsList = validWords;
        int scoredWordsCount= validWords.size();
        if (view !=null){
            view.showLevelInfo(userLevel, scoredWordsCount, checkIfEnoughWordsInLevel());
        }
        if (!fromCache && view!=null)
            view.cacheWordList(wordList);
        dataLoaded=true;
    }

    /**
     * Scores arrive first; the word list is only requested, through the view's cache check, after
     * they are stored, and with no view attached the flow stops here.
     */
    public void scoreReady(Map<Integer,Integer> scoresList) {
        this.idToScoreList=scoresList;
        if(view !=null)
            view.checkCachedData();
    }
}
