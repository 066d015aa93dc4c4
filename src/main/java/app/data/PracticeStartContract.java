/*
 * Model operations for starting practice: cached or fresh words, a user's scores, all words.
 */
package app.data;

import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Pojos.WordA;

import java.util.List;

public interface PracticeStartContract {

    void loadWordsList(List<WordA> wordsList);
    void loadUserScores(UserA user);
    void loadAllWords();
}
