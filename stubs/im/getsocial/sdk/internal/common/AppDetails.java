// Stand-in for the GetSocial SDK's app details (im.getsocial.sdk.internal.common.AppDetails).
package im.getsocial.sdk.internal.common;

public final class AppDetails {
    private final String id;
    private final String name;
    private final String iconUrl;

    public AppDetails(String id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
