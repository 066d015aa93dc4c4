package app.ui;

import android.view.View;

import com.melveRio.anaAref.Helpers.OBSlides;
import com.melveRio.anaAref.ShowCaseView.ShowCaseStateListener;

/**
 * Guided slide tour, with slide navigation, progress and a state listener.
 */
public interface ShowcaseView {

    void recolorButton(View v);

    void previousSlide();

    void nextSlide();

    void setSlideProgress(int progress, int totalProgress);

    void showSlide(int slideIndex);

    /**
     * This returns a boxed Boolean, so a null result throws if unboxed without a check.
     */
    Boolean isSlideEnabled(int slideIndex);

    void showSlides(OBSlides slides, ShowCaseStateListener listener);

    ShowCaseStateListener getListener();

    void hideShowcase();
}
