/*
 * Steps the user through a fixed sequence of onboarding slides, one per OBSlides value in
 * declaration order, using a 1-based counter into that list. Clicks on tutorial targets and quiz
 * answers advance the counter and load the next slide. loadSlide first shows the layout of the
 * screen the slide belongs to, then shows the slide itself. The list and the counter survive
 * detach and reattach, so reattaching restores the current slide's layout instead of starting
 * over.
 */
package com.melveRio.anaAref.Presenters;

import android.view.View;

import com.melveRio.anaAref.Helpers.OBSlides;
import com.melveRio.anaAref.Helpers.OBSlidesConstants;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ShowCaseView.ShowCaseStateListener;

import app.ui.ShowcaseView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class OnBoardingPresenter implements Presenter<ShowcaseView> {

    private ShowcaseView view;
    private ShowCaseStateListener slidesListener;
    private List<OBSlides> allSlides;
    private AtomicInteger slideCounter;
    /**
     * Starts at 1 and counts quiz submissions, which are passed to checkAnswer. It is never reset,
     * so later questions continue from the count left by earlier ones.
     */
    private int guessAttempts = 1;

    public void onViewAttached(ShowcaseView showcaseView) {
        this.view = showcaseView;
        slidesListener = view.getSlidesListener();
        // The first attach starts onboarding. Later attaches only restore the layout, and they do
        // not call showSlide.
        if ((slideCounter == null) || (allSlides == null)) {
            startOnBoarding();
        } else {
            checkLayoutChange();
        }
    }

    public void onViewDetached() {
        //Remove view when config changes.
        view = null;
    }

    private void startOnBoarding() {
        allSlides = Arrays.asList(OBSlides.values());
        slideCounter = new AtomicInteger(1);

        if (view != null) {
            view.showIntro();
        }
    }

    public OBSlides getCurrentSlide() {
        // The counter is 1-based, so a counter of 1 gives the first slide.
        return allSlides.get(slideCounter.get()-1);
    }

    public void incrementSlide() {
        slideCounter.incrementAndGet();
    }

    private void checkLayoutChange() {
        if (view != null) {
            // Slides whose activity matches none of these cases leave the current layout
            // unchanged.
            switch (allSlides.get(slideCounter.get() - 1).getActivity()) {
                case OBSlidesConstants.MAIN_ACTIVITY:
                    view.showLayout(R.layout.activity_main, OBSlidesConstants.MAIN_ACTIVITY);
                    break;
                case OBSlidesConstants.LEARN_ACTIVITY:
                    view.showLayout(R.layout.activity_new_learn, OBSlidesConstants.LEARN_ACTIVITY);
                    break;
                case OBSlidesConstants.PRACTICE_ACTIVITY:
                    view.showLayout(R.layout.activity_practice, OBSlidesConstants.PRACTICE_ACTIVITY);
                    break;
                case OBSlidesConstants.VERBS_ACTIVITY:
                    view.showLayout(R.layout.activity_verbs, OBSlidesConstants.VERBS_ACTIVITY);
                    break;
            }
        }
    }

    /**
     * After startOnBoarding the counter is 1, so confirming loads the first slide, while declining
     * exits to the main screen.
     */
    public void dialogDismissed(boolean sure) {
        if (view != null) {
            if (!sure) {
                view.exitToMain();
            } else {
                loadSlide();
            }
        }
    }

    public void onClick(View view) {
        if (this.view != null) {
            switch (view.getId()) {
                case R.id.bNewWords:
                    this.view.removeClickListener(R.id.bNewWords);
                    slideDismissed();
                    break;
                case R.id.bVerbsGame:
                    this.view.removeClickListener(R.id.bVerbsGame);
                    slideDismissed();
                    break;
                case R.id.bPractice:
                    this.view.removeClickListener(R.id.bPractice);
                    slideDismissed();
                    break;
                case R.id.answerC:
                    slideDismissed();
                    break;
                case R.id.answerA:
                case R.id.answerD:
                    this.view.recolorButton(view);
                    break;
                case R.id.sendAnswerBtn:
                    Boolean correct = this.view.checkAnswer(guessAttempts);
                    // A null result changes nothing. With a wrong answer, attempts 1 to 4 only
                    // increase the count. On the fifth wrong submission (guessAttempts is 5) the
                    // counter is advanced here and again in slideDismissed, which skips one slide.
                    if (correct != null) {
                        if (correct) {
                            slideDismissed();
                        } else {
                            if (guessAttempts > 4) {
                                slideCounter.incrementAndGet();
                                slideDismissed();
                            }
                            guessAttempts++;
                        }
                    }
                    break;
                case R.id.nextQuestion:
                    this.view.hideKeyboard();
                    //noinspection ResultOfMethodCallIgnored
                    slideCounter.incrementAndGet();
                    slideDismissed();
                    break;
            }
        }
    }

    /**
     * Nothing bounds the counter here. Advancing past the last slide makes the list lookup in
     * loadSlide throw.
     */
    public void slideDismissed() {
        slideCounter.incrementAndGet();
        loadSlide();
    }

    private void loadSlide() {
        checkLayoutChange();
        if (view != null) {
            view.showSlide(allSlides.get(slideCounter.get() - 1), slidesListener);
        }
    }

}
