// Stand-in for firebase-auth's FirebaseUser: an in-memory account of the FirebaseAuth stand-in. providers maps
// each linked provider id ("password", "google.com", "facebook.com"), in the order linked, to its password
// (null for Google/Facebook). An account without providers is anonymous.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds account state only in memory, in place of Firebase's servers. Delete and linking update
 * the owning FirebaseAuth's email map directly. Reauthenticate checks a credential's email and
 * provider against this object rather than against a verified token.
 */
public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid = FirebaseAuth.newUid();
    private String email;
    private boolean deleted;
    final Map<String, String> providers = new LinkedHashMap<>();

    FirebaseUser(FirebaseAuth auth, String email) {
        this.auth = auth;
        this.email = email;
        if (email != null) auth.accountsByEmail.put(email.toLowerCase(Locale.ROOT), this);
    }

    void link(String providerId, String password) {
        providers.put(providerId, password);
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    @NonNull
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        for (String providerId : providers.keySet()) data.add(() -> providerId);
        return data;
    }

    public Task<Void> delete() {
        return FirebaseAuth.later(() -> {
            checkAlive();
            deleted = true;
            auth.accountsByEmail.values().removeIf(user -> user == this);
            if (auth.getCurrentUser() == this) auth.setCurrentUser(null);
            return null;
        });
    }

    public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        return FirebaseAuth.later(() -> {
            checkAlive();
            if (providers.containsKey(credential.provider))
                throw new FirebaseAuthException("User has already been linked to the given provider.");
            if (credential.email == null)
                throw new FirebaseAuthInvalidCredentialsException("The supplied auth credential is malformed or has expired.");
            FirebaseUser owner = auth.find(credential.email);
            if (owner != null && owner != this)
                throw new FirebaseAuthUserCollisionException("This credential is already associated with a different user account.");
            if (email == null) email = credential.email;
            auth.accountsByEmail.put(credential.email.toLowerCase(Locale.ROOT), this);
            link(credential.provider, credential.password);
            return () -> this;
        });
    }

    public Task<Void> reauthenticate(@NonNull AuthCredential credential) {
        return FirebaseAuth.later(() -> {
            checkAlive();
            FirebaseUser owner = auth.find(credential.email);
            if (credential.isEmail()) credential.check(owner);
            if (owner != this || !providers.containsKey(credential.provider))
                throw new FirebaseAuthInvalidUserException("The supplied credentials do not correspond to the previously signed in user.");
            return null;
        });
    }

    private void checkAlive() throws FirebaseAuthInvalidUserException {
        if (deleted) throw new FirebaseAuthInvalidUserException("This user has been deleted.");
    }
}
