/*
 * Shows the about screen: onCreate inflates the layout, sets the custom action-bar title, loads a
 * banner ad and registers this activity as the click listener for seven views. onClick then
 * handles each tap by its view id. The contact view opens an e-mail app. Every other view opens
 * one ACTION_VIEW intent whose web address depends on the tapped view.
 */
package com.melveRio.anaAref.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.R;

public class AboutActivity extends MyActivity implements View.OnClickListener {

    /**
     * Builds a default AdRequest with no extra targeting and hands it to the banner view found in
     * the content layout.
     */
    private void loadAdBanner() {
        AdView adView = findViewById(R.id.adView);

        adView.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Each view registered here is handled by onClick through its id, so a new link needs both a
     * registration here and a case there.
     */
    private void setClickListeners() {
        findViewById(R.id.emailContact).setOnClickListener(this);

        findViewById(R.id.link_dictionary).setOnClickListener(this);
        findViewById(R.id.aboutMainTextView5).setOnClickListener(this);
        findViewById(R.id.paypal).setOnClickListener(this);
        findViewById(R.id.link_yaniv).setOnClickListener(this);
        findViewById(R.id.link_madrasa).setOnClickListener(this);
        findViewById(R.id.link_ronen).setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The title is looked up inside the view returned by MyActivity's getActionbar, not in the
        // content layout.
        TextView title = getActionbar().findViewById(R.id.txt_welcome);
        title.setText("אודות");

        loadAdBanner();

        setClickListeners();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.emailContact) {
            String emailaddr = "contact@mail.example";
            // The mailto data alone selects e-mail apps; setting a type here would clear it
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailaddr, null));
            // resolveActivity returns null when no installed app handles mailto, so the check
            // skips startActivity, which would otherwise throw ActivityNotFoundException.
            if(email.resolveActivity(getPackageManager()) != null) {
                startActivity(email);
            }
            // Returning here keeps the contact tap out of the ACTION_VIEW switch below.
            return;
        }

        // One shared intent is used: each case only fills in the data URI, and the single
        // startActivity after the switch launches whatever app handles it.
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        switch (view.getId()){
            case R.id.paypal:
                intent.setData(Uri.parse("https://www.paypal.me/exampleaccount/"));
                break;
            case R.id.link_ronen:
                intent.setData(Uri.parse("https://dictionary.example/"));
                break;
            case R.id.link_yaniv:
                intent.setData(Uri.parse("https://www.facebook.com/examplepage/"));
                break;
            case R.id.link_madrasa:
                intent.setData(Uri.parse("https://www.madrasafree.com/"));
                break;
            case R.id.link_dictionary:
                intent.setData(Uri.parse("https://dictionary.example/arabic/default.asp"));
                break;
            case R.id.aboutMainTextView5:
            intent.setData(Uri.parse("https://www.emojione.com/"));
        }

        startActivity(intent);

    }

}
