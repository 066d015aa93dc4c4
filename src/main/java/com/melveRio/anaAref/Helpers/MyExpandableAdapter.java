package com.melveRio.anaAref.Helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melveRio.anaAref.Pojos.ConfigChild;
import com.melveRio.anaAref.Pojos.ConfigGroup;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//***UIhelper
public class MyExpandableAdapter extends BaseExpandableListAdapter {
    private int originalColor;
    private Context mContext;
    private List<ConfigGroup> categoriesList;
    private HashMap<String, List<ConfigChild>> catToWordsList;

    /**
     * The list and map are kept by reference, so changes made here are visible to the caller.
     * Every group title must be a key in the map, or the lookups below throw.
     */
    public MyExpandableAdapter(Context context, List<ConfigGroup> categoriesList, HashMap<String, List<ConfigChild>> catToWordsList) {
        this.mContext = context;
        this.categoriesList = categoriesList;
        this.catToWordsList = catToWordsList;
    }

    /**
     * This method sets the isSelected property of a single child,
     * if the child is unselected - its group is unselected as well
     *
     * @param groupPosition - position of the group in categoriesList
     * @param category      - title of the group
     * @param childPosition - position of the child in the group
     * @param isSelect      - boolean that indicates whether the child is selected or not
     */
    private void SetSelected(int groupPosition, String category, int childPosition, boolean isSelect) {
        //Update childs status
        catToWordsList.get(category).get(childPosition).SetIsSelected(isSelect);

        //If child unselected deselect the group
        if (!isSelect) {
            // Only deselection reaches the group; selecting every child one by one never sets the
            // group's flag back to true.
            categoriesList.get(groupPosition).SetIsSelected(isSelect);
        }

        //Update UI
        notifyDataSetChanged();
    }

    /**
     * This method receives a position of a group,
     * and sets it isSelected property to the input value
     *
     * @param groupPosition - position of the group in categoriesList
     * @param isSelect      - boolean that indicates whether object is selected or not
     */
    private void setGroupSelect(int groupPosition, String category, List<ConfigChild> groupChildren, boolean isSelect) {
        //Put group children back into the hashmap
        catToWordsList.put(category, groupChildren);

        //Set the selection of the group itself
        categoriesList.get(groupPosition).SetIsSelected(isSelect);

        //Update UI
        notifyDataSetChanged();
    }

    /**
     * Method that returns the current object in catToWords
     *
     * @return catToWords object
     */
    public HashMap<String, List<ConfigChild>> GetChildren() {
        // This is the live map the adapter edits, including the lists replaced by the clearing
        // passes.
        return catToWordsList;
    }


    // This Function used to inflate child rows view
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // getChild also clears every out-of-level group, so each child bind sweeps all groups.
        final ConfigChild child = (ConfigChild) getChild(groupPosition, childPosition);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_configlist, parent, false);
        }

        TextView listChild = view.findViewById(R.id.list_item_Hebrew);
        TextView listCopy = view.findViewById(R.id.list_item_Copy);
        TextView timesSeen = view.findViewById(R.id.timesSeen);
        CheckBox checkBox = view.findViewById(R.id.itemCheckbox);

        WordA word = child.getWord();
        listChild.setText("(" + word.getHebrew() + ")");
        listCopy.setText(word.getCopy());

        // A null flag counts as valid; only an explicit false disables the row.
        if (child.getValidForPractice() == null || child.getValidForPractice()) {
            view.setEnabled(true);
            checkBox.setVisibility(View.VISIBLE);
            // The doubled percent sign is a literal one, so progress 40 shows as "40%".
            timesSeen.setText(String.format("%s%%", String.valueOf(word.getProgress())));
            timesSeen.setTextColor(ContextCompat.getColor(mContext, R.color.light_grey));
            listCopy.setTextColor(ContextCompat.getColor(mContext, R.color.darkGrey));
            listChild.setTextColor(ContextCompat.getColor(mContext, R.color.material_red));

            //Locate the group by name
            final String category = ((ConfigGroup) getGroup(groupPosition)).getTitle();

            //Locate the child by position
            checkBox.setChecked(catToWordsList.get(category).get(childPosition).isSelected());
            checkBox.setSelected(catToWordsList.get(category).get(childPosition).isSelected());

            //Set checkbox listner
            checkBox.setOnClickListener(v -> {
                // The listener is set again on each bind because rows are recycled, so the
                // captured positions always match the current row.
                boolean isSelect = ((CheckBox) v).isChecked();
                SetSelected(groupPosition, ((ConfigGroup) getGroup(groupPosition)).getTitle(), childPosition, isSelect);
            });
        } else {
            view.setEnabled(false);
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            // The old listener of a recycled row stays attached, but a GONE checkbox cannot be
            // clicked.
            checkBox.setVisibility(View.GONE);
            timesSeen.setText("-");
            timesSeen.setTextColor(ContextCompat.getColor(mContext, R.color.very_light_grey));
            listCopy.setTextColor(ContextCompat.getColor(mContext, R.color.very_light_grey));
            listChild.setTextColor(ContextCompat.getColor(mContext, R.color.very_light_grey));
        }
        return view;
    }


    // This Function used to get Child Object
    @Override
    public Object  getChild(int groupPosition, int childPosition) {
        //Clears the selection of the children of groups that are not in level
        for (int i = 0; i < categoriesList.size(); i++) {

            // The list is copied and put back, but the ConfigChild objects are shared, so the
            // cleared flags land on the same objects the caller holds.
            ConfigGroup group = (ConfigGroup) getGroup(i);
            if (!group.isInLevel()) {
                final String category = group.getTitle();

                //Update the list content
                List<ConfigChild> childList = new ArrayList<>(catToWordsList.get(category));
                for (int j = 0; j < childList.size(); j++) {
                    (childList.get(j)).SetIsSelected(false);
                }

                //Put group children back into the hashmap
                catToWordsList.put(category, childList);

            }
        }

        final String category = ((ConfigGroup) getGroup(groupPosition)).getTitle();
        // Throws if the group has no list or the child position is out of range.
        return catToWordsList.get(category).get(childPosition);

    }

    // Return Child Id Position
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; hasStableIds returns false, so they are not relied on across
        // data changes.
        return childPosition;
    }


    // Return Children count
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws a NullPointerException when the group's title has no entry in the map.
        return catToWordsList.get(categoriesList.get(groupPosition).getTitle()).size();
    }

    // This Function used to get Group Object
    @Override
    public Object getGroup(int groupPosition) {
        return categoriesList.get(groupPosition);
    }


    // This Function used to return Group Count
    @Override
    public int getGroupCount() {
        return categoriesList.size();
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Each group gets its own view type, so a recycled group view is only ever handed back to
        // the same position.
        return groupPosition;
    }

    @Override
    public int getGroupTypeCount() {
        // Type indices must stay below this count, so the number of groups sets both.
        return getGroupCount();
    }

    // Return Group Id Position
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // This Function used to inflate parent rows view
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final ConfigGroup group = (ConfigGroup) getGroup(groupPosition);

        // Since group view types are per position, this clearing runs roughly once per group, when
        // its view is first made, not on every bind.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.group_configlist, parent, false);

            //Clears the selection of the children of a group that is not in level
            if(!group.isInLevel()){
                final String category = ((ConfigGroup) getGroup(groupPosition)).getTitle();

                //Update the list content
                List<ConfigChild> childList = new ArrayList<>(catToWordsList.get(category));
                for (int j = 0; j < childList.size(); j++) {
                    (childList.get(j)).SetIsSelected(false);
                }

                //Put group children back into the hashmap
                catToWordsList.put(category, childList);

            }
        }

        // Get the reference and change the color per visuality
        TextView listGrpCopy = view.findViewById(R.id.list_item_Copy);
        CheckBox checkBox = view.findViewById(R.id.groupCheckbox);
        TextView selectAll = view.findViewById(R.id.selectall);

        //Set the proper content on text views
        listGrpCopy.setText(group.getTitle());
        // The group box shows the stored group flag, not whether all of its children are selected.
        checkBox.setChecked(categoriesList.get(groupPosition).isSelected());
        checkBox.setSelected(categoriesList.get(groupPosition).isSelected());

        // Out-of-level groups get no click listener; their hidden checkbox cannot change any
        // selection.
        if (!group.isInLevel()) {
            view.setEnabled(false);
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            checkBox.setVisibility(View.GONE);
            selectAll.setText("(שלב לא זמין)");
            selectAll.setTextColor(ContextCompat.getColor(mContext, R.color.very_light_grey));
            listGrpCopy.setTextColor(ContextCompat.getColor(mContext, R.color.very_light_grey));
        } else {
            checkBox.setEnabled(true);
            //Set the logic behind the group checkbox
            checkBox.setOnClickListener(v -> {
                //Grab the status of that checkbox - if selected or not
                boolean isSelect = ((CheckBox) v).isChecked();

                //Locate the group by name
                final String category = ((ConfigGroup) getGroup(groupPosition)).getTitle();

                //Update the list content
                List<ConfigChild> childList = new ArrayList<>(catToWordsList.get(category));
                // The group's state is copied to every child in both directions, so unchecking the
                // group deselects all of its words.
                for (int i = 0; i < childList.size(); i++) {
                    (childList.get(i)).SetIsSelected(isSelect);
                }

                setGroupSelect(groupPosition, category, childList, isSelect);
            });
        }

        return view;
    }

    // Check Stable Id Postion
    @Override
    public boolean hasStableIds() {
        return false;
    }

    // Check Child Selectable
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Clears a group's flag when any of its children is unselected; it never sets a group to
     * selected, and an empty group keeps its flag.
     */
    public void setSaveState() {
        for (int i = 0; i < categoriesList.size(); i++) {
            //Locate the group by name
            final String category = ((ConfigGroup) getGroup(i)).getTitle();

            //Update the list content
            List<ConfigChild> childList = new ArrayList<>(catToWordsList.get(category));
            for (int j = 0; j < childList.size(); j++) {
                // One unselected child is enough to clear the group.
                if (!childList.get(j).isSelected()) {
                    (categoriesList.get(i)).SetIsSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }


}
