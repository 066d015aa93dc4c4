/*
 * Menu with two cards: one opens AddFriendsActivity and the other WatchFriendsActivity. A tap
 * plays a shared click animation on the tapped card and starts the target screen without finishing
 * this one, so back returns here.
 */
package com.melveRio.anaAref.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.R;

public class FriendsMenuActivity extends MyActivity implements View.OnClickListener {

    private CardView addFriendsCard;
    private CardView myFriendsCard;
    private Animation buttonClickAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_menu);
        TextView txt = getActionbar().findViewById(R.id.txt_welcome);
        txt.setText("מה תרצ/י לעשות?");

        setupViews();
    }

    private void setupViews() {
        addFriendsCard = findViewById(R.id.card_add_friends);
        myFriendsCard = findViewById(R.id.card_my_friends);
        addFriendsCard.setOnClickListener(this);
        myFriendsCard.setOnClickListener(this);
        // Loaded once and reused by both cards.
        buttonClickAnimation = AnimationUtils.loadAnimation(this, R.anim.buttonclick);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.card_add_friends:
                addFriendsCard.startAnimation(buttonClickAnimation);
                intent = new Intent(this, AddFriendsActivity.class);
                break;
            case R.id.card_my_friends:
                myFriendsCard.startAnimation(buttonClickAnimation);
                intent = new Intent(this, WatchFriendsActivity.class);
                break;
        }
        // Each of the two card ids sets an intent; the animation is started just before the new
        // screen opens.
        startActivity(intent);
    }
}
