/*
 * Runs a four-option vocabulary quiz: it draws a word index, builds shuffled answer texts, checks
 * the pressed button, and keeps a streak and a total score. onViewAttached either redraws the
 * saved question or calls initiateGame, which applies the session config and asks the model for
 * words or progress. setLists stores the words; signed-in users then request scores through
 * loadScore, and scoreboardReady loads the first question, while guests get a question at once.
 * Each question goes through getQuestionNumber, a wordList lookup and prepareDataForView, which
 * passes a LearnUiVariables to the view. Game state outlives view detachment, so most calls check
 * view for null.
 */
package com.melveRio.anaAref.Presenters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.melveRio.anaAref.Helpers.MessageGenerator;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Helpers.ScoreManager;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.Pojos.StoryType;
import com.melveRio.anaAref.Pojos.UserProgress;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.R;

import app.data.GameProgressStore;
import app.data.LearnModel;

import app.ui.LearnView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class LearnActivityPresenter extends GamePresenter implements Presenter<LearnView>  {

	/**
	 * One shared generator serves both question draws and distractor picks.
	 */
	private static final Random RANDOMIZER = new Random();

	private LearnView view;
	private GameProgressStore model;
	private ScoreManager scoreManager;

	private boolean instructionsVisible;
	private boolean hide;
	private boolean anonymousGame;
	private boolean fromCache;
	private int gameLevel;
	/**
	 * Three display modes: 82 shows the copy as title, Arabic as subtitle and Hebrew answers; 83
	 * shows the Hebrew title with Arabic answers; 84 shows the Hebrew title with copy answers.
	 */
	private int textMode;
	/**
	 * One of "basic", "lvl", "percent" or "custom". It stays null until a config is applied, and
	 * getQuestionNumber then applies no extra filter, as in basic.
	 */
	private String mode;
	/**
	 * Bounds passed to isScoreInRange, read only in percent mode.
	 */
	private int min = 0;
	private int max = 0;
	private List<Integer> customIDS;

	private AtomicInteger roundCounter;
	private AtomicInteger totalProgress;
	private WordA currentQuestion;
	/**
	 * Starting at MAX_VALUE means the first draw's repeat check never rejects an index; setLists
	 * resets it for each new list.
	 */
	private int questionNum = Integer.MAX_VALUE;
	private List<WordA> wordList;
	/**
	 * Draws use indices 0 to range-1 of wordList, so the range from the user's Level limits which
	 * words can appear.
	 */
	private int range = Level.ONE.getRange();

	/**
	 * The model gets this presenter, and the score manager is built on the same model.
	 */
	public LearnActivityPresenter(DatabaseReference mUserRef, FirebaseAuth mAuth) {
		model = new LearnModel(this, mUserRef, mAuth);
		scoreManager = new ScoreManager(model);
	}

	/**
	 * The check is made against the current total; a non-null event is shown only while a view is
	 * attached.
	 */
	private void eventCheck() {
		ProgressEvent bounty = MessageGenerator.checkEvent(totalProgress.get());

		if (view != null && bounty != null)
			view.updateProgress(bounty);
	}

	/**
	 * Draws a word index for the next question, never the same one twice in a row. Each rejected
	 * draw recurses with attempts + 1, so after 51 failed draws it returns -1 and the caller treats
	 * the pool as empty.
	 */
	private int getQuestionNumber(int attempts, Integer currentNum) {
		if (attempts > 50) {
			return -1; // no possible values
		} else if ("custom".equals(mode)) {
			int num = RANDOMIZER.nextInt(customIDS.size());
			// Custom mode picks only from the chosen IDs and skips the score and level filters;
			// attempts stays at 0 in this branch. A single chosen ID is asked again.
			while (customIDS.size() > 1 && customIDS.get(num).equals(currentNum))
				num = RANDOMIZER.nextInt(customIDS.size());
			return customIDS.get(num);
		} else {
			int num = RANDOMIZER.nextInt(range);
			while (num == currentNum)
				num = RANDOMIZER.nextInt(range);

			// A filter rejection costs one attempt, but a redraw for a repeated index does not. In
			// lvl mode with gameLevel 2, an index whose word has level 1 is drawn again.
			if (scoreManager.isScoreMaxed(num, 1)  // score already maxed
					|| ("percent".equals(mode) && !scoreManager.isScoreInRange(num, min, max))  // or percent is chosen and num out of bound
					|| ("lvl".equals(mode) && wordList.get(num).getLvl() != gameLevel)) { // or lvl is chosen and num is not of that level
				return getQuestionNumber(attempts + 1, currentNum);
			}
			return num;
		}
	}

	private void handleConfigurationChange(Bundle bundle) {

		// An unknown config value falls to the default branch and becomes basic. A null config
		// leaves the mode unchanged.
		String config = bundle.getString("config");

		if (config != null) {
			switch (config) {
				default:
				case "basic":
					mode = "basic";
					break;

				case "lvl":
					mode = "lvl";
					break;

				case "percent":
					if (bundle.get("Max") != null && bundle.get("Max") != null) {
						max = bundle.getInt("Max");
						// On this path the mode becomes percent only with the bounds set;
						// otherwise an error is shown and the previous mode stays.
						min = bundle.getInt("Min");
						mode = "percent";
					} else if (view != null)
						view.showError(new ApplicationError(ApplicationErrorType.ERROR_SETTING_CONFIG, null));


					break;

				case "custom":
					List<Integer> ids = bundle.getIntegerArrayList("IDS");
					// A missing ID list falls back to basic. A present list is copied into a new
					// ArrayList.
					mode = ids == null ? "basic" : "custom";
					if (ids != null)
						customIDS = new ArrayList<>(ids);
					break;
			}
		}
	}

	private void initiateGame() {
		// Each start resets the streak to 0 and the display to mode 82.
		roundCounter = new AtomicInteger(0);
		textMode = 82;
		if (anonymousGame) {
			// Guest games keep no saved total and start the score at 0.
			model.loadWords(false, null);
			totalProgress = new AtomicInteger(0);
			view.showGuestTitle();
		} else if (view != null) {
			view.loadUserIfMissing();
			if (MyApplication.thisUser != null) {
				totalProgress = new AtomicInteger(MyApplication.thisUser.getTotalProgress());
				scoreManager.setUid(MyApplication.thisUser.getUid());
				// The config from the launching intent is applied before words load, so the first
				// question already obeys it.
				Bundle bundle = view.getConfigIntent().getExtras();
				if (bundle != null)
					handleConfigurationChange(bundle);
				// The cached list is reused only when it was set through setCachedWords. Otherwise
				// user data is fetched again.
				if (!fromCache || wordList == null)
					model.loadWords(true, null);
				else
					model.loadProgress(wordList);
			} else
				view.showError(new ApplicationError(ApplicationErrorType.CANT_FIND_USER, null));
		}
	}

	/**
	 * For textMode 83 the title is the Hebrew word, the subtitle is empty, the four options are
	 * Arabic texts and no hint is given. The hint is filled only in mode 82 when shouldHint
	 * approves the current index.
	 */
	private void prepareDataForView() {
		List<WordA> list = randomizePossibleAnswers();
		String hint = "";
		String title;
		String subtitle;
		List<String> fromList = new ArrayList<>();
		if (textMode == 83 || textMode == 84) {
			title = currentQuestion.getHebrew();
			if (textMode == 83)
				for (WordA t : list)
					fromList.add(t.getArabic());
			else
				for (WordA t : list)
					fromList.add(t.getCopy());

			subtitle = "";
		} else {
			title = currentQuestion.getCopy();
			subtitle = currentQuestion.getArabic();

			if (scoreManager.shouldHint(questionNum))
				hint = currentQuestion.getHebrew();
			for (WordA t : list)
				fromList.add(t.getHebrew());
		}

		if (view != null) {
			String roundText = String.format("רצף: %d", roundCounter.get());
			String progressText = String.format("ניקוד: %d", totalProgress.get());
			view.renderUi(new LearnUiVariables(roundText, progressText, fromList, title, subtitle, hint, currentQuestion.getRecording()));
		}
	}

	private boolean questionInvalid(int num) {
		if (num == -1) {
			if (view != null) // no possible values
				view.showNotEnoughWords();
			return true;
		}
		return false;
	}

	/**
	 * The correct word is placed first, then random words from the current range are added until
	 * four distinct ones are held (by equals), and the list is shuffled. This requires at least
	 * four distinct words within range.
	 */
	private List<WordA> randomizePossibleAnswers() {
		List<WordA> possibleAnswers = new ArrayList<>();
		possibleAnswers.add(0, currentQuestion);

		while (possibleAnswers.size() < 4) {
			WordA wordA = wordList.get(RANDOMIZER.nextInt(range));
			if (!possibleAnswers.contains(wordA))
				possibleAnswers.add(wordA);
		}
		Collections.shuffle(possibleAnswers);
		return possibleAnswers;
	}

	public void CheckNullUser() {
		if (!anonymousGame)
			if (view != null)
				view.loadUserIfMissing();
	}

	public boolean audioAvailable() {
		return currentQuestion.getRecording() != null;
	}

	/**
	 * The expected text follows textMode in the same way that prepareDataForView chose the option
	 * texts. A correct answer counts only while a view is attached; a wrong one leaves the streak
	 * unchanged here.
	 */
	boolean checkAnswer(Button button) {
		String answer;


		if (textMode == 83)
			answer = currentQuestion.getArabic();
		else if (textMode == 84)
			answer = currentQuestion.getCopy();

		else
			answer = currentQuestion.getHebrew();

		if (button.getText().toString().equals(answer)) {
			if (view != null) {
				roundCounter.incrementAndGet();
				totalProgress.incrementAndGet();
				view.setScore(roundCounter.get(), totalProgress.get());
				updateScore();
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true when no word list is held yet.
	 */
	public boolean checkCache() {
		return wordList == null;
	}

	/**
	 * Applies only after at least 40 correct answers in a signed-in game. A newWords story is
	 * saved unless level and cached are both true. For level=true and cached=false, the story is
	 * saved and false is returned.
	 */
	public boolean checkShouldBonus(boolean level, boolean cached) {

		if (roundCounter != null && roundCounter.get() > 39 && !anonymousGame) {
			if (!level || !cached) {
				Story story = new Story(StoryType.newWords);
				updateDailyBonusStory(MyApplication.thisUser.getUid(), story);
			}
			return !level;
		}
		return false;
	}

	public void deleteTempUserAndExit() {
		model.deleteTempUser(false);
	}

	public boolean getInstructionsVisible() {
		return instructionsVisible;
	}

	public int getRoundCount() {
		return roundCounter.get();
	}

	public void instructionsDismissed() {
		instructionsVisible = false;
	}

	@Override
	public void scoreboardError() {
		if (view != null)
			view.showError(new ApplicationError(ApplicationErrorType.ERROR_LOADING_SCORES, null));
	}

	@Override
	public void scoreboardReady() {
		this.loadNewQuestion();
	}

	public boolean isDetached() {
		return view == null;
	}

	/**
	 * When no index qualifies, the not-enough-words notice is shown and the previous question
	 * stays current.
	 */
	public void loadNewQuestion() {
		int num = getQuestionNumber(0, questionNum);
		if (questionInvalid(num))
			return;

		currentQuestion = wordList.get(num);
		questionNum = num;
		prepareDataForView();
	}

	/**
	 * Re-applies the hide state after the menu is rebuilt, and only in mode 82, where a Hebrew
	 * word is visible.
	 */
	public void menuCreated() {
		if (view != null && textMode == 82) {
			if (hide)
				view.hideHebrewWord();
			else
				view.showHebrewWord();
		}
	}

	/**
	 * Returns true when an item is handled. It returns null when the item is unknown, when no view
	 * is attached, or when a mode switch finds the saved question index invalid.
	 */
	public Boolean menuItemSelected(MenuItem item) {
		if (view != null)
			switch (item.getItemId()) {
				case android.R.id.home:
					this.onBackPressed();
					return true;
				case R.id.action_instructions:
					if (!instructionsVisible)
						view.showInstructions();
					else
						view.hideInstructions();
					instructionsVisible = !instructionsVisible;
					return true;

				case R.id.action_hide:
					if (textMode == 82) {
						if (!hide)
							view.hideHebrewWord();
						else
							view.showHebrewWord();
						hide = !hide;
					} else
						view.showError(new ApplicationError(ApplicationErrorType
								.FEATURE_UNAVAILABLE_ARABIC_MODE, null));
					return true;

				case R.id.action_switch:
					// Switching cycles 82 → 83 → 84 → 82 and clears hide when leaving 82. The same
					// question is then redrawn in the new mode.
					if (textMode == 82) {
						textMode = 83;
						hide = false;
						view.showHebrewWord();
					} else if (textMode == 83) {
						textMode = 84;
						hide = false;
						view.showHebrewWord();
					} else
						textMode = 82;

					if (roundCounter != null && totalProgress != null && currentQuestion != null) {
						if (questionInvalid(questionNum))
							return null;
						prepareDataForView();
					}
					return true;
				case R.id.action_settings:
					if (anonymousGame)
						view.showError(new ApplicationError(ApplicationErrorType.FEATURE_UNAVAILABLE_NO_SIGN_IN, null));
					else
						view.openSessionSettings();

					return true;
			}
		return null;
	}

	public void notEnoughWordInRange() {
		if (view != null)
			view.showNotEnoughWords();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode != Activity.RESULT_CANCELED)
			switch (requestCode) {
				// Result of the settings screen. If no scores are loaded yet, the whole game
				// restarts under the new config; otherwise the next question uses it.
				case 555:
					if (intent.getExtras() == null)
						break;
					handleConfigurationChange(intent.getExtras());
					if (scoreManager.getScoreList() == null)
						initiateGame();
					else
						this.loadNewQuestion();
					break;
			}
	}

	public void onBackPressed() {
		if (view != null)
			if (anonymousGame)
				view.exitGuestGame();
			else
				view.exitGame();
	}

	/**
	 * The chosen button is marked first; it is then marked wrong only if checkAnswer rejects it.
	 */
	public void onClick(View view) {
		if (this.view != null)
			switch (view.getId()) {
				case R.id.answerA:
				case R.id.answerB:
				case R.id.answerC:
				case R.id.answerD:
					this.view.markChosenAnswer((Button) view);
					if (!checkAnswer((Button) view))
						this.view.markWrongAnswer((Button) view);
					break;
				case R.id.btn_sound:
					if (currentQuestion.getRecording() != null) {
						this.view.showSoundLoading();
						this.view.playRecording(currentQuestion.getRecording());
					} else
						this.view.showNoRecording(true);
					break;

			}
	}

	public void onViewAttached(LearnView view) {
		this.view = view;
		view.showProgressBar();
		// An existing game is redrawn with its saved question rather than restarted.
		if (roundCounter != null && totalProgress != null && currentQuestion != null) {
			if (questionInvalid(questionNum))
				return;
			prepareDataForView();
		} else
			initiateGame();
	}

	/**
	 * Signed-in progress is written through the score manager when the view goes away.
	 */
	public void onViewDetached() {
		view = null;
		if (!anonymousGame)
			scoreManager.updateProgress();
	}

	public void saveProgressAndSignUp() {
		model.deleteTempUser(true);
	}

	public void sendError(ApplicationError error) {
		if (view != null)
			view.showError(error);
	}

	/**
	 * Must be called before initiateGame for the stored list to be reused instead of fetched
	 * again.
	 */
	public void setCachedWords(List<WordA> wordList) {
		this.wordList = wordList;
		fromCache = true;
	}

	/**
	 * Three cases: with scores, it sets the level and range and requests the scoreboard; as a
	 * guest, it uses a fresh progress table at level 1 and asks at once; otherwise it reports a
	 * progress-table error and ends the screen.
	 */
	public void setLists(List<WordA> wordList, List<Integer> scoreList) {
		this.wordList = wordList;
		questionNum = Integer.MAX_VALUE;
		if (scoreList != null) {
			scoreManager.setScoreList(scoreList);
			gameLevel = MyApplication.thisUser.calcGameLevel();
			Level level = Level.valueOf(gameLevel);
			if (level != null)
				range = level.getRange();
			model.loadScore(MyApplication.thisUser.getUid());

			// A list that did not come from the cache is handed to the view to be cached.
			if (!fromCache)
				if (view != null)
					view.cacheWordList(wordList);
		} else if (anonymousGame) {
			scoreManager.setScoreList(new UserProgress().getUserProgress());
			gameLevel = 1;
			range = Level.ONE.getRange();
			this.loadNewQuestion();
		} else if (view != null) {
			view.showError(new ApplicationError(ApplicationErrorType.PROGRESS_TABLE_ERROR, null));
			view.onLearnComplete();
		}
	}

	public void setAnonymousGame(boolean anonymousGame) {
		this.anonymousGame = anonymousGame;
	}

	/**
	 * On failure the login screen opens; on success sign-up receives the current score list.
	 */
	public void tempUserDeleted(boolean userDeletedSuccessfully) {
		if (view != null)
			if (!userDeletedSuccessfully)
				view.openLogin();
			else
				view.signUpWithProgress(scoreManager.getScoreList());
	}

	void updateDailyBonusStory(String id, Story story) {
		model.saveStory(id, story);
	}

	/**
	 * Adds 1 to the score of the current question index. Signed-in games also copy the total to
	 * the user object and check for a progress event.
	 */
	void updateScore() {
		scoreManager.incrementScore(questionNum, 1, anonymousGame);

		if (!anonymousGame) {
			MyApplication.thisUser.setTotalProgress(totalProgress.get());
			eventCheck();
		}
	}

	/**
	 * Carries everything one question screen needs, built once per redraw by prepareDataForView.
	 */
	public class LearnUiVariables {
		public String roundText;
		public String progressText;
		public List<String> answers;
		public String title;
		public String subTitle;
		public String hint;
		public String audio;

		LearnUiVariables(String roundText, String progressText, List<String> answers, String title, String subTitle, String hint, String audio) {
			this.roundText = roundText;
			this.progressText = progressText;
			this.answers = answers;
			this.title = title;
			this.subTitle = subTitle;
			this.hint = hint;
			this.audio = audio;
		}
	}
}
