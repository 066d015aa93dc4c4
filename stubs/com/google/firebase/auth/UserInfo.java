// Stand-in for firebase-auth's UserInfo: one linked provider of a FirebaseUser.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
