package app.ui;

import android.os.Bundle;

import com.melveRio.anaAref.Pojos.UserA;

/**
 * Settings screen, covering sound, language, cache, dialogs and navigation.
 */
public interface SettingsView {

    void setVolume(float maxVolume);

    void showLanguage(String language);

    void showDialog();

    void showMessage(String message);

    void clearCache();

    void resetSettings();

    /**
     * The target screen is named by a String, and the Bundle carries any extra data for it.
     */
    void openScreen(String screen, Bundle bundle);

    void hideDialog();

    void setToggles(boolean isTestSound, boolean isHintSound);

    void setTitle(String restoreValueDescription);

    void showUserInfo(UserA user);
}
