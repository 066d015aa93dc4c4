/*
 * Shows the FAQ as an expandable list built from a bundled raw JSON resource and offers a button
 * that opens the contact form. loadQuestions reads the whole resource, parses it with Gson into
 * FAQItem objects, fills the format placeholders in the third item's answer and hands the list to
 * FaqAdapter. If anything on that path throws, the user is sent to ContactActivity and this screen
 * closes.
 */
package com.melveRio.anaAref.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Pojos.FAQItem;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.R;

import app.adapters.FaqAdapter;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class FAQActivity extends MyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        TextView txt = getActionbar().findViewById(R.id.txt_welcome);
        txt.setText("תיבת פניות");
        loadQuestions();
        findViewById(R.id.btn_read_faq).setOnClickListener(this);
    }

    private void loadQuestions() {
        final ExpandableListView expandableListView = findViewById(R.id.expandable_list);
        try (final InputStream inputStream = getResources().openRawResource(R.raw.questions)) {
            // available() is taken as the full length of the resource, and the bytes are decoded
            // with the platform default charset.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            final String json = new String(buffer);
            Type listType = new TypeToken<List<FAQItem>>(){}.getType();
            final List<FAQItem> faqItems = new Gson().fromJson(json, listType);
            // Index 2 must exist and its answer must hold two format placeholders: the first gets
            // the max level's range and the second gets 15. A list with fewer than three items
            // throws and lands in the catch.
            faqItems.get(2).setAnswer(String.format(faqItems.get(2).getAnswer(), Level.getMaxLevel().getRange(), 15));
            final FaqAdapter adapter = new FaqAdapter(this, faqItems);
            expandableListView.setAdapter(adapter);
            // Additional adjustments for the list to display correctly
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                int totalHeight = 0;
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    View groupItem = adapter.getGroupView(i, false, null, expandableListView);
                    groupItem.measure(0, 0);
                    totalHeight += groupItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
                int height = totalHeight + expandableListView.getDividerHeight() * (expandableListView.getCount() - 1);
                params.height = height;
                expandableListView.setLayoutParams(params);
                expandableListView.requestLayout();
            }

        } catch (Exception e) {
            startActivity(new Intent(this, ContactActivity.class));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        // This screen stays on the back stack here, unlike the error path, which finishes it.
        startActivity(new Intent(this, ContactActivity.class));
    }
}
