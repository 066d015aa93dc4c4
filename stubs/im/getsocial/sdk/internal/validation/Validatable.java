// Stand-in for the GetSocial SDK's deferred check (im.getsocial.sdk.internal.validation.Validatable).
package im.getsocial.sdk.internal.validation;

import im.getsocial.sdk.internal.ValidationResult;

public interface Validatable {
    ValidationResult validate();
}
