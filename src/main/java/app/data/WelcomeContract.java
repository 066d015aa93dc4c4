/*
 * Welcome screen model operations: resolve the current user, delete the signed-in account.
 */
package app.data;

public interface WelcomeContract {
    void checkCurrentUser();
    void deleteUser(boolean fromLogin);
}
