// Stand-in for the GetSocial SDK's wire runtime enum (im.getsocial.sdk.internal.api.model.RuntimeType); NATIVE is
// what EnvironmentInfo.getRuntime() reports.
package im.getsocial.sdk.internal.api.model;

public enum RuntimeType {
    NATIVE
}
