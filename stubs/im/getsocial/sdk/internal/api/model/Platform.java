// Stand-in for the GetSocial SDK's wire platform enum (im.getsocial.sdk.internal.api.model.Platform).
package im.getsocial.sdk.internal.api.model;

public enum Platform {
    ANDROID
}
