/*
 * Handles account setup for a SetupProfilePresenter: Firebase Auth sign-up, sign-out, deletion and
 * account linking, profile picture upload and download in Firebase Storage, and writing a new
 * user's records to the realtime database. Most methods start an asynchronous task and forward its
 * result to the presenter through a small callback method. Linking runs as a chain: linkAccount
 * signs in with one credential, mergeAccount links the pending one, and onAccountLinked calls
 * checkUserExists. That step either reports an existing user with a fresh messaging token or asks
 * the presenter whether a profile should be uploaded. auth and database fall back to the default
 * instances when null.
 */
package app.data;

import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.StorageMetadata;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.Leaderboard;
import com.melveRio.anaAref.Pojos.StoryBoard;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Presenters.SetupProfilePresenter;
import com.onesignal.OneSignal;

import java.util.Objects;

public class ProfileRepository implements SetupProfileModel {

    private SetupProfilePresenter presenter;
    private com.google.firebase.storage.StorageReference storage;
    private DatabaseReference database;
    private FirebaseAuth auth;


    public ProfileRepository(SetupProfilePresenter presenter, DatabaseReference database, FirebaseAuth auth, com.google.firebase.storage.StorageReference storage) {

        this.presenter = presenter;
        this.database = database;
        this.auth = auth;
        this.storage = storage;
    }


    @Override
    public void signOut() {
        // auth may be passed in as null, in which case it is replaced by the default instance, as
        // in the other auth methods.
        if (auth == null) auth = FirebaseAuth.getInstance();
        auth.signOut();
        // The Facebook session is ended too, but only when one is active.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void uploadProfilePic(Uri imgPath, String id) {
        // Each picture is stored as the id plus .png at the root of the given storage reference,
        // so a new upload for the same id replaces the old file.
        storage.child("/" + id + ".png")
                .putFile(imgPath, new StorageMetadata.Builder()
                        .setContentType("image/png")
                        .build())
                .addOnCompleteListener(task -> onImageUploaded(id, task));
    }

    @Override
    public void fetchSignInMethods(String email) {

        if (auth == null) auth = FirebaseAuth.getInstance();
        // Only a successful lookup reaches the presenter, through doubleSourceResult.
        auth.fetchSignInMethodsForEmail(email)
                .addOnSuccessListener(this::onSourceResult);
    }

    @Override
    public void registerUser(String email, String pass) {
        if (auth == null) auth = FirebaseAuth.getInstance();
        try {
            auth.createUserWithEmailAndPassword(email, pass)
                    .addOnCompleteListener(task -> onUserRegistered(email, task));
        } catch (IllegalArgumentException e) {
            // An argument rejected before the task starts is reported as a null task together with
            // the email.
            presenter.registerUserResult(null, email);
        }
    }

    @Override
    public void downloadProfilePic(String id) {
        storage.child("/" + id + ".png").getDownloadUrl().addOnCompleteListener(task -> onDownloadUrlReady(id, task));
    }


    @Override
    public void linkAccount(AuthCredential theCredential, AuthCredential thePendingCreds) {
        if (auth == null) auth = FirebaseAuth.getInstance();
        auth.signInWithCredential(theCredential)
                .addOnCompleteListener(task -> mergeAccount(thePendingCreds, task));

    }

    //deletes current user
    @Override
    public void deleteUser() {
        if (auth == null) auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            // With no signed-in user, nothing is deleted and the presenter hears nothing.
            auth.getCurrentUser().delete()
                    .addOnCompleteListener(this::onUserDeleted);
        }
    }

    @Override
    public String getCurrentUserId() {

        if (auth == null) auth = FirebaseAuth.getInstance();
        // Returns null when no user is signed in.
        return auth.getCurrentUser() != null ? auth.getCurrentUser().getUid() : null;
    }

    @Override
    public void saveNewUser(UserA theUser, StoryBoard newSb, Leaderboard newLb) {

        String userId = theUser.getUid();
        // Uses the default database root when none was given.
        if (database == null) {
            database = FirebaseDatabase.getInstance().getReference();
        }
        // The user, story board and leaderboard records share the uid as their key.
        database.child("users").child(userId).setValue(theUser);
        database.child("storyboards").child(userId).setValue(newSb);
        database.child("leaderboard").child(userId).setValue(newLb);

        //add user name to the relevant bucket in the index
        database.child("friendsIndex").child(String.valueOf(theUser.getName().charAt(0))).child(theUser.getUid()).child("name").setValue(theUser.getName());
        // friendsIndex is bucketed by first character. A name starting with A and a last name
        // starting with B put the same name, lastName and profilePic under both A and B; if both
        // names start with the same letter, the second set rewrites the same values. Both names
        // must be non-empty, since charAt(0) throws otherwise.
        database.child("friendsIndex").child(String.valueOf(theUser.getName().charAt(0))).child(theUser.getUid()).child("lastName").setValue(theUser.getLastName());
        database.child("friendsIndex").child(String.valueOf(theUser.getName().charAt(0))).child(theUser.getUid()).child("profilePic").setValue(theUser.getProfilePic());

        //add last name to the relevant bucket in the index
        database.child("friendsIndex").child(String.valueOf(theUser.getLastName().charAt(0))).child(theUser.getUid()).child("name").setValue(theUser.getName());
        database.child("friendsIndex").child(String.valueOf(theUser.getLastName().charAt(0))).child(theUser.getUid()).child("lastName").setValue(theUser.getLastName());
        database.child("friendsIndex").child(String.valueOf(theUser.getLastName().charAt(0))).child(theUser.getUid()).child("profilePic").setValue(theUser.getProfilePic());

        //send user level and user name to one signal
        OneSignal.sendTag("lvl", "1");
        // The level tag above is the fixed string 1 rather than a value read from theUser.
        OneSignal.sendTag("name", theUser.getName());

        // The presenter is told as soon as the writes are issued, not when the database confirms
        // them.
        presenter.UserWasWrittenToDB(theUser);
    }


    public void checkUserExists(String userId) {
        if (database == null) {
            database = FirebaseDatabase.getInstance().getReference();
        }
        // Whether users/userId exists decides between the returning-user path and the
        // profile-setup path.
        database.child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The snapshot, decoded user and uid are carried into the token callback so
                    // the token can be written back onto the same user node.
                    UserA currentUser = dataSnapshot.getValue(UserA.class);
                    // report FCM token
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(task -> onTokenFetched(dataSnapshot, currentUser, userId, task));
                } else {
                    presenter.checkIfShouldUploadProfile(userId);
                }
            }

            private void onTokenFetched(DataSnapshot dataSnapshot, UserA currentUser, String userId, Task<String> task) {
                // The token is written only when the fetch succeeded; otherwise the user is passed
                // on with a null token.
                String token = null;
                if (task.isSuccessful()) {
                    token = task.getResult();
                    dataSnapshot.getRef().child("token").setValue(token);
                }
                presenter.userExists(currentUser, userId, token);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is reported through the same failure channel as merge errors.
                presenter.authOrMergeFailed(new ApplicationError(ApplicationErrorType.DATABASE_ERROR,databaseError.toException()));
            }
        });

    }

    @Override
    public void loadUserEmail() {
        if (auth == null) auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            // The email is passed on as the auth user holds it, which can be null for accounts
            // without one.
            presenter.SetEmail(user.getEmail());
        } else {
            presenter.LogError(new ApplicationError(ApplicationErrorType.ERROR_LOADING_USER,null));
        }
    }


    private void onDownloadUrlReady(String id, Task task) {
        presenter.PassDownloadUrl(task, id);
    }


    private void mergeAccount(AuthCredential pendingCreds, Task<AuthResult> task) {
        if (task.isSuccessful()) { // sign in with the credentials has succeeded
            try {
                // requireNonNull turns a missing current user after a successful sign-in into a
                // NullPointerException. The handler below reports it as a merge failure, signs out
                // and records it.
                FirebaseUser user = Objects.requireNonNull(auth.getCurrentUser());
                // link the pending credentials to the user found
                user.linkWithCredential(pendingCreds)
                        .addOnCompleteListener(linkTask -> onAccountLinked(linkTask));

            } catch (NullPointerException e) {
                presenter.authOrMergeFailed(new ApplicationError(ApplicationErrorType.ACCOUNT_MERGE_FAILED,e));
                signOut();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            // A failed sign-in with theCredential is reported as wrong credentials, and no
            // sign-out is made on this path.
            presenter.authOrMergeFailed(new ApplicationError(ApplicationErrorType.WRONG_CREDENTIALS,task.getException()));
        }
    }

    private void onAccountLinked(Task<AuthResult> task) {
        if (task.isSuccessful()) { // account has been merged
            // The chain continues with the linked user's uid and ends in either userExists or
            // checkIfShouldUploadProfile.
            FirebaseUser linkedUser = task.getResult().getUser();
            //check if user exits in firebase with this merged account
            checkUserExists(linkedUser.getUid());
        } else {
            // This exact provider message gets its own error type. Any other failure, with or
            // without an exception, becomes a merge failure. Every failed link signs out.
            if (task.getException() != null && Objects.equals(task.getException().getMessage(), "User has already been linked to the given provider.")) {
                presenter.authOrMergeFailed(new ApplicationError(ApplicationErrorType.ACCOUNT_PROVIDER_ALREADY_EXISTS,task.getException()));
                signOut();
            } else {
                if (task.getException() != null) {
                    presenter.authOrMergeFailed(new ApplicationError(ApplicationErrorType.ACCOUNT_MERGE_FAILED,task.getException()));
                } else {
                    presenter.authOrMergeFailed(new ApplicationError(ApplicationErrorType.ACCOUNT_MERGE_FAILED, null));

                }
                signOut();
            }
        }
    }


    private void onImageUploaded(String id, Task task) {
        presenter.ImageUploaded(task, id);
    }

    private void onUserDeleted(Task<Void> task) {
        // Only success or failure is passed on, not the task's exception.
        presenter.UserDeleted(task.isSuccessful());
    }


    private void onSourceResult(SignInMethodQueryResult result) {
        presenter.doubleSourceResult(result);
    }

    private void onUserRegistered(String email, Task<AuthResult> task) {
        presenter.registerUserResult(task, email);
    }

}
