/*
 * Shows a list of words, each row with its Arabic form, the text from getCopy, its Hebrew meaning
 * and a progress value shown both as a percentage label and on a progress bar. Recycled rows are
 * reused through a view holder kept in each row's tag.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.R;

import java.util.List;

public class WordListAdapter extends ArrayAdapter<WordA> {
    private List<WordA> words;

    public WordListAdapter(Context context, List<WordA> items) {
        super(context, 0, items);
        this.words = items;
    }

    @Override
    public int getCount() {
        return words.size();
    }
    @Override
    public long getItemId(int i) {
        // Index of the item through indexOf; words equal under equals all map to the first match.
        return words.indexOf(this.getItem(i));
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final WordViewHolder holder;
        // Only a fresh row is inflated, and the adapter's context must be an Activity for the
        // inflater cast.
        if (convertView == null) {
            holder = new WordViewHolder();
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            convertView = inflater.inflate(R.layout.p_list_item, parent, false);

            holder.arabicText = convertView.findViewById(R.id.plist_item_Arabic);
            holder.copyText = convertView.findViewById(R.id.plist_item_Copy);
            holder.hebrewText = convertView.findViewById(R.id.plist_item_Hebrew);
            holder.percentText = convertView.findViewById(R.id.percent);
            holder.progressBar = convertView.findViewById(R.id.progressList);
            convertView.setTag(holder);

            convertView.setTag(holder);
        } else {
            holder = (WordViewHolder) convertView.getTag();
        }

        final WordA currentItem = words.get(position);
        holder.arabicText.setText(currentItem.getArabic());
        holder.copyText.setText(currentItem.getCopy());
        holder.hebrewText.setText(currentItem.getHebrew());
        // The label caps at 100%: a progress of 130 shows "100%", while 45 shows "45%"; the bar
        // gets the raw value, which ProgressBar clamps to its own range.
        if (currentItem.getProgress() > 100) {
            holder.percentText.setText("100%");
        } else {
            holder.percentText.setText(currentItem.getProgress() + "%");
        }
        holder.progressBar.setProgress(currentItem.getProgress());
        // Forces determinate mode so the bar shows the value just set.
        holder.progressBar.setIndeterminate(false);

        return convertView;
    }

    /**
     * Holds a row's child views so rebinding a recycled row skips findViewById.
     */
    class WordViewHolder {
        TextView arabicText;
        TextView copyText;
        TextView hebrewText;
        TextView percentText;
        ProgressBar progressBar;
    }

}
