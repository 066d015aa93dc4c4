package app.ui;

import android.os.Bundle;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.WordA;

import java.util.List;

/**
 * Word list screen, where empty, content and progress bar states are switched separately.
 */
public interface WordsView {

    void hideEmpty();

    void showError(ApplicationError error);

    void showWords(List<WordA> wordList);

    void updateProgress(ProgressEvent event);

    void showEmpty();

    void clearList();

    /**
     * The two boolean flags are unnamed here, so their meaning is set by the implementation.
     */
    void showMessage(String message, boolean b, boolean b2);

    void scrollToTop();

    void hideKeyboard();

    void hideContent();

    void showContent();

    void hideProgressBar();

    void showProgressBar();

    Bundle getSavedState();

    /**
     * Along with the word, this passes its position, a swipe direction and whether speech is
     * active.
     */
    void showWordDetails(WordA wordA, int position, int swipeDirection, boolean isSpeaking);
}
