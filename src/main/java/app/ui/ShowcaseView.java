package app.ui;

import android.view.View;

import com.melveRio.anaAref.Helpers.OBSlides;
import com.melveRio.anaAref.ShowCaseView.ShowCaseStateListener;

/**
 * Guided slide tour over mock screens, with a showcase overlay per slide.
 */
public interface ShowcaseView {

    ShowCaseStateListener getSlidesListener();

    void showIntro();

    /**
     * Shows the mock screen for the given layout; screen is its OBSlidesConstants code.
     */
    void showLayout(int layout, int screen);

    void exitToMain();

    void removeClickListener(int id);

    void hideKeyboard();

    void showSlide(OBSlides slide, ShowCaseStateListener listener);

    void recolorButton(View v);

    /**
     * This returns a boxed Boolean, so a null result throws if unboxed without a check.
     */
    Boolean checkAnswer(int hintCount);
}
