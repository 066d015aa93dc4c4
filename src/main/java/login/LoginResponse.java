/*
 * Holds what the login flow knows so far as it moves between steps. provider and linking are fixed
 * at construction. uid is set only by the first constructor, and email by the second constructor
 * or setEmail. The tokens and the existing provider are filled in later through setters.
 */
package login;

import com.facebook.AccessToken;

import app.auth.AuthProvider;

/**
 * State of a sign-in or account-linking flow on the login screen: the provider just used, the
 * signed-in uid, the email and the provider tokens needed to rebuild its credential.
 */
public class LoginResponse {

    private final AuthProvider provider;
    private final boolean linking;
    private String uid;
    private String email;
    private String password;
    private AccessToken accessToken;
    private String idToken;
    private AuthProvider existingProvider;
    private boolean originalAccountRequested;

    /**
     * Used when a uid is known. The parameter order, String then boolean versus boolean then
     * String, is what tells the two constructors apart.
     */
    public LoginResponse(AuthProvider provider, String uid, boolean linking) {
        this.provider = provider;
        this.uid = uid;
        this.linking = linking;
    }

    /**
     * Used when only the email is known; uid stays null.
     */
    public LoginResponse(AuthProvider provider, boolean linking, String email) {
        this.provider = provider;
        this.linking = linking;
        this.email = email;
    }

    public AuthProvider getProvider() { return provider; }
    public boolean isLinking() { return linking; }
    public String getUid() { return uid; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPassword() { return password; }
    public AccessToken getAccessToken() { return accessToken; }
    public void setAccessToken(AccessToken accessToken) { this.accessToken = accessToken; }
    public String getIdToken() { return idToken; }
    public void setIdToken(String idToken) { this.idToken = idToken; }

    /**
     * Replaces both tokens together; a null argument clears that token.
     */
    public void setTokens(AccessToken accessToken, String idToken) {
        this.accessToken = accessToken;
        this.idToken = idToken;
    }

    public AuthProvider getExistingProvider() { return existingProvider; }
    public void setExistingProvider(AuthProvider existingProvider) { this.existingProvider = existingProvider; }
    /**
     * True once setExistingProvider has been given a non-null value.
     */
    public boolean hasExistingProvider() { return existingProvider != null; }
    public void setOriginalAccountRequested(boolean requested) { this.originalAccountRequested = requested; }
}
