// Stand-in for the GetSocial SDK's check helpers (im.getsocial.sdk.internal.common.util.Checks).
package im.getsocial.sdk.internal.common.util;

import im.getsocial.sdk.internal.ValidationResult;

public final class Checks {
    private Checks() {
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static final class Results {
        private Results() {
        }

        /** Valid when ok, else invalid with the message. */
        public static ValidationResult check(boolean ok, String message) {
            return ok ? ValidationResult.valid() : ValidationResult.invalid(message);
        }
    }
}
