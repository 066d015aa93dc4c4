// Stand-in for firebase-auth's AuthCredential: a provider id with the email it signs in (taken from the
// token that the Google/Facebook sign-in stand-ins issue, "<provider id>:<email>") and, for email, the password.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider, email, password;

    AuthCredential(String provider, String email, String password) {
        this.provider = provider;
        this.email = email;
        this.password = password;
    }

    static AuthCredential fromToken(String provider, String token) {
        String prefix = provider + ":";
        return new AuthCredential(provider, token != null && token.startsWith(prefix) ? token.substring(prefix.length()) : null, null);
    }

    boolean isEmail() {
        return EmailAuthProvider.PROVIDER_ID.equals(provider);
    }

    void check(FirebaseUser user) throws FirebaseAuthException {
        if (user == null)
            throw new FirebaseAuthInvalidUserException("There is no user with this email.");
        if (password == null || !password.equals(user.providers.get(EmailAuthProvider.PROVIDER_ID)))
            throw new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password.");
    }
}
