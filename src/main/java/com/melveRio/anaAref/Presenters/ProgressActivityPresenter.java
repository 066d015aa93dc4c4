/*
 * Builds the progress screen: it loads the words, the user's per-word progress and the leaderboard
 * entry, and once all three are in, keeps the attempted words sorted by progress, recomputes level
 * and progress sum, corrects the user's stored level if needed and shows the list and the points
 * left to the next level. cachedDataResults starts the three loads and sets syncing; each callback
 * feeds dataLoaded; ready lets a later attach redisplay without reloading.
 */
package com.melveRio.anaAref.Presenters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.Leaderboard;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.Pojos.UserProgress;
import com.melveRio.anaAref.Pojos.WordA;

import app.data.FirebaseProgressModel;
import app.data.WordsContract;

import app.ui.ProgressView;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicInteger;

public class ProgressActivityPresenter implements Presenter<ProgressView> {
    private ProgressView view;
    private List<Integer> progressList;
    private WordsContract model = new FirebaseProgressModel(this, FirebaseDatabase.getInstance().getReference());
    private Leaderboard leaderBoard;
    private boolean ready;
    private boolean syncing;
    private List<WordA> wordList;
    private AtomicInteger dataSyncronizer;

    private void assertDataSync(){
        // Level and sum come from the progress list, so they replace whatever the leaderboard
        // held.
        Integer level = UserProgress.getLevelForProgress(progressList);
        int totalProgress = UserProgress.getScoreForProgress(progressList);
        leaderBoard.setProgressSum(totalProgress);
        leaderBoard.setLvl(level);
        if(!level.equals(MyApplication.thisUser.getLvl())) {
            // Outside 1..MAX_LEVEL the level is clamped before use: 0 becomes level one and
            // MAX_LEVEL+1 becomes MAX_LEVEL, and the user id is logged.
            if (level > Level.MAX_LEVEL || level < 1) {
                level = level <= Level.MAX_LEVEL ? Level.ONE.getLevelInteger() : Level.MAX_LEVEL;
                FirebaseCrashlytics.getInstance().log(getClass().getName() + ": user level out of range: " + MyApplication.thisUser.getUid());
            }
            MyApplication.silentLevelUp(level,MyApplication.thisUser.getUid(),totalProgress);
        }
        MyApplication.thisUser.totalProgress=totalProgress;

        ready=true;
        syncing = false;
        finishedReSync(level);
    }

    private void dataLoaded() {
        // Waits for all three of words, progress and leaderboard; the call that brings the counter
        // to 3 does the work, in any order.
        if (dataSyncronizer!=null&&dataSyncronizer.incrementAndGet()==3) {
            // remove the words which the user hadn't yet attempted
            ListIterator<WordA> iterator = wordList.listIterator();
            int itemProgress;
            WordA current;
            while(iterator.hasNext()){
                current = iterator.next();
                    // progressList is indexed by word id, so it must cover every id in wordList.
                    itemProgress = progressList.get(current.getId());
                if (itemProgress==0)
                    iterator.remove();
                else
                    current.setProgress(progressList.get(current.getId()));
            }
            // Highest progress first.
            Collections.sort(wordList, (w1, w2) -> Integer.compare(w2.getProgress(),w1.getProgress()));
            assertDataSync();
        }
    }

    private void finishedReSync(int assertedLvl) {
        if (view!=null){
            if (wordList !=null && !wordList.isEmpty())
                view.showWordList(wordList);
            else
                view.showEmptyMessage();

            int pointsToLvlUp;
            // Below the top level this is the level's max score minus the sum, e.g. if the level
            // ends at 300 and the sum is 250, 50 points; at the top level the sum itself is shown.
            int totalProgress = leaderBoard.getProgressSum();
            if (assertedLvl!=Level.MAX_LEVEL)
                pointsToLvlUp=Level.valueOf(assertedLvl).getMaxScore() - leaderBoard.getProgressSum();
            else
                pointsToLvlUp=totalProgress;

            boolean max=assertedLvl==Level.MAX_LEVEL;
            view.hideProgressBar();
            view.showLeaderboard(leaderBoard,pointsToLvlUp,max);
        }

    }

    /* ***************************************** */
    /* ************ View callbacks ************* */
    /* ***************************************** */

    public void onViewAttached(ProgressView view) {
        this.view = view;
        if (MyApplication.thisUser == null)
            return;
        if (syncing)
            return;
        // Once loaded, a new view gets the stored results, using the user's stored level.
        if (ready){
            finishedReSync(MyApplication.thisUser.getLvl());
        }else {
            view.showProgressBar();
            view.loadCachedWords();
        }
    }

    public void onViewDetached() {
        this.view=null;
    }

    public void wordsLoaded(List<WordA> wordArray, boolean fromCache) {
        this.wordList=wordArray;
        // Only server-fetched words go to the view for caching.
        if (!fromCache && view != null)
            view.saveWordList(wordList);
        dataLoaded();
    }

    public void progressLoaded(List<Integer> progressList) {
        this.progressList=progressList;
        dataLoaded();
    }

    public void userLeaderBoardIsReady(Leaderboard leaderBoard) {
        this.leaderBoard=leaderBoard;
        dataLoaded();
    }

    /* ***************************************** */
    /* *********** Model callbacks ************* */
    /* ***************************************** */
    public void cachedDataResults(List<WordA> wordArray) {
        // A fresh counter at 0 and syncing set make attaches during the load wait; assertDataSync
        // clears syncing.
        this.syncing = true;
        this.dataSyncronizer = new AtomicInteger(0);
        if (wordArray != null)
            model.loadWordsList(wordArray);
        else
            model.loadAllWords();
        model.loadUserProgress();
        model.loadUserLeaderboard();
    }

}
