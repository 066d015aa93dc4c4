/*
 * Decides which state the welcome screen enters, from the Firebase sign-in state and the user's
 * database record, and deletes the signed-in account on request. checkCurrentUser waits for the
 * first auth state callback. With no user it sets state 10; otherwise handleSignedInUser reads
 * users/<uid> once and picks state 15, 20, 25 or 30. A cancelled read records the error in
 * Crashlytics and asks the presenter to sign the user out and refresh.
 */
package app.data;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Presenters.WelcomeScreenPresenter;

public class WelcomeModel implements WelcomeContract{
    private WelcomeScreenPresenter presenter;
    private DatabaseReference databaseReference;
    private FirebaseAuth auth;

    public WelcomeModel(WelcomeScreenPresenter presenter, DatabaseReference databaseReference, FirebaseAuth auth) {
        this.presenter = presenter;
        this.databaseReference = databaseReference;
        this.auth = auth;
    }

    private void handleSignedInUser(FirebaseUser firebaseUser){
        databaseReference.child("users").child(firebaseUser.getUid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Four outcomes: a record that maps to UserA gives 15; a record that
                            // does not map gives 20 with only the uid; no record but a non-empty
                            // email gives 25; otherwise 30.
                            if(dataSnapshot.exists()){
                                //user exists in data base
                                UserA thisUser = dataSnapshot.getValue(UserA.class);
                                if(thisUser!=null) {
                                    // The node key is the Firebase uid, so it becomes the user
                                    // object's id before the presenter sees it.
                                    thisUser.setUid(dataSnapshot.getKey());
                                    presenter.setUser(thisUser);
                                    presenter.setState(15);
                                } else {
                                    presenter.setUserId(firebaseUser.getUid());
                                    presenter.setState(20);
                                }
                            } else if(firebaseUser.getEmail()!= null && !firebaseUser.getEmail().isEmpty()) {
                                //user has an email but doesn't exist in db
                                presenter.setFirebaseUser(firebaseUser);
                                presenter.setState(25);
                            } else{
                                // Neither a record nor an email: state 30, and an
                                // attempt_login_no_user event carrying the uid is logged.
                                presenter.setState(30);
                                Bundle bundle = new Bundle();
                                bundle.putString("userID",firebaseUser.getUid());
                                presenter.logEvent("attempt_login_no_user", bundle);
                            }
                        }



                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // The Crashlytics user id and email are set before the exception is
                            // recorded, so the report carries them.
                            FirebaseCrashlytics.getInstance().setUserId(auth.getUid());
                            FirebaseUser user = auth.getCurrentUser();
                            if(user!=null){
                                FirebaseCrashlytics.getInstance().setCustomKey("email", user.getEmail());
                            }
                            FirebaseCrashlytics.getInstance().recordException(databaseError.toException());
                            presenter.logUserOutAndRefresh();
                        }
                });
    }
    /**
     * The presenter receives the task's success together with the caller's fromLogin flag.
     */
    private void onUserDeleted(boolean fromLogin, Task<Void> task) {
        presenter.UserDeleted(task.isSuccessful(), fromLogin);
    }
    private void setStateNoUser(){
        presenter.setState(10);
    }
    @Override
    public void deleteUser(boolean fromLogin) {
            // With no signed-in user nothing is deleted and the presenter gets no callback.
            if(auth.getCurrentUser()!=null) {
                auth.getCurrentUser().delete()
                        .addOnCompleteListener(task -> onUserDeleted(fromLogin, task));
            }
    }

    @Override
    public void checkCurrentUser() {
        // the listener removes itself after the first auth state callback
        auth.addAuthStateListener(new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth fbAuth) {
                FirebaseUser user = fbAuth.getCurrentUser();
                // Because of this removal, later sign-ins or sign-outs do not rerun the state
                // logic or push a new state.
                auth.removeAuthStateListener(this);
                if(user!=null){
                    handleSignedInUser(user);
                } else {
                    setStateNoUser();
                }
            }
        });
    }
}
