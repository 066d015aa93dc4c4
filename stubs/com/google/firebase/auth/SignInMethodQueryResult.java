// Stand-in for firebase-auth's SignInMethodQueryResult: the providers linked to an email, in the order linked.
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    List<String> getSignInMethods();
}
