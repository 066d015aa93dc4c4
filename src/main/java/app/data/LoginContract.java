/*
 * Authentication operations of the login model: provider lookup by email, anonymous, credential
 * and merged sign-in, sign-out, password reset and user-record lookup.
 */
package app.data;

import com.facebook.AccessToken;
import com.google.firebase.auth.AuthCredential;

public interface LoginContract {
            void checkUserExists(String userId);
            void fetchSignInMethods(String email);
            void signInAnonymously();
            void signOut();
            void sendPasswordResetEmail(String email);
            void signInWithCredential(AuthCredential credential, app.auth.AuthProvider authProvider, String email, AccessToken facebookToken, String idToken);
            void mergeAccounts(AuthCredential currentCredential, AuthCredential loginCredential);
}
