/*
 * Runs sign-in, sign-out, password reset and account linking against Firebase Authentication and
 * the Realtime Database, and reports every outcome to the login presenter. Each public method
 * starts an asynchronous Firebase task and routes its completion through a private handler or
 * listener. Merging is a chain: mergeAccounts signs in with the first credential,
 * onMergeCredentialSignIn links the second credential to the now-current user, and onMergeResult
 * passes the resulting uid to checkUserExists. That method reads users/<uid> and either refreshes
 * the stored messaging token and calls userExists, or calls newUser. Each public method first
 * fills a null auth or database reference it needs from the default instance.
 */
package app.data;

import androidx.annotation.NonNull;

import app.auth.AuthProvider;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Presenters.LoginActivityPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginModel implements LoginContract {
        private LoginActivityPresenter presenter;
        private FirebaseAuth auth;
        private DatabaseReference databaseReference;

        public LoginModel(LoginActivityPresenter presenter, FirebaseAuth auth, DatabaseReference databaseReference) {
                this.presenter = presenter;
                this.auth = auth;
                this.databaseReference = databaseReference;
        }

        /**
         * With no presenter the result is dropped, including the aUsers write. On success the
         * current date is stored as dd-MM-yyyy text under aUsers/<uid>. The presenter is told of
         * the task whether or not it succeeded.
         */
        private void recordAnonymousSignIn(Task<AuthResult> task) {
                if (presenter != null) {
                        if (task.isSuccessful()) {
                                FirebaseUser logInnedUser = task.getResult().getUser();
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                                String date = dateFormatter.format(new Date());
                                // The write is not awaited; the presenter callback below runs
                                // without waiting for it to finish.
                                databaseReference.child("aUsers").child(logInnedUser.getUid()).setValue(date);
                        }
                        presenter.anonymousSignInComplete(task);
                }
        }
        /**
         * The provider, email and tokens go back unchanged with the task, so the presenter knows
         * which sign-in path finished.
         */
        private void onFirebaseAuthResult(AuthProvider authProvider, String email, AccessToken accessToken, String idToken, Task<AuthResult> task ) {
                presenter.firebaseAuthComplete(task,authProvider,email,accessToken,idToken);
        }
        private void onDoubleSourceResult(SignInMethodQueryResult result) {
                presenter.doubleSourceResult(result);
        }
        /**
         * taskLogin is not read here. A successful link continues into the normal login flow
         * through checkUserExists with the merged uid. A failure reports ACCOUNT_MERGE_FAILED,
         * carrying the exception when there is one, and then signs out, undoing the sign-in made
         * in the first merge step.
         */
        private void onMergeResult(Task<AuthResult> taskLogin, Task<AuthResult> task) {
                if(task.isSuccessful()){
                        String uid = task.getResult().getUser().getUid();
                        checkUserExists(uid);
                } else {
                        if(task.getException()!=null){

                                ApplicationError error = new ApplicationError(ApplicationErrorType.ACCOUNT_MERGE_FAILED, task.getException());
                                presenter.authOrMergeFailed(error);
                        } else {
                                ApplicationError error = new ApplicationError(ApplicationErrorType.ACCOUNT_MERGE_FAILED, null);
                                presenter.authOrMergeFailed(error);
                        }
                        signOut();
                }
        }
        /**
         * Second merge step, run after signing in with the current credential. A failed sign-in is
         * reported as WRONG_CREDENTIALS without signing out. A null current user makes
         * linkWithCredential throw; the catch turns that into ACCOUNT_MERGE_FAILED followed by
         * signOut.
         */
        private void  onMergeCredentialSignIn(AuthCredential fbCredential, Task<AuthResult> taskLogin) {
                if (taskLogin.isSuccessful()) {
                        try {
                                auth.getCurrentUser().linkWithCredential(fbCredential)
                                        .addOnCompleteListener(task -> onMergeResult(taskLogin,task));
                        } catch (NullPointerException ex) {
                                ApplicationError error = new ApplicationError(ApplicationErrorType.ACCOUNT_MERGE_FAILED, ex);
                                presenter.authOrMergeFailed(error);
                                signOut();
                        }
                } else {
                        ApplicationError error = new ApplicationError(ApplicationErrorType.WRONG_CREDENTIALS, null);
                        presenter.authOrMergeFailed(error);
                }
        }
        private void onResetPasswordSent(Task<Void> task) {
                presenter.sentResetPasswordMail(task);
        }
        @Override
        public void fetchSignInMethods(String email) {
                // Falls back to the default FirebaseAuth instance when none was injected.
                if(auth==null) {
                        auth = FirebaseAuth.getInstance();
                }
                auth.fetchSignInMethodsForEmail(email)

                        .addOnSuccessListener(result -> onDoubleSourceResult(result));
        }
        @Override
        public void signInAnonymously(){
                if(auth==null) {
                        auth = FirebaseAuth.getInstance();
                }
                if(databaseReference==null) {
                        databaseReference= FirebaseDatabase.getInstance().getReference();
                }
                // The completion handler records the sign-in date and forwards the task.
                auth.signInAnonymously()
                        .addOnCompleteListener(task -> recordAnonymousSignIn(task));
        }
        @Override
        public void checkUserExists(String userID) {
                if(databaseReference==null) {
                        databaseReference= FirebaseDatabase.getInstance().getReference();
                }
                // A one-shot read of the user's record decides between an existing user and a new
                // one.
                databaseReference.child("users").child(userID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                UserA thisUser;
                                if (dataSnapshot.exists()) {
                                        thisUser = dataSnapshot.getValue(UserA.class);
                                        // An existing user's stored token is refreshed before the
                                        // presenter hears of the user.
                                        FirebaseMessaging.getInstance().getToken()
                                                .addOnCompleteListener(task -> onTokenFetched(dataSnapshot,thisUser,userID,task));
                                } else {
                                        presenter.newUser();
                                }
                        }
                        // A failed token fetch still reports the user, with a null token and no
                        // write to the database.
                        private void onTokenFetched(DataSnapshot dataSnapshot, UserA thisUser, String userID, Task<String> task) {
                                String token=null;
                                if (task.isSuccessful()) {
                                        token =  task.getResult();
                                        // Writes the token under the user's own node, reached
                                        // through the snapshot's reference.
                                        dataSnapshot.getRef().child("token").setValue(token);


                                }
                                presenter.userExists(thisUser,userID,token);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                // A cancelled read is reported through the same failure callback
                                // as authentication and merge errors.
                                ApplicationError error = new ApplicationError(ApplicationErrorType.DATABASE_ERROR, databaseError.toException());
                                presenter.authOrMergeFailed(error);
                        }
                });
        }
        @Override
        public void signOut() {
                if(auth==null) {
                        auth = FirebaseAuth.getInstance();
                }
                // Firebase is signed out first, then the Facebook session only when an access
                // token is present.
                auth.signOut();
                if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                }
        }
        @Override
        public void sendPasswordResetEmail(String email) {
                if(auth==null) {
                        auth = FirebaseAuth.getInstance();
                }
                auth.sendPasswordResetEmail(email).addOnCompleteListener(task -> onResetPasswordSent(task));
        }
        @Override
        public void signInWithCredential(AuthCredential credential, AuthProvider authProvider, String email, AccessToken accessToken, String idToken ) {
                if(auth==null) {
                        auth = FirebaseAuth.getInstance();
                }
                // The completion handler forwards the task together with the caller's provider,
                // email and tokens.
                auth.signInWithCredential(credential)
                        .addOnCompleteListener(task -> onFirebaseAuthResult(authProvider,email,accessToken, idToken,task));
        }
        @Override
        public void mergeAccounts(AuthCredential currentCredential, AuthCredential loginCredential) {
                if(auth==null) {
                        auth = FirebaseAuth.getInstance();
                }
                // loginCredential is linked only after sign-in with currentCredential completes
                // successfully.
                auth.signInWithCredential(currentCredential)
                        .addOnCompleteListener(task -> onMergeCredentialSignIn(loginCredential,task));
        }

}
