// Stand-in for the GetSocial SDK's validators (im.getsocial.sdk.internal.validation.Validators): checks run in order,
// the first invalid wins.
package im.getsocial.sdk.internal.validation;

import im.getsocial.sdk.internal.ValidationResult;
import im.getsocial.sdk.internal.common.util.Checks;

import java.util.function.Supplier;

public final class Validators {
    private Validators() {
    }

    public static ValidationResult validateAll(Validatable... validatables) {
        for (Validatable validatable : validatables) {
            ValidationResult result = validatable.validate();
            if (!result.isValid()) {
                return result;
            }
        }
        return ValidationResult.valid();
    }

    public static Validatable notNull(Object value, String name) {
        return () -> Checks.Results.check(value != null, name + " cannot be null");
    }

    public static Validatable notEmpty(Supplier<String> value, String name) {
        return () -> Checks.Results.check(Checks.isNotEmpty(value.get()), name + " cannot be null or empty");
    }
}
