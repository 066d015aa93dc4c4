/*
 * Runs a guided walkthrough that imitates the app's screens with fixed sample content, driven by
 * an OnBoardingPresenter. The presenter calls showLayout to swap in a mock screen and showSlide to
 * place a ShowCase overlay over one of its views. When an overlay is dismissed, the listener from
 * getSlidesListener acts on the current slide: it arms click, text or drag listeners, or restyles
 * views, and often reports slideDismissed so the presenter can move on. The presenter is attached
 * in onStart, detached in onStop and onDestroy, and carried across recreation through
 * PresenterManager. The screen field decides which options menu is inflated and which toolbar
 * views slides can target.
 */
package com.melveRio.anaAref.Activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.OBSlides;
import com.melveRio.anaAref.Helpers.OBSlidesConstants;
import com.melveRio.anaAref.Pojos.Pronoun;
import com.melveRio.anaAref.Presenters.OnBoardingPresenter;
import com.melveRio.anaAref.Presenters.PresenterManager;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ShowCaseView.OverflowButtonFinder;
import com.melveRio.anaAref.ShowCaseView.ShowCase;
import com.melveRio.anaAref.ShowCaseView.ShowCaseStateListener;
import com.melveRio.anaAref.ViewComponents.VerbsBox;
import com.melveRio.anaAref.ViewComponents.VerbsButton;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.ui.ShowcaseView;

/**
 * Serves as the presenter's ShowcaseView. Every click listener it arms points back here, and as a
 * TextWatcher it follows the practice answer box.
 */
public class OnBoardingActivity extends AppCompatActivity implements ShowcaseView, View.OnClickListener, TextWatcher {

    /**
     * Null until setupDrawer runs, so onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected check it before use.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * The last menu passed to onCreateOptionsMenu. applyWordHiddenState and applyWordShownState
     * change its item 0, so they need the menu to have been created.
     */
    private Menu menu;
    /**
     * Holds the OBSlidesConstants value of the mock screen now shown, and stays at the int default
     * 0 until showLayout sets it. onCreateOptionsMenu switches on it, and showLayout compares
     * against it to skip reloading the same screen.
     */
    private int screen;
    private OnBoardingPresenter presenter;
    /**
     * Replaced by each showSlide call, so it only ever refers to the latest overlay.
     */
    private ShowCase showCase;
    /**
     * Filled by findActionViews after the learn menu is laid out and null before that. A null
     * value makes the matching LEARN_ slide in showSlide fall back to having no target.
     */
    private View settingsButton, switchButton, hideButton;

    /**
     * Only afterTextChanged reacts to edits; this method and onTextChanged are empty because
     * TextWatcher requires them.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit of answerBox while this activity is registered, which is from the
     * practice screen until a PRACTICE_RIGHT_ANSWER or PRACTICE_WRONG_ANSWER slide is dismissed.
     * It colours the text light green when the trimmed input is one of the two accepted spellings,
     * and dark grey otherwise.
     */
    @Override
    public void afterTextChanged(Editable s) {
        EditText answerBox = findViewById(R.id.answerBox);
        TextView sendAnswerBtn = findViewById(R.id.sendAnswerBtn);
        String input = answerBox.getText().toString().trim();

        int lightGreen = ContextCompat.getColor(this, R.color.MaterialLightGreen);
        int darkGrey = ContextCompat.getColor(this, R.color.darkGrey);

        // Holds the same two spellings that checkAnswer accepts, so both lists must change
        // together.
        List<String> pronouncedRightAnswers = Arrays.asList("תשרפנא", "תשרפנה");
        if (pronouncedRightAnswers.contains(input)) {
            answerBox.setTextColor(lightGreen);
        } else {
            answerBox.setTextColor(darkGrey);
        }
        // The emptiness test uses the untrimmed text. Input of "  " trims to "" and turns grey,
        // yet is not empty, so the button shows the second label.
        if (TextUtils.isEmpty(answerBox.getText())) {
            sendAnswerBtn.setText("רמז");
        } else {
            sendAnswerBtn.setText("שלח");
        }
    }

    /**
     * Does nothing when the requested screen is already shown. That stops a repeated call from
     * re-inflating the layout or adding the text watcher twice.
     */
    @Override
    public void showLayout(int layout, int screen) {
        if (this.screen != screen) {
            setContentView(layout);
            this.screen = screen;
            // Called after screen is updated so the rebuilt options menu matches the new screen.
            invalidateOptionsMenu();
            if (screen == OBSlidesConstants.MAIN_ACTIVITY) {
                // onCreate has already set drawerLayout, so this branch only wires the drawer when
                // it was never set. The main-screen case of onCreateOptionsMenu calls setupDrawer
                // again against the newly set layout.
                if (drawerLayout == null)
                    setupDrawer();
            } else if (screen == OBSlidesConstants.LEARN_ACTIVITY) { //Learn activity
                setHomeButtonEnabled(false);
                fillLearnTexts();
            } else if (screen == OBSlidesConstants.PRACTICE_ACTIVITY) {
                setHomeButtonEnabled(false);
                fillPracticeTexts();
                // The watcher is added only here and removed in the PRACTICE_RIGHT_ANSWER and
                // PRACTICE_WRONG_ANSWER dismissal cases.
                EditText editText = findViewById(R.id.answerBox);
                editText.addTextChangedListener(this);
            } else if (screen == OBSlidesConstants.VERBS_ACTIVITY) {
                setHomeButtonEnabled(false);
                fillVerbsTexts();
            }
        }
    }

    /**
     * Sets the home button and its up arrow together. It does nothing when there is no support
     * action bar. The main screen enables them for the drawer toggle, and the other mock screens
     * disable them.
     */
    private void setHomeButtonEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(enabled);
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Positive button of the back-press dialog. It opens MainActivity and finishes this activity,
     * so the walkthrough does not remain behind it.
     */
    private void exitActivity(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Every view armed by the dismissal listener or by setupVerbsListeners lands here, and the
     * presenter decides what the click means from the view.
     */
    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    /**
     * Starts on the main layout with the bottom bar menu and the drawer in place before any slide
     * appears. The presenter must exist before onStart calls onViewAttached, which is why a new
     * one is created when none is restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        androidx.appcompat.widget.Toolbar bottomBar = findViewById(R.id.bottom_app_bar);
        bottomBar.inflateMenu(R.menu.menu_main_bottom);
        setupDrawer();
        //Re-store presenter if there is one
        if (savedInstanceState != null)
            presenter = (OnBoardingPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);

        //Create a presenter if none was restored
        if (presenter == null)
            presenter = new OnBoardingPresenter();
    }

    /**
     * Chooses the menu by screen. A screen value matching no case inflates nothing but still
     * stores the menu and returns true, so an empty menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        switch (screen) {
            case OBSlidesConstants.MAIN_ACTIVITY:
                getMenuInflater().inflate(R.menu.plain, menu);
                // The bottom bar is a separate Toolbar, so its menu is inflated on it directly
                // rather than into the options menu.
                androidx.appcompat.widget.Toolbar bottomBar = findViewById(R.id.bottom_app_bar);
                bottomBar.inflateMenu(R.menu.menu_main_bottom);
                // A NullPointerException from the custom title lookup is reported to Crashlytics
                // instead of crashing. For example, a custom view without txt_welcome gives a null
                // title, and setText then throws.
                try {
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        View view = actionBar.getCustomView();
                        if (view != null) {
                            TextView title = view.findViewById(R.id.txt_welcome);
                            title.setText("אנא עארף");
                        }
                    }

                } catch (NullPointerException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Rebinds the drawer and toggle to the views of the layout that showLayout just
                // set.
                setupDrawer();
                break;
            case OBSlidesConstants.LEARN_ACTIVITY:
                getMenuInflater().inflate(R.menu.learn_menu, menu);
                // Defers the lookup to a later main-thread message, after the menu just inflated
                // has been placed in the action bar, so its item views can be found.
                new Handler().post(this::findActionViews);
                break;
            case OBSlidesConstants.PRACTICE_ACTIVITY:
                getMenuInflater().inflate(R.menu.menu_practice, menu);
                break;
            case OBSlidesConstants.VERBS_ACTIVITY:
                getMenuInflater().inflate(R.menu.menu_verbs, menu);
                break;
        }
        this.menu = menu;
        return true;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the copy line keeps its space while the Arabic word
     * grows to 34sp. It assumes item 0 of the current menu is the hide/show item and that menu is
     * non-null.
     */
    private void applyWordHiddenState() {
        findViewById(R.id.wordInCopy).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.wordInArabic)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
        menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.show));
    }

    /**
     * Reverses applyWordHiddenState: the copy line is visible again, the Arabic word drops to
     * 28sp, and item 0 gets the hide icon.
     */
    private void applyWordShownState() {
        findViewById(R.id.wordInCopy).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.wordInArabic)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.hide));
    }

    /**
     * Only the settings button has a fallback. When its action view is not found, the overflow
     * button is targeted instead, while the switch and hide views may stay null.
     */
    private void findActionViews() {
        settingsButton = findViewById(R.id.action_settings);
        switchButton = findViewById(R.id.action_switch);
        hideButton = findViewById(R.id.action_hide);
        if (settingsButton == null) //Fall back to the overflow menu button
            settingsButton = OverflowButtonFinder.getOverflowButton(this);
    }

    /**
     * Used as the delayed callback after a verbs drop, so the presenter moves on once the result
     * has been shown.
     */
    private void onSlideDismissed(){
        presenter.slideDismissed();
    }

    /**
     * Registered on box_time and on the wired answer buttons. Only an ACTION_DROP onto a VerbsBox
     * is judged, and drops onto buttons pass through. Returning true for every event keeps the
     * view receiving the rest of the drag's events.
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean onAnswerDragged(View currentView, DragEvent event){
        if (event.getAction() == DragEvent.ACTION_DROP) {
            // The local state is the button that startAnswerDrag passed as the third argument when
            // the drag began.
            VerbsButton draggedView = (VerbsButton) event.getLocalState();
            if (currentView instanceof VerbsBox){
                VerbsBox dropView = (VerbsBox) currentView;
                String boxText = dropView.getText().toString();
                String draggedText = draggedView.getText().toString();
                // A match compares the box's text at drop time with the dragged button's text. On
                // a wrong drop the presenter's slide is advanced once before the delayed
                // slideDismissed, so the following slide differs from the one after a right drop.
                if (Objects.equals(boxText, draggedText)) {
                    dropView.setRightAnswer();
                }  else {
                    dropView.setWrongAnswer();
                    presenter.incrementSlide();
                }
                //Advance slide automatically
                new Handler().postDelayed(this::onSlideDismissed, 1500);
            }
        }
        return true;
    }


    /**
     * Touch listener for the answer buttons. On ACTION_DOWN it starts a drag carrying the button
     * itself and returns true to consume the touch; any other view or action returns false so
     * normal touch handling continues.
     */
    @SuppressLint("ClickableViewAccessibility")
    private static boolean startAnswerDrag(View currentView, MotionEvent event){
        switch (currentView.getId()){
            case R.id.btn_answerA:
            case R.id.btn_answerB:
            case R.id.btn_answerC:
            case R.id.btn_answerD:
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // The ClipData is empty because onAnswerDragged matches on the local-state
                    // button's text, not on clipboard content.
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(currentView);
                    // startDragAndDrop exists from API 24 (N); older devices use the deprecated
                    // startDrag with the same arguments.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentView.startDragAndDrop(data, shadowBuilder, currentView, 0);
                    else
                        //noinspection deprecation
                        currentView.startDrag(data, shadowBuilder, currentView, 0);
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The attach in onStart pairs with the detach in onStop, so the presenter only drives the
        // view while it is visible.
        presenter.onViewAttached(this);
    }

    @Override
    protected void onStop() {
        presenter.onViewDetached();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.onViewDetached();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // PresenterManager writes into outState what restorePresenter reads back in onCreate after
        // recreation.
        PresenterManager.getInstance().savePresenter(presenter, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's restored open or closed state. It is
        // skipped when no toggle exists.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null)
            drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer while the toggle exists.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Never calls super, so back never leaves directly. It always shows a non-cancelable dialog:
     * the positive button goes to exitActivity and the negative one only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        MyAlerts.showAlertPosAndNeg(this, new AlertDialog.Builder(this)
                .setCancelable(false).setMessage("לצאת מהמדריך?")
                .setPositiveButton("לצאת", this::exitActivity)
                .setNegativeButton("להישאר", (dialog, which) -> dialog.dismiss()));
    }

    /**
     * Exit used by the presenter, without the confirmation dialog that a back press shows.
     */
    @Override
    public void exitToMain(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a new listener on each call. onDismissed reads the presenter's current slide, which
     * is the one just dismissed. Cases that call slideDismissed move on at once.
     * LEARN_WRONG_ANSWERS, the MAIN_ click cases, PRACTICE_SKIP and VERBS_NOW_YOU_TRY only arm
     * listeners and leave the next step to the user's click or drag.
     */
    @Override
    public ShowCaseStateListener getSlidesListener() {
        return new ShowCaseStateListener() {
            @Override
            public void onDismissed(ShowCase showcase) {
                OBSlides showCaseType = presenter.getCurrentSlide();
                switch (showCaseType) {
                    // Replaces the learn content with the reversed version: the source word in
                    // wordInCopy and Arabic options in the buttons.
                    case LEARN_SORT:
                        fillLearnSortTexts();
                        presenter.slideDismissed();
                        break;
                    case LEARN_HIDE:
                        applyWordShownState();
                        presenter.slideDismissed();
                        break;
                    // Restores the original learn content and hides the copy line, undoing both
                    // LEARN_SORT and LEARN_HIDE.
                    case LEARN_SWITCH:
                        fillLearnTexts();
                        applyWordHiddenState();
                        presenter.slideDismissed();
                        break;
                    // Makes all four answer buttons clickable so the user's choice reaches the
                    // presenter through onClick.
                    case LEARN_WRONG_ANSWERS:
                        findViewById(R.id.answerA).setOnClickListener(OnBoardingActivity.this);
                        findViewById(R.id.answerB).setOnClickListener(OnBoardingActivity.this);
                        findViewById(R.id.answerC).setOnClickListener(OnBoardingActivity.this);
                        findViewById(R.id.answerD).setOnClickListener(OnBoardingActivity.this);
                        break;
                    case LEARN_NOW_YOU_TRY:
                        recolorButton(findViewById(R.id.answerB));
                        presenter.slideDismissed();
                        break;
                    case MAIN_SIDE_MENUS:
                        // Closes the drawer that the MAIN_BOTTOM_MENUS case opened. This slide
                        // ends the walkthrough with the finish alert, and slideDismissed is not
                        // called.
                        drawerLayout.closeDrawers();
                        //Final message of slides
                        showFinishAlert();
                        break;
                    case MAIN_CLICK_TO_START:
                        findViewById(R.id.bNewWords).setOnClickListener(OnBoardingActivity.this);
                        break;
                    case MAIN_GOOD_WORK:
                        findViewById(R.id.bPractice).setOnClickListener(OnBoardingActivity.this);
                        break;
                    case MAIN_VERBS:
                        findViewById(R.id.bVerbsGame).setOnClickListener(OnBoardingActivity.this);
                        break;
                    case MAIN_BOTTOM_MENUS:
                        drawerLayout.openDrawer(GravityCompat.START);
                        presenter.slideDismissed();
                        break;
                    // Stops watching the answer box and closes the keyboard. It then advances the
                    // presenter two steps, incrementSlide and then slideDismissed, whereas
                    // PRACTICE_WRONG_ANSWER advances only one.
                    case PRACTICE_RIGHT_ANSWER:
                        EditText answerBox = findViewById(R.id.answerBox);
                        answerBox.removeTextChangedListener(OnBoardingActivity.this);
                        hideKeyboard();
                        //Advance to next slide.
                        presenter.incrementSlide();
                        presenter.slideDismissed();
                        break;
                    // Wires both the skip and the send buttons to onClick, so either path
                    // continues the practice part.
                    case PRACTICE_SKIP:
                        findViewById(R.id.nextQuestion).setOnClickListener(OnBoardingActivity.this);
                        findViewById(R.id.sendAnswerBtn).setOnClickListener(OnBoardingActivity.this);
                        break;
                    case PRACTICE_WRONG_ANSWER:
                        answerBox = findViewById(R.id.answerBox);
                        answerBox.removeTextChangedListener(OnBoardingActivity.this);
                        hideKeyboard();
                        presenter.slideDismissed();
                        break;
                    // Turns on drag and drop for the verbs answers. The walkthrough continues only
                    // after a drop reaches onAnswerDragged.
                    case VERBS_NOW_YOU_TRY:
                        setupVerbsListeners();
                        break;
                    case VERBS_RIGHT_ANSWER:
                        //Advance to next slide.
                        presenter.incrementSlide();
                        presenter.slideDismissed();
                        break;
                    // Any slide without its own case simply advances.
                    default:
                        presenter.slideDismissed();
                        break;
                }
            }

            @Override
            public void onShown(ShowCase showcaseView) {
            }
        };
    }

    /**
     * Chooses an anchor view for the slide. MAIN_SIDE_MENUS, LEARN_NOW_YOU_TRY, any slide without
     * a case, and any anchor that is null on the current layout all produce a showcase without a
     * target. Dismiss-on-touch makes any touch close the overlay and call the listener's
     * onDismissed.
     */
    @Override
    public void showSlide(OBSlides slide, ShowCaseStateListener stateListener) {
        View positionView = null;
        switch (slide){
            case MAIN_CLICK_TO_START:
                positionView = findViewById(R.id.bNewWords);
                break;
            case MAIN_SIDE_MENUS:
                break;
            case MAIN_GOOD_WORK:
                positionView = findViewById(R.id.bPractice);
                break;
            case MAIN_VERBS:
                positionView = findViewById(R.id.bVerbsGame);
                break;
            case MAIN_BOTTOM_MENUS:
                positionView = findViewById(R.id.bottom_app_bar);
                break;
            case MAIN_PROGRESS:
                positionView = findViewById(R.id.fab_main_activity);
                break;
            case LEARN_INTRO:
                positionView = findViewById(R.id.questionsplaceholder);
                break;
            case LEARN_HEBREW_TEXT:
                positionView = findViewById(R.id.wordInHebrew);
                break;
            case LEARN_SOUND:
                positionView = findViewById(R.id.btn_sound);
                break;
            case LEARN_WRONG_ANSWERS:
                positionView = findViewById(R.id.answerB);
                break;
            case LEARN_NOW_YOU_TRY:
                break;
            case LEARN_HIDE:
                positionView = hideButton;
                break;
            case LEARN_SWITCH:
                positionView = switchButton;
                break;
            case LEARN_SORT:
                positionView = settingsButton;
                break;
            case PRACTICE_COPY:
                positionView = findViewById(R.id.wordInCopy);
                break;
            case PRACTICE_NOW_YOU_TRY:
                positionView = findViewById(R.id.answerBox);
                break;
            case PRACTICE_HINT:
                positionView = findViewById(R.id.sendAnswerBtn);
                break;
            case PRACTICE_SKIP:
                positionView = findViewById(R.id.nextQuestion);
                break;
            case VERBS_NOW_YOU_TRY:
                positionView = findViewById(R.id.box_full_form);
                break;
        }
        ShowCase.Builder showCaseBuilder = new ShowCase.Builder(this)
                .setStateListener(stateListener)
                .setDismissOnTouch(true)
                .setMessage(slide.getMessage());
        if (positionView != null) { //Create the showcase around nearby view
            showCaseBuilder.setTarget(positionView);
            if (slide.getShape() != null) {
                // Only CIRCLE and RECTANGLE are mapped. Any other value keeps the
                // builder's default shape.
                switch (slide.getShape()) {
                    case OBSlidesConstants.CIRCLE:
                        showCaseBuilder.setCircleShape();
                        break;
                    case OBSlidesConstants.RECTANGLE:
                        showCaseBuilder.setRectangleShape();
                        break;
                }
            }
        } else //Create the showcase without specifying a nearby view
            showCaseBuilder.setNoTarget();
        showCase = showCaseBuilder.build();
        //Show the showcase
        showCase.show(this);
    }

    /**
     * Non-cancelable welcome dialog. The positive button calls dialogDismissed(true) and the
     * negative one dialogDismissed(false), so the presenter decides whether to run or skip the
     * walkthrough.
     */
    @Override
    public void showIntro() {
        MyAlerts.showAlertPosAndNeg(this, new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("ברוכים הבאים ל\"אנא עארף\"!")
                .setMessage("לפניך הסבר קצר על השימוש באפליקציה.\nאם זו הפעם הראשונה שלך כאן מומלץ להישאר. אם לא - אפשר לדלג.")
                .setPositiveButton("התחל הסבר", (dialog, id) -> confirmRestartDialog(dialog, id))
                .setNegativeButton("דלג", (dialog, id) -> onDialogCancelled(dialog, id)));
    }

    /**
     * Requires the current layout to contain mainActivity and left_drawer, so it only works on the
     * main layout. The toggle rebuilds the options menu whenever the drawer settles open or
     * closed. The header is cast to LinearLayout and filled with fixed text.
     */
    private void setupDrawer(){
        setHomeButtonEnabled(true);
        drawerLayout = findViewById(R.id.mainActivity);
        NavigationView nvDrawer = findViewById(R.id.left_drawer);
        // Setup drawer view
        nvDrawer.setNavigationItemSelectedListener(OnBoardingActivity::onDrawerItemSelected);
        // Refresh the options menu when a drawer settles open or closed
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };


        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(drawerToggle);
        View headerView = nvDrawer.getHeaderView(0);
        LinearLayout header = (LinearLayout) headerView;
        TextView userFullName = header.findViewById(R.id.userFullName);
        TextView userEmail = header.findViewById(R.id.userEmail);
        userFullName.setText("אנא עארף");
        userEmail.setText("contact@mail.example");
    }

    /**
     * Dismisses the dialog explicitly before telling the presenter that the walkthrough should
     * run.
     */
    private void confirmRestartDialog(DialogInterface dialog, int which){
        dialog.dismiss();
        presenter.dialogDismissed(true);
    }

    /**
     * The dialog's button closes it by default, so this only reports to the presenter that the
     * walkthrough was skipped.
     */
    private void onDialogCancelled(DialogInterface dialog, int which){
        presenter.dialogDismissed(false);
    }

    /**
     * Positive action of the final alert: opens MainActivity and finishes the walkthrough.
     */
    private void finishToMainActivity(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fills the learn screen with fixed sample score, streak, word and four answer options;
     * nothing is read from stored data.
     */
    private void fillLearnTexts(){
        ((TextView)findViewById(R.id.scoreCounter)).setText("ניקוד: 245");
        ((TextView)findViewById(R.id.roundCounter)).setText("רצף: 6");
        ((TextView)findViewById(R.id.wordInCopy)).setText("\u05ea\u05b0\u05e9\u05b7\u05e8\u05b7\u05e4\u05b0\u05e0\u05b8\u05d0");
        ((TextView)findViewById(R.id.wordInArabic)).setText("\u062a\u0634\u064e\u0631\u064e\u0641\u0652\u0646\u064e\u0627");
        ((TextView)findViewById(R.id.wordInHebrew)).setText("מילה חדשה: נעים להכיר");
        ((Button)findViewById(R.id.answerA)).setText("סגול");
        ((Button)findViewById(R.id.answerB)).setText("מזל טוב");
        ((Button)findViewById(R.id.answerC)).setText("נעים להכיר");
        ((Button)findViewById(R.id.answerD)).setText("ג'ירפה");
    }

    /**
     * answerC reuses the exact string that fillLearnTexts puts in wordInArabic, while the Arabic
     * and Hebrew lines are cleared.
     */
    private void fillLearnSortTexts(){
        ((TextView)findViewById(R.id.wordInCopy)).setText("נעים להכיר");
        ((TextView)findViewById(R.id.wordInArabic)).setText("");
        ((TextView)findViewById(R.id.wordInHebrew)).setText("");
        ((Button)findViewById(R.id.answerA)).setText("\u0628\u064e\u0646\u064e\u0641\u0652\u0633\u064e\u062c\u0650\u064a\u0651");
        ((Button)findViewById(R.id.answerB)).setText("\u0645\u064e\u0628\u0652\u0631\u064f\u0648\u0643");
        ((Button)findViewById(R.id.answerC)).setText("\u062a\u0634\u064e\u0631\u064e\u0641\u0652\u0646\u064e\u0627");
        ((Button)findViewById(R.id.answerD)).setText("\u0632\u0631\u0627\u0641\u0629");
    }

    /**
     * Sets the send button to the same label that afterTextChanged uses for an empty box, so it
     * matches the empty answer box before any typing.
     */
    private void fillPracticeTexts(){
        ((TextView)findViewById(R.id.roundCounter)).setText("רצף: 10");
        ((TextView)findViewById(R.id.scoreCounter)).setText("ניקוד: 266");
        ((TextView)findViewById(R.id.sendAnswerBtn)).setText("רמז");
        findViewById(R.id.wordInCopy).setVisibility(View.VISIBLE);
        findViewById(R.id.theAnswer).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.wordInCopy)).setText("נעים להכיר");
    }

    /**
     * box_time gets the same string as btn_answerB before setEmptyBox is applied. onAnswerDragged
     * compares against box_time's text when a button is dropped on it.
     */
    private void fillVerbsTexts(){
        ((TextView)findViewById(R.id.roundCounter)).setText("רצף: 5");
        ((TextView)findViewById(R.id.scoreCounter)).setText("ניקוד: 300");
        ((VerbsBox)findViewById(R.id.box_full_form)).setText("\u05ea\u05d5\u05b9\u05db\u05bc\u05b0\u05dc\u05b4\u05d9");
        ((VerbsBox)findViewById(R.id.box_pronoun)).setText(Pronoun.SECOND_SINGULAR_FEMALE.getText());
        ((VerbsBox)findViewById(R.id.box_stem)).setText("\u05d0\u05b7\u05db\u05bc\u05b7\u05dc");
        ((VerbsBox)findViewById(R.id.box_time)).setText("הווה- עתיד");
        ((TextView)findViewById(R.id.txt_hebrew_translation)).setText("(לאכול)");
        ((VerbsBox)findViewById(R.id.box_time)).setEmptyBox();
        ((VerbsButton)findViewById(R.id.btn_answerA)).setText("ציווי");
        ((VerbsButton)findViewById(R.id.btn_answerB)).setText("הווה- עתיד");
        ((VerbsButton)findViewById(R.id.btn_answerC)).setText("-");
        ((VerbsButton)findViewById(R.id.btn_answerD)).setText("עבר");
    }

    /**
     * Reports every drawer item as handled without doing anything, so drawer items have no effect
     * during the walkthrough.
     */
    private static boolean onDrawerItemSelected(MenuItem menuItem) {
        return true;
    }

    /**
     * Only box_time gets the drop listener as a target. The array holds answers A, B and D, so
     * answer C is never wired here and cannot be dragged or clicked.
     */
    private void setupVerbsListeners() {
        View.OnDragListener dragListener = this::onAnswerDragged;
        View.OnTouchListener touchListener = OnBoardingActivity::startAnswerDrag;
        findViewById(R.id.box_time).setOnDragListener(dragListener);
        VerbsButton[] buttons = new VerbsButton[3];
        buttons[0] = findViewById(R.id.btn_answerA);
        buttons[1] = findViewById(R.id.btn_answerB);
        buttons[2] = findViewById(R.id.btn_answerD);
        for (Button btn: buttons){
            btn.setClickable(true);
            btn.setOnTouchListener(touchListener);
            btn.setOnDragListener(dragListener);
            btn.setOnClickListener(this);
        }
    }

    /**
     * The id must exist in the current layout, or findViewById returns null and the call throws.
     */
    @Override
    public void removeClickListener(int id) {
        findViewById(id).setOnClickListener(null);
    }

    /**
     * Wraps the background so it can be tinted, then applies the same red colour list both to the
     * wrapped drawable and as the view's background tint list.
     */
    @Override
    public void recolorButton(View button) {
        Drawable wrapDrawable = DrawableCompat.wrap(button.getBackground());
        ColorStateList red300 = ContextCompat.getColorStateList(this, R.color.material_red);
        DrawableCompat.setTintList(wrapDrawable, red300);
        button.setBackground(wrapDrawable);
        ViewCompat.setBackgroundTintList(button, red300);
    }

    @Override
    public void hideKeyboard() {
        // Only a focused view can hold the keyboard open; it is closed and kept hidden.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            // Also sets the window's soft input mode to always hidden, so the keyboard stays
            // closed after this call.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Returns a tri-state Boolean, so callers must handle null. An empty box yields null after the
     * first letter of the right answer is filled in, with the cursor moved to the end. A trimmed
     * match on either spelling yields true. Anything else yields false with a toast: with
     * hintCount 3 the toast suggests skipping, and with 2 it only says the answer is wrong.
     */
    @Override
    public Boolean checkAnswer(int hintCount) {
        String rightAnswer = "תשרפנה";
        String pronouncedRightAnswer = "תשרפנא";
        EditText answerBox = findViewById(R.id.answerBox);
        List<String> pronouncedRightAnswers = Arrays.asList(rightAnswer, pronouncedRightAnswer);
        if (TextUtils.isEmpty(answerBox.getText())) {
            // If the text watcher is still registered, this setText runs afterTextChanged, which
            // switches the button to its non-empty label.
            answerBox.setText(String.valueOf(rightAnswer.charAt(0)));
            answerBox.setSelection(answerBox.getText().length());
            return null;
        } else if (pronouncedRightAnswers.contains(answerBox.getText().toString().trim())) {
            // On a right answer only the window's soft input mode is changed; the keyboard showing
            // now is not closed here, unlike in hideKeyboard.
            if (getCurrentFocus() != null)
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            return true;
        } else {
            if (hintCount > 2) {
                String toastText = "דלגו על השאלה אם אינכם יודעים";
                Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
            } else {
                String toastText = "תשובה לא נכונה";
                Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    /**
     * Non-cancelable alert with a single button, so the only way out of the final message is
     * finishToMainActivity.
     */
    private void showFinishAlert(){
        MyAlerts.showAlertPositive(this, new AlertDialog
                .Builder(OnBoardingActivity.this)
                .setCancelable(false)
                .setMessage("וזה הכל! אנחנו כבר מתים להתחיל, מוכנים?")
                .setPositiveButton("איווה!", this::finishToMainActivity));
    }
}
