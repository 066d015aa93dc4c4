package app.auth;

/**
 * The sign-in source of an account. Its name travels as the "SOURCE" extra between screens.
 */
public enum AuthProvider {
    EMAIL, FACEBOOK, GOOGLE, UNKNOWN
}
