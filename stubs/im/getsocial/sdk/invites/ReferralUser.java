// Stand-in for the GetSocial SDK's referral user (im.getsocial.sdk.invites.ReferralUser): a user, the time of the
// referral event in seconds since the epoch, and the invite link params of that event.
package im.getsocial.sdk.invites;

import im.getsocial.sdk.communities.User;

import java.util.Collections;
import java.util.Map;

public class ReferralUser extends User {
    private final long eventDate;
    private final Map<String, String> eventData;

    public ReferralUser(String id, String displayName, long eventDate, Map<String, String> eventData) {
        super(id, displayName, null, Collections.emptyMap(), Collections.emptyMap(), false);
        this.eventDate = eventDate;
        this.eventData = eventData;
    }

    public long getEventDate() {
        return eventDate;
    }

    public Map<String, String> getEventData() {
        return eventData;
    }
}
