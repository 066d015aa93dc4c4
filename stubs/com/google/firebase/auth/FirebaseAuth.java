// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): accounts live in memory for the
// life of the process. Email accounts keep their password and a sign-in checks it; Google and Facebook
// credentials carry the email of the account that the sign-in stand-ins (GoogleSignIn / LoginManager) chose.
// Tasks are real play-services Tasks completed on the main looper, as the real client does.
// Test hooks: FirebaseAuth.resetForTests() (no accounts, nobody signed in, no listeners, no mails) and
// FirebaseAuth.sentPasswordResetEmails (the addresses a reset mail was requested for, in order).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Keeps all state in one process-wide instance in place of Firebase's servers: accounts keyed by
 * lowercased email, the signed-in user, and listeners, each posted on the main looper when the
 * current user changes. Sign-in and account calls run their checks against this map inside a Task
 * on the main looper, with no network or token verification.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    public static final List<String> sentPasswordResetEmails = new ArrayList<>();

    final Map<String, FirebaseUser> accountsByEmail = new LinkedHashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public static void resetForTests() {
        INSTANCE.accountsByEmail.clear();
        INSTANCE.listeners.clear();
        INSTANCE.currentUser = null;
        sentPasswordResetEmails.clear();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> signInAnonymously() {
        return later(() -> signedIn(new FirebaseUser(this, null)));
    }

    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        requireNonEmpty(email);
        requireNonEmpty(password);
        return later(() -> {
            checkEmailFormat(email);
            if (password.length() < 6)
                throw new FirebaseAuthWeakPasswordException("The password must be 6 characters long or more.");
            if (find(email) != null)
                throw new FirebaseAuthUserCollisionException("The email address is already in use by another account.");
            FirebaseUser user = new FirebaseUser(this, email);
            user.link(EmailAuthProvider.PROVIDER_ID, password);
            return signedIn(user);
        });
    }

    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        return later(() -> {
            FirebaseUser user = find(credential.email);
            if (credential.isEmail()) {
                checkEmailFormat(credential.email);
                credential.check(user);
            } else if (credential.email == null) {
                throw new FirebaseAuthInvalidCredentialsException("The supplied auth credential is malformed or has expired.");
            } else if (user == null) {
                user = new FirebaseUser(this, credential.email);
                user.link(credential.provider, null);
            } else if (!user.providers.containsKey(credential.provider)) {
                throw new FirebaseAuthUserCollisionException("An account already exists with the same email address but different sign-in credentials.");
            }
            return signedIn(user);
        });
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(@NonNull String email) {
        requireNonEmpty(email);
        return later(() -> {
            FirebaseUser user = find(email);
            List<String> methods = user == null ? new ArrayList<>() : new ArrayList<>(user.providers.keySet());
            return () -> methods;
        });
    }

    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        requireNonEmpty(email);
        return later(() -> {
            FirebaseUser user = find(email);
            if (user == null)
                throw new FirebaseAuthInvalidUserException("There is no user with this email.");
            sentPasswordResetEmails.add(user.getEmail());
            return null;
        });
    }

    FirebaseUser find(String email) {
        return email == null ? null : accountsByEmail.get(email.toLowerCase(Locale.ROOT));
    }

    static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    AuthResult signedIn(FirebaseUser user) {
        setCurrentUser(user);
        return () -> user;
    }

    void setCurrentUser(FirebaseUser user) {
        if (user == currentUser) return;
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) post(listener);
    }

    private void post(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    static <T> Task<T> later(Callable<T> work) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, work);
    }

    private static void requireNonEmpty(String value) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
    }

    private static void checkEmailFormat(String email) throws FirebaseAuthInvalidCredentialsException {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
            throw new FirebaseAuthInvalidCredentialsException("The email address is badly formatted.");
    }
}
