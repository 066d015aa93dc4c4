/*
 * Backs an expandable list of FAQ entries, where each list item becomes one group whose header
 * shows the question and whose single child shows the answer. Group and child lookups both index
 * the same list by group position. The two view methods inflate a row only when no recycled view
 * is passed in, and otherwise just refresh the text of the view they are given.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melveRio.anaAref.Pojos.FAQItem;
import com.melveRio.anaAref.R;

import java.util.List;

public class FaqAdapter extends BaseExpandableListAdapter{
    private List<FAQItem> items;
    private Context context;

    public FaqAdapter(Context context, List<FAQItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question has exactly one answer, so each group holds one child and childPosition
        // is never used for lookup.
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return items.get(groupPosition).getQuestion();
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getAnswer();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids reuse the group position, which keeps them unique only because each group has
        // a single child.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they shift whenever the list changes and cannot be declared
        // stable.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root ignores the layout root's own layout parameters; a
            // recycled convertView skips this and is only re-texted below.
            convertView = inflater.inflate(R.layout.item_question, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.txt_question_body);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_question, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.txt_question);
        lblListHeader.setText(headerTitle);
        return convertView;
    }
}
