/*
 * Runs a two-stage level test. The first stage is shown in NewLearnFragment with button answers,
 * and the second in PracticeTestFragment with typed answers. TestActivityPresenter drives the
 * test: it calls back into this activity through the TestView methods, while the fragments report
 * answers through TestAnswerListener, which are forwarded to the presenter. The presenter is kept
 * across recreation by PresenterManager through the saved Bundle. Every outcome (exit, failure,
 * pass, top level) ends by returning to MainActivity, and most outcomes first store a test-lock
 * value in SharedPrefsHandler.
 */
package com.melveRio.anaAref.Activities;

import app.fragments.NewLearnFragment;
import app.fragments.PracticeTestFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.database.FirebaseDatabase;
import com.melveRio.anaAref.Helpers.DictionaryCachingManager;
import com.melveRio.anaAref.Helpers.ErrorHandler;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Helpers.SharedPrefsHandler;
import com.melveRio.anaAref.Helpers.TestAnswerListener;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.PresenterManager;
import com.melveRio.anaAref.Presenters.TestActivityPresenter;
import com.melveRio.anaAref.R;

import app.ui.TestView;

import java.util.List;

public class TestMasterActivity extends MyActivity implements TestView, TestAnswerListener {

    /**
     * Restored through PresenterManager when the activity is recreated, otherwise built with the
     * Firebase root reference.
     */
    private TestActivityPresenter presenter;
    private NewLearnFragment newWordsFragment;
    private PracticeTestFragment practiceFragment;
    /**
     * Saved and restored under the "IsFirstTest" key, and cleared once the first stage completes.
     */
    private boolean isFirstTest;
	/**
	 * Supplies the cached word list and the reload decision used by loadWordsList.
	 */
	private DictionaryCachingManager cachingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_master);

        TextView txtWelcome = getActionbar().findViewById(R.id.txt_welcome);
        txtWelcome.setText("מבחן רמה");

		cachingManager = new DictionaryCachingManager(TestMasterActivity.this);

        // The restore runs before the null check below, so a recreated activity keeps the existing
        // presenter and its test progress instead of starting a new one.
        if(savedInstanceState != null){
            presenter = (TestActivityPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
            isFirstTest = savedInstanceState.getBoolean("IsFirstTest");
        }

        if(presenter == null)
        	presenter = new TestActivityPresenter(TestMasterActivity.this, FirebaseDatabase.getInstance().getReference());

        if(newWordsFragment == null)
            newWordsFragment = new NewLearnFragment(TestMasterActivity.this);

        // The starting fragment is chosen by presenter.isFirstTest(), not by the saved flag field.
        if(practiceFragment == null)
            practiceFragment = new PracticeTestFragment(TestMasterActivity.this);

        //present first fragment
		if(presenter.isFirstTest())
			showFragment(newWordsFragment);
		else
			showFragment(practiceFragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The view is attached on every start, so the presenter's TestView callbacks reach the
        // current activity instance.
        presenter.onViewAttached(TestMasterActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar home button goes through the same exit-confirmation dialog as the back
            // key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back alone never leaves the test. Only the
        // positive button leaves, through dismissSetLockAndExit. The negative button just closes
        // the dialog.
        MyAlerts.showAlertPosAndNeg(TestMasterActivity.this,
				new AlertDialog.Builder(this)
						.setMessage("יציאה מהמבחן לפני סיומו תביא לנעילה שלו למשך 72 שעות. בטוח/ה שרוצה לצאת?")
						.setCancelable(false)
						.setPositiveButton("לצאת בכל זאת", this::dismissSetLockAndExit)
						.setNegativeButton("להישאר", TestMasterActivity::dismissDialog));
    }

    private static void dismissDialog(DialogInterface dialog, int which){
    	dialog.dismiss();
	}

    private void dismissSetLockAndExit(DialogInterface dialog, int which){
		dialog.dismiss();
		// The lock value 3 is stored before navigating. finish() removes the test from the task,
		// so back from MainActivity does not return to it.
		SharedPrefsHandler.getPrefs(TestMasterActivity.this, MODE_PRIVATE).setTestLock(3);
		startActivity(new Intent(TestMasterActivity.this, MainActivity.class));
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is saved only together with a non-null presenter.
		if(presenter != null){
			PresenterManager.getInstance().savePresenter(presenter, outState);
			outState.putBoolean("IsFirstTest", isFirstTest);
		}
		super.onSaveInstanceState(outState);
	}

    private void showFragment(Fragment fragment){
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.container, fragment);
		// Each shown fragment is also pushed to the back stack. Back presses are intercepted by
		// onBackPressed above and never pop it.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void markAnswer(Button btn, boolean correct) {
		// Colors the chosen answer button in the first-stage fragment.
		newWordsFragment.colorButton(btn, correct);
	}

	@Override
	public void onError(ApplicationError error) {
		new ErrorHandler(TestMasterActivity.this).handleErrorAndExitActivity(error,
				new Intent(TestMasterActivity.this, MainActivity.class));
	}

	@Override
	public void updatePracticeQuestionUi(TestActivityPresenter.TestQuestionVars qVars) {
    	practiceFragment.updatePracticeQuestionUi(qVars);
	}

	@Override
	public void showAnswerFeedback(String answer, boolean wrong, boolean show){
		practiceFragment.correctAnswer(answer, wrong, show);
	}

	@Override
	public void showTestResult(int testLock, int correctAnswers, int answers) {
		// The lock is written before the finishing check, so it persists even when no dialog is
		// shown. A testLock of 2 selects the first wait-time text, and any other value selects the
		// second.
		SharedPrefsHandler.getPrefs(TestMasterActivity.this, MODE_PRIVATE).setTestLock(testLock);
		String time = testLock == 2 ? "יומיים" : "ארבעה ימים";

		// The dialog is skipped while the activity is finishing, since a dialog cannot be attached
		// to a closing window.
		if(!isFinishing())
			showFailedTestDialog(correctAnswers, time, answers);
	}

	@Override
	public void updateNewWordsQuestionUi(TestActivityPresenter.TestQuestionVars qVars) {
		newWordsFragment.updateNewWordsQuestionUi(qVars);
	}

	@Override
	public void loadWordsList(int wordsPerTest) {
    	// When a cached list exists and the manager reports no reload is needed, the list goes to
    	// presenter.checkShouldReload. Otherwise the presenter receives null through
    	// cachedDataResults, so it gets no cached words to work from.
    	List<WordA> fbList = cachingManager.getCachedWordList();
    	if(fbList != null && ! cachingManager.shouldReloadWordsList())
			presenter.checkShouldReload(fbList,
					wordsPerTest);
    	else
			presenter.cachedDataResults(null,
					wordsPerTest);
	}

	@Override
	public void answerClick(Button selected){

    	// First-stage answers are button selections handed to the presenter.
    	presenter.handleClickInFirstTest(selected);
	}

	@Override
	public void answerInput(Button submitButton, String answer) {

		// Second-stage answers are typed text plus the submit button that sent them.
		presenter.handleClickInSecondTest(submitButton, answer);
	}

	@Override
	public void nextPracticeQuestion(){

    	presenter.loadNextPracticeQuestionData();
	}

	@Override
	public void onFirstTestCompleted() {
	    // The order is: swap in the practice fragment, drop the first-stage fragment, clear the
	    // flag, then show the dialog. That dialog's confirm button calls
	    // presenter.practiceActivityReady to start the second stage.
	    showFragment(practiceFragment);
	    newWordsFragment = null;
	    isFirstTest = false;
        showSurpriseDialog();
	}

	@Override
	public void onTestPassed(int testLevel){
        SharedPrefsHandler prefs = SharedPrefsHandler.getPrefs(TestMasterActivity.this, MODE_PRIVATE);
        // The current user is persisted before either branch runs.
        prefs.setUser(MyApplication.thisUser);

        // If testLevel is above 0, or the user's game level is at least Level.MAX_LEVEL, testLevel
        // is stored as the lock and a single-button dialog exits to main. Otherwise the user is
        // offered the next test: for example, testLevel 0 with a game level below the maximum
        // reaches the else branch.
        if(testLevel > 0 || MyApplication.thisUser.calcGameLevel() >= Level.MAX_LEVEL) {
            prefs.setTestLock(testLevel);
            showMessageDialog("כל אלאחתראם! עברת את המבחן!\n" +
                            "הרמה שלך עדיין תוצג לך ולאחרים כ-" + MyApplication.thisUser.getLvl() + ", " +
                            "אבל מעכשיו יופיעו לך במשחקים גם מילים עבור משתמשים ברמה " + MyApplication.thisUser.getTestLevel() + ".",
                    "\u05d7\u05b4\u05d9\u05dc\u05d5\u05bc!", ContextCompat.getDrawable(TestMasterActivity.this, R.drawable.suprise),
                    TestMasterActivity.this::exitToMainOnClick);
        } else {
            String message = "כל אלאחתראם! עברת את המבחן בציון מעולה!\n" +
                    "הרמה שלך עדיין תוצג לך ולאחרים כ-" + MyApplication.thisUser.getLvl() + ", " +
                    "אבל מעכשיו יופיעו לך במשחקים גם מילים עבור משתמשים ברמה " + MyApplication.thisUser.getTestLevel() + ".\n" +
                    "האם ברצונך לדלג ישר למבחן הרמה הבא?";

            Drawable drawable = ContextCompat.getDrawable(TestMasterActivity.this, R.drawable.suprise);

            View messageBoxView = LayoutInflater.from(TestMasterActivity.this).inflate(R.layout.message_w_image, null);

            TextView dismiss = messageBoxView.findViewById(R.id.dismiss);
            TextView retakeTest = messageBoxView.findViewById(R.id.retake_test);
            TextView messageBox = messageBoxView.findViewById(R.id.message);
            ImageView imageView = messageBoxView.findViewById(R.id.img_message_head);

            imageView.setImageDrawable(drawable);

            messageBox.setText(message);
            dismiss.setText("חזרה למסך הראשי");
            retakeTest.setText("למבחן הבא");
            // Only this branch makes the second button visible. showMessageDialog uses the dismiss
            // button alone.
            retakeTest.setVisibility(View.VISIBLE);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TestMasterActivity.this)
                    .setView(messageBoxView)
                    .setCancelable(false);

            AlertDialog alertDialog = alertDialogBuilder.create();

            // The listeners are attached after create() so each lambda can capture the dialog it
            // must dismiss.
            dismiss.setOnClickListener(v -> dismissAndExitToMain(alertDialog, v));
            retakeTest.setOnClickListener(v -> dismissAndRestartTest(alertDialog, v));

            alertDialog.show();
        }
	}

	private void cancelAndExitToMain(DialogInterface di, int which){
        di.cancel();
        startActivity(new Intent(TestMasterActivity.this, MainActivity.class));
        finish();
    }

	private void exitToMain(View v){

		startActivity(new Intent(TestMasterActivity.this, MainActivity.class));
		finish();
	}

	private void exitToMainOnClick(View v){

		startActivity(new Intent(TestMasterActivity.this, MainActivity.class));
		finish();
	}

	private void dismissAndRestartTest(AlertDialog dialog, View v){

        dialog.dismiss();

        // The test restarts by launching a fresh instance of this activity and finishing the
        // current one.
        startActivity(new Intent(TestMasterActivity.this, TestMasterActivity.class));
        finish();
    }

	private void dismissAndExitToMain(AlertDialog dialog, View v){
		dialog.dismiss();

		startActivity(new Intent(TestMasterActivity.this, MainActivity.class));
		finish();
	}

    /**
     * The message gives correctAnswers out of answers.
     */
    private void showFailedTestDialog(int correctAnswers, String time, int answers){
    	String message = "צברת " + correctAnswers + " תשובות נכונות מתוך " + answers + ".\n" +
				"זה אמנם לא מספיק בשביל לעבור את המבחן, אבל לא להתבאס! בעוד " + time + " תוכל/י לנסות שוב, אחרי תרגולים נוספים.\n" +
				"בהצלחה :-)";

    	// The single button exits to MainActivity. The lock was already stored by showTestResult.
    	showMessageDialog(message, "\u05de\u05b8\u05e2\u05b2\u05dc\u05b5\u05d9\u05e9\u05c1", ContextCompat.getDrawable(TestMasterActivity.this, R.drawable.failedtest),
                TestMasterActivity.this::exitToMain);
	}

	private void showSurpriseDialog(){
		String message = "כל הכבוד, עברת את השלב הראשון! כדי להתחיל בשלב השני (והאחרון), לחצ/י אישור.";

		Drawable drawable = ContextCompat.getDrawable(TestMasterActivity.this, R.drawable.suprise);

        // Confirming does not navigate; it only tells the presenter the practice stage can begin.
        showMessageDialog(message, "אישור", drawable, TestMasterActivity.this::onPracticeConfirmClick);
	}

	/**
	 * Builds a non-cancelable dialog from message_w_image, using its dismiss view as the only
	 * button. Clicking it dismisses the dialog and then runs the given listener.
	 */
	private void showMessageDialog(String message, String buttonText, Drawable image, View.OnClickListener listener){

		View messageBoxView = LayoutInflater.from(TestMasterActivity.this).inflate(R.layout.message_w_image, null);

		TextView confirm = messageBoxView.findViewById(R.id.dismiss);
		TextView messageBox = messageBoxView.findViewById(R.id.message);
		ImageView imageView = messageBoxView.findViewById(R.id.img_message_head);

		imageView.setImageDrawable(image);

		messageBox.setText(message);
		confirm.setText(buttonText);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TestMasterActivity.this)
				.setView(messageBoxView)
				.setCancelable(false);

		AlertDialog alertDialog = alertDialogBuilder.create();

		confirm.setOnClickListener(v -> dismissAndClick(alertDialog, listener, v));

		alertDialog.show();
	}

	private static void dismissAndClick(AlertDialog dialog, View.OnClickListener listener, View v){
		dialog.dismiss();
		// The dialog is dismissed before the listener runs, because the listener may finish the
		// activity.
		listener.onClick(v);
	}

	private void onPracticeConfirmClick(View v){
		// Called from the surprise dialog's button to start the second stage.
		presenter.practiceActivityReady();
	}

	@Override
	public void onTopLevelReached() {
		// The alert is skipped while finishing. Its button cancels the dialog and exits to
		// MainActivity without writing a lock.
		if(!isFinishing())
			MyAlerts.showAlertPositive(TestMasterActivity.this,
					new AlertDialog.Builder(this)
							.setMessage(getString(R.string.msg_test_top_lvl))
							.setPositiveButton("אישור", this::cancelAndExitToMain));
	}
}
