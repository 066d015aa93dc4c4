package com.melveRio.anaAref.Helpers;

import app.fragments.LevelFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.R;

import java.util.HashMap;
import java.util.List;

/**
 * Feeds an ExpandableListView with one group per CategoryItem. Each group's children are the words
 * stored in catToWordsList under that item's category name. Views are recycled through holders
 * kept in each row's tag.
 */
public class LevelCatAdapter extends BaseExpandableListAdapter {

    private class ChildViewHolder {
        TextView hebrew;
        TextView copy;
        TextView arabic;
        ProgressBar audioLoader;
        ImageView audio;
    }

    private class GroupViewHolder {
        TextView    hebrew;
        TextView    arabic;
        ImageView   icon;
    }

    private Context mContext;
    private List<LevelFragment.CategoryItem> catagoriesList;
    private HashMap<String, List<WordA>> catToWordsList;

    public LevelCatAdapter(Context context, List<LevelFragment.CategoryItem> catagoriesList, HashMap<String, List<WordA>> catToWordsList) {
        this.mContext = context;
        this.catagoriesList = catagoriesList;
        this.catToWordsList = catToWordsList;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String category = ((LevelFragment.CategoryItem) getGroup(groupPosition)).getCategory();
        // Every category in the list must have a key in the map; a missing key causes a
        // NullPointerException here and in getChild.
        return this.catToWordsList.get(category).size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupTypeCount() {
        // Each group has its own view type, so a group row's convertView is recycled only for the
        // same group position. getGroupType returns values from 0 to count-1, as required.
        return getGroupCount();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder     viewHolder;
        String              title = this.catagoriesList.get(groupPosition).getCategory();
        String              subtitle = this.catagoriesList.get(groupPosition).getTranslatedName();
        int                 icon = this.catagoriesList.get(groupPosition).getIconResId();

        // Views are inflated and looked up only on first use; after that the holder from the tag
        // is reused.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_level, parent, false);
            viewHolder.icon = convertView.findViewById(R.id.catIcon);
            viewHolder.hebrew = convertView.findViewById(R.id.txt_hebrew_title);
            viewHolder.arabic = convertView.findViewById(R.id.txt_arabic_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        viewHolder.hebrew.setText(title);
        viewHolder.arabic.setText(subtitle);
        // getIconResId must return a valid drawable resource ID.
        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(this.mContext, icon));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder     viewHolder;

        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Child rows use a separate layout and holder from group rows.
            convertView = inflater.inflate(R.layout.item_dictionary, parent, false);
            viewHolder.hebrew = convertView.findViewById(R.id.list_item_Hebrew);
            viewHolder.copy= convertView.findViewById(R.id.list_item_Copy);
            viewHolder.arabic = convertView.findViewById(R.id.list_item_Arabic);
            viewHolder.audio = convertView.findViewById(R.id.audio_indicator);
            viewHolder.audioLoader = convertView.findViewById(R.id.progress_bar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        WordA word = (WordA) getChild(groupPosition, childPosition);

        viewHolder.hebrew.setText(word.getHebrew());
        viewHolder.copy.setText(word.getCopy());
        viewHolder.arabic.setText(word.getArabic());

        // The audio icon is shown only for words with a recording. The loader is hidden only when
        // there is no recording; otherwise its visibility is left unchanged here.
        if (word.getRecording() != null) {
            viewHolder.audio.setVisibility(View.VISIBLE);
        } else {
            viewHolder.audio.setVisibility(View.INVISIBLE);
            viewHolder.audioLoader.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.catagoriesList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.catagoriesList.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String category = ((LevelFragment.CategoryItem) getGroup(groupPosition)).getCategory();
        // Index into the category's word list; positions come from getChildrenCount for the same
        // group.
        return this.catToWordsList.get(category).get(childPosition);

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
