/*
 * Lists dictionary words and narrows them by a typed prefix, keeping the full word list beside a
 * filtered view of it. filter compares the query with each word's copy and Hebrew text after
 * stripping combining marks, stores the matches and tells the FilterListener whether none matched.
 * It then triggers a redraw. getItem, getCount and getView all read the filtered list, so
 * positions refer to the current filter result.
 */
package app.adapters;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.R;

import java.util.ArrayList;
import java.util.List;

public class WordSearchAdapter extends ArrayAdapter<WordA> {
    private List<WordA> allWords = null;
    private List<WordA> filteredWords = null;
    private Context context;
    public interface FilterListener {
        /**
         * Receives true when a filter found nothing and false when it found matches;
         * FriendsAdapter reports through this same interface.
         */
        void onFilterResult(Boolean value);
    }
    private FilterListener listener;

    private static class ViewHolder extends ItemViewHolder
    {
        TextView hebrewView;
        TextView copyView;
        TextView arabicView;
        ImageView audioIcon;
        ProgressBar progressBar;
    }

    public WordSearchAdapter(List<WordA> words, Context context, FilterListener listener) {
        super(context, 0, words);
        this.allWords = words;
        // Both fields start as the same list object; filter swaps filteredWords for a new list and
        // leaves allWords unchanged.
        this.filteredWords = words;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Removes every Unicode combining mark, so vowelled and bare text compare equal. A word
     * written with vowel marks matches the typed bare letters. Null stays null.
     */
    private String stripDiacritics(String str) {
        if (str == null) return null;
        return str.replaceAll("\\p{M}",""). // כל תווי ה-Mark.
        replaceAll("\uFB3B","\u05DB"); // כּ -> כ

    }

    /**
     * Overridden so that positions index the filtered list rather than the list handed to the
     * ArrayAdapter base.
     */
    @Override
    public WordA getItem(int position) {
        return this.filteredWords.get(position);
    }

    public void filter (String text) {

        // Null or empty text keeps the current filtered list, and no method in this class restores
        // the full list.
        if (text != null && ! "".equals(text)) {
            text = text.toLowerCase();
            final int listSize = this.allWords.size();
            List<WordA> newFilteredItems = new ArrayList<>(listSize);

            for (int i = 0; i < listSize; i++) {
                String arabic = stripDiacritics(this.allWords.get(i).getCopy());
                String hebrew = stripDiacritics(this.allWords.get(i).getHebrew());
                // Both the query and the stored text are lowercased, so "AB" and "ab" both match a
                // copy starting "Abc". The Hebrew text is tested only when the copy fails, so each
                // word enters the result once.
                if (arabic != null && arabic.toLowerCase().startsWith(text)) {
                    newFilteredItems.add(this.allWords.get(i));
                } else if (hebrew != null && hebrew.toLowerCase().startsWith(text)) {
                    newFilteredItems.add(this.allWords.get(i));
                }
            }

            if (newFilteredItems.size() == 0) {
                this.filteredWords = new ArrayList<>();
                this.listener.onFilterResult(TRUE);
            } else {
                this.filteredWords = newFilteredItems;
                this.listener.onFilterResult(FALSE);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.filteredWords.size();
    }

    @Override
    public long getItemId(int position) {
        // indexOf compares with equals, so equal words return the first matching position in the
        // filtered list.
        return this.filteredWords.indexOf(this.getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater inflator = ((Activity) this.context).getLayoutInflater();
            convertView = inflator.inflate(R.layout.item_dictionary, parent, false);
            holder.hebrewView = convertView.findViewById(R.id.list_item_Hebrew);
            holder.copyView = convertView.findViewById(R.id.list_item_Copy);
            holder.arabicView = convertView.findViewById(R.id.list_item_Arabic);
            holder.audioIcon = convertView.findViewById(R.id.audio_indicator);
            holder.progressBar = convertView.findViewById(R.id.progress_bar);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        WordA word = this.filteredWords.get(position);
        holder.copyView.setText(word.getCopy());
        holder.hebrewView.setText(word.getHebrew());
        holder.arabicView.setText(word.getArabic());
        // Only words with a recording show the audio icon. Rows without one also hide the progress
        // bar, so a recycled row carries no leftover progress bar.
        if (word.getRecording() != null) {
            holder.audioIcon.setVisibility(View.VISIBLE);
        } else {
            holder.audioIcon.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }
        return convertView;
    }
}
