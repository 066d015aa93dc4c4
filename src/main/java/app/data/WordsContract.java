package app.data;

import com.melveRio.anaAref.Pojos.WordA;

import java.util.List;

/**
 * View operations for a word list: showing the words, a loading indicator and an empty state.
 */
public interface WordsContract {
    void displayWords(List<WordA> words);
    void showLoading();
    void hideLoading();
    void showEmptyState();
}
