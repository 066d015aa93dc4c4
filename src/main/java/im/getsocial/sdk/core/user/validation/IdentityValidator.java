/*
 * Validates identities and user profile data and reports the outcome as a ValidationResult. The
 * public toValidatable overloads wrap an Identity or a UserData in a lambda, so the checks run
 * only when the Validatable is evaluated. The helper checks are then combined through
 * Validators.validateAll.
 */
package im.getsocial.sdk.core.user.validation;

import im.getsocial.sdk.communities.CommunitiesInternal;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.core.user.model.UserData;
import im.getsocial.sdk.internal.ValidationResult;
import im.getsocial.sdk.internal.common.util.Checks;
import im.getsocial.sdk.internal.validation.Validatable;
import im.getsocial.sdk.internal.validation.Validators;

import java.util.Map;

public final class IdentityValidator {

    private IdentityValidator() {
    }

    /**
     * Passes when the provider is "facebook", when CommunitiesInternal marks the user id optional
     * for this identity, or when a provider user id is present. Only the remaining cases require a
     * non-empty user id.
     */
    private static ValidationResult validateProviderId(Identity identity) {
        return Checks.Results.check("facebook".equals(identity.getProviderId())
                || CommunitiesInternal.isUserIdOptional(identity)
                || Checks.isNotEmpty(identity.getProviderUserId()), "User ID cannot be null or empty for provider " + identity.getProviderId());
    }

    private static ValidationResult validateIdentity(Identity identity) {
        // The getters are wrapped in lambdas so the identity is read only when validateAll runs
        // them. Calling them while the argument list is built would dereference a possibly null
        // identity first.
        return Validators.validateAll(
                Validators.notNull(identity, "Identity"),
                Validators.notEmpty(() -> providerIdOf(identity), "ProviderId"),
                Validators.notEmpty(() -> accessTokenOf(identity), "AccessToken"),
                () -> validateProviderId(identity)
        );
    }

    public static Validatable toValidatable(final Identity identity) {
        return () -> validateIdentity(identity);
    }

    private static String accessTokenOf(Identity identity) {
        return identity.getAccessToken();
    }

    private static String providerIdOf(Identity identity) {
        return identity.getProviderId();
    }

    public static Validatable toValidatable(final UserData userData) {
        return () -> validateUserData(userData);
    }

    /**
     * Defers checkLength until the returned Validatable is run.
     */
    private static Validatable lengthValidatable(final String valueName, final String value, final int limit) {
        return () -> checkLength(value, limit, valueName);
    }

    private static ValidationResult checkLength(String value, int limit, String valueName) {
        // Null counts as valid and the limit is inclusive: a 32-character display name passes and
        // a 33-character one fails.
        return Checks.Results.check(value == null || value.length() <= limit, valueName + " length should be less or equal " + limit + ":" + value);
    }

    private static ValidationResult validateUserData(UserData userData) {
        // The four maps are read up front. Each must be non-null, because validateProperties
        // iterates over it directly.
        Map<String, String> publicProperties = userData.publicProperties;
        Map<String, String> privateProperties = userData.privateProperties;
        Map<String, String> publicInternalProperties = userData.publicInternalProperties;
        Map<String, String> privateInternalProperties = userData.privateInternalProperties;
        return Validators.validateAll(
                () -> validateProperties(publicProperties, "Public Property"),
                () -> validateProperties(privateProperties, "Private Property"),
                () -> validateProperties(publicInternalProperties, "Public Internal Property"),
                () -> validateProperties(privateInternalProperties, "Private Internal Property"),
                lengthValidatable("Avatar URL", userData.avatarUrl, 2048),
                lengthValidatable("Display name", userData.displayName, 32)
        );
    }

    private static ValidationResult validateProperties(Map<String, String> map, String prefix) {
        // Returns the result of the first entry whose combined checks fail; an empty map is valid.
        for (Map.Entry<String, String> kv : map.entrySet()) {
            final String key = kv.getKey();
            final String value = kv.getValue();

            ValidationResult result = Validators.validateAll(
                    Validators.notNull(key, prefix + "key for " + value),
                    Validators.notNull(value, prefix + "value for " + key),
                    () -> checkKeyLength(key, prefix),
                    () -> checkValueLength(value, prefix)
            );
            if (!result.isValid()) {
                return result;
            }
        }
        return ValidationResult.valid();
    }

    private static ValidationResult checkValueLength(String value, String prefix) {
        // The limit is inclusive, so a value of exactly 1024 characters passes.
        return Checks.Results.check(value.length() <= 1024, prefix + " value length should be less or equal 1024:" + value);
    }

    private static ValidationResult checkKeyLength(String key, String prefix) {
        // Keys may be at most 64 characters, inclusive.
        return Checks.Results.check(key.length() <= 64, prefix + " key length should be less or equal 64:" + key);
    }
}
