/*
 * Groups a user's name and profile picture with a list of Story entries, and can start that list
 * with a signUp story.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class StoryBoard {

    private String profilePic;
    private String userName;
    private List<Story> stories;

    /**
     * Leaves stories null, unlike the three-argument constructor, which always creates a list.
     */
    public StoryBoard() {
    }

    public String getProfilePic() {
        return profilePic;
    }

    public List<Story> getStories() {
        return stories;
    }

    public String getUserName() {
        return userName;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setStories(List<Story> stories) {
        this.stories = stories;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public StoryBoard(String userName, String profilePic, boolean addSignUpStory) {
        this.userName = userName;
        this.profilePic = profilePic;
        this.stories = new ArrayList<>();
        if (addSignUpStory){
            // The story's date and timeStamp are taken at this moment, when the board is built.
            Story story = new Story(StoryType.signUp);
            this.stories.add(story);
        }
    }
}
