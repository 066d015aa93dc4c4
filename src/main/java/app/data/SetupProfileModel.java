package app.data;

import android.net.Uri;

import com.google.firebase.auth.AuthCredential;
import com.melveRio.anaAref.Pojos.Leaderboard;
import com.melveRio.anaAref.Pojos.StoryBoard;
import com.melveRio.anaAref.Pojos.UserA;

/**
 * Auth, storage and database operations of the profile setup screen. Results reach the presenter
 * asynchronously.
 */
public interface SetupProfileModel {
    void signOut();
    void uploadProfilePic(Uri imgPath, String id);
    void fetchSignInMethods(String email);
    void registerUser(String email, String pass);
    void downloadProfilePic(String id);
    void linkAccount(AuthCredential theCredential, AuthCredential thePendingCreds);
    void deleteUser();
    String getCurrentUserId();
    void saveNewUser(UserA theUser, StoryBoard newSb, Leaderboard newLb);
    void loadUserEmail();
}
