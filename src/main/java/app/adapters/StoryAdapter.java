/*
 * Binds a list of Story records to card views in a RecyclerView, building each card's Hebrew
 * description from the story's type together with the user name, friend name or level it carries,
 * and loading the user's profile picture into the card.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.Pojos.StoryType;
import com.melveRio.anaAref.R;

import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {

    private List<Story> stories;
    private Context context;

    public StoryAdapter(List<Story> stories, Context context) {
        this.stories = stories;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return stories.size();
    }

    /**
     * Each type gets its own sentence; newFriend also reads the friend name and lvlUp the level. A
     * type without a case leaves the description empty, and a null type makes the switch throw
     * NullPointerException.
     */
    @Override
    public void onBindViewHolder(StoryViewHolder storyVH, int i) {
        StoryType type = stories.get(i).getType();
        String userName = stories.get(i).getUserName();
        String timestamp = stories.get(i).getDate();
        String userProfilePic = stories.get(i).getProfilePic();
        String storyDescription = "";

        switch (type) {
            case signUp: storyDescription = userName + " הצטרפ/ה ל'אנא עארף'!"; break;
            case newFriend: storyDescription = userName + " ו" + stories.get(i).getFriendName() + " עכשיו חברים."; break;
            case practice: storyDescription = userName + " חיזק את אוצר המילים שלו/שלה."; break;
            case newWords: storyDescription = userName + " למד/ה מילים חדשות."; break;
            case lvlUp: storyDescription = userName + " עלה/עלתה לרמה " + stories.get(i).getLvl() + "."; break;
            case verbs: storyDescription = userName + " התאמנ/ה בהטיית פעלים."; break;
        }

        storyVH.titleText.setText(userName);
        storyVH.descriptionText.setText(storyDescription);
        storyVH.timestampText.setText(timestamp);
        // The profile picture loads asynchronously into the card's image through Glide, tied to
        // the adapter's context.
        Glide.with(context).load(userProfilePic).into(storyVH.storyImage);
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching, as RecyclerView requires; every story
        // uses the same card layout whatever the view type.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card, viewGroup, false);
        return new StoryViewHolder(v);
    }

    public static class StoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView descriptionText;
        TextView timestampText;
        ImageView storyImage;

        /**
         * Looks up the card's text and image views once, so binding only sets values.
         */
        StoryViewHolder(View v) {
            super(v);
            CardView cv = v.findViewById(R.id.card_view);
            titleText = v.findViewById(R.id.storyTitle);
            descriptionText = v.findViewById(R.id.storyDesc);
            timestampText = v.findViewById(R.id.storyTimestamp);
            storyImage = v.findViewById(R.id.storyImage);
        }
    }

}
