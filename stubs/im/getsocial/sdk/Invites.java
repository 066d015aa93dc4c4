// Stand-in for the GetSocial SDK's invites (im.getsocial.sdk.Invites). Referrer and referred users are empty
// unless a test or run sets them with the static hook setReferralUsers(referrers, referred); they are served in
// pages (the cursor is the next index). send() records the invite (see getSentInvites()); nothing is sent.
// Every call needs GetSocial.init() first, else it fails. Callbacks run on the main looper.
package im.getsocial.sdk;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.invites.ReferralUser;
import im.getsocial.sdk.invites.ReferralUsersQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Invites {
    private static List<ReferralUser> referrerUsers = Collections.emptyList();
    private static List<ReferralUser> referredUsers = Collections.emptyList();
    private static final List<SentInvite> sentInvites = new ArrayList<>();

    /** One invite given to send(): the channel and the link params it carries. */
    public static final class SentInvite {
        public final String channelId;
        public final Map<String, String> linkParams;

        SentInvite(String channelId, Map<String, String> linkParams) {
            this.channelId = channelId;
            this.linkParams = linkParams;
        }
    }

    private Invites() {
    }

    /** Test/run hook: the users who invited this user, and the users this user invited. */
    public static synchronized void setReferralUsers(List<ReferralUser> referrers, List<ReferralUser> referred) {
        referrerUsers = new ArrayList<>(referrers);
        referredUsers = new ArrayList<>(referred);
    }

    public static synchronized List<SentInvite> getSentInvites() {
        return sentInvites;
    }

    public static void getReferrerUsers(PagingQuery<ReferralUsersQuery> query, Callback<PagingResult<ReferralUser>> onSuccess, FailureCallback onFailure) {
        deliverPage(referrerUsers, query, onSuccess, onFailure);
    }

    public static void getReferredUsers(PagingQuery<ReferralUsersQuery> query, Callback<PagingResult<ReferralUser>> onSuccess, FailureCallback onFailure) {
        deliverPage(referredUsers, query, onSuccess, onFailure);
    }

    /** Records an invite on a channel (e.g. "whatsapp") with the link params a referred install reads back. */
    public static synchronized void send(String channelId, Map<String, String> linkParams, Runnable onComplete, FailureCallback onFailure) {
        if (failIfNotReady(onFailure)) {
            return;
        }
        if (channelId == null || channelId.isEmpty()) {
            GetSocial.postToMain(() -> onFailure.onFailure(new GetSocialError("No invite channel", new IllegalArgumentException("channelId"))));
            return;
        }
        sentInvites.add(new SentInvite(channelId, linkParams == null ? new HashMap<>() : new HashMap<>(linkParams)));
        GetSocial.postToMain(onComplete);
    }

    private static synchronized void deliverPage(List<ReferralUser> users, PagingQuery<ReferralUsersQuery> query, Callback<PagingResult<ReferralUser>> onSuccess, FailureCallback onFailure) {
        if (failIfNotReady(onFailure)) {
            return;
        }
        String cursor = query.getNextCursor();
        int start = Math.min(users.size(), cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor));
        int end = Math.min(users.size(), start + query.getLimit());
        PagingResult<ReferralUser> page = new PagingResult<>(new ArrayList<>(users.subList(start, end)), end < users.size() ? String.valueOf(end) : "");
        GetSocial.postToMain(() -> onSuccess.onSuccess(page));
    }

    private static boolean failIfNotReady(FailureCallback onFailure) {
        if (GetSocial.isInitialized()) {
            return false;
        }
        GetSocial.postToMain(() -> onFailure.onFailure(new GetSocialError("GetSocial is not initialized", new IllegalStateException("call GetSocial.init() first"))));
        return true;
    }
}
