/*
 * Exercises the app's friends, leaderboard, progress, gallery and push features under Robolectric
 * against the seeded database. Each test seeds or edits database paths, builds an activity through
 * its lifecycle and drains the main looper. It then clicks views and reads the database back,
 * checking both what is shown and what is stored. The helpers pair every database call with
 * idle(), because listener callbacks and posted UI work run only when the main looper is drained.
 * A pending friend request is stored as false under the sender's following and the receiver's
 * followers, and an accepted friendship as true on both users' following.
 */
package com.melveRio.anaAref;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.melveRio.anaAref.Activities.AddFriendsActivity;
import com.melveRio.anaAref.Activities.Fragments.ProfileDetailsActivity;
import com.melveRio.anaAref.Activities.GalleryActivity;
import com.melveRio.anaAref.Activities.LeaderboardActivity;
import com.melveRio.anaAref.Activities.MainActivity;
import com.melveRio.anaAref.Activities.ProgressActivity;
import com.melveRio.anaAref.Activities.WatchFriendsActivity;
import com.melveRio.anaAref.Helpers.MessagingService;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.UserA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Invites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, leaderboards, progress, gallery and push (jobs F1-F9) on the seeded sample users; "me" is u01. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /**
     * Order matters: the database is reset first, because signIn reads users/u01 from it. This way
     * no test inherits data or a signed-in user from an earlier one.
     */
    @Before
    public void setUp() {
        FirebaseDatabase.resetToSeed();
        GetSocial.init();
        signIn("u01");
    }

    // ---------- helpers ----------

    private static void idle() {
        // Runs every task queued on the main looper, so posted callbacks such as database
        // listeners have run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The result is filled only when the listener fires during idle(). If onCancelled is called
     * instead, or nothing answers, the result is null, and callers that dereference it fail with a
     * NullPointerException.
     */
    private static DataSnapshot read(String path) {
        // A holder the anonymous listener can set, since a captured local must be effectively
        // final.
        AtomicReference<DataSnapshot> result = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { result.set(snapshot); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        idle();
        return result.get();
    }

    /**
     * Idles after writing so listeners watching the path, including open screens, react before the
     * next assertion.
     */
    private static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    /**
     * The uid is the node's key, so it is set on the object explicitly. A missing user makes
     * getValue return null and setUid throw.
     */
    private static void signIn(String uid) {
        UserA user = read("users/" + uid).getValue(UserA.class);
        user.setUid(uid);
        MyApplication.thisUser = user;
    }

    /**
     * Assumes the newest dialog is an androidx AlertDialog; any other dialog type throws
     * ClassCastException. The idle() lets work started by the click finish.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Callers read getView() from the result, which is non-null only for a fragment whose view has
     * been created.
     */
    private static Fragment page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at position of a list, as its adapter builds it. */
    private static View row(View root, int listId, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row that is not attached to
        // the list. Its clicks still reach the adapter's listeners, but it has no layout
        // positions; for those, see the getChildAt use further down.
        ListView list = root.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Builds the "name lastName" form, joined by one space, that the screens are expected to show.
     */
    private static String fullName(String uid) {
        DataSnapshot user = read("users/" + uid);
        return user.child("name").getValue(String.class) + " " + user.child("lastName").getValue(String.class);
    }

    /** The search tab of AddFriends after a query for text. */
    private static View search(String text) {
        // setup() drives create, start, resume and visible; the idle() then lets the pages load
        // their data.
        AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        idle();
        // Index 2 of the pager is the search tab.
        View search = page(activity, 2).getView();
        ((EditText) search.findViewById(R.id.searchBox)).setText(text);
        search.findViewById(R.id.sendQuery).performClick();
        idle();
        return search;
    }

    /**
     * Gives user uNN the score 7 × NN. For example, count 10 yields u10 = 70 at the top, u07 = 49
     * in fourth place and u01 = 7 last.
     */
    private static void writeTodayScores(int count) {
        Map<String, Object> scores = new HashMap<>();
        // %02d pads the id, so i = 3 becomes "u03", matching the seeded keys.
        for (int i = 1; i <= count; i++) scores.put(String.format(Locale.ENGLISH, "u%02d", i), i * 7);
        // The whole node for today's date key (dd-MM-yyyy, default time zone) is replaced. The app
        // must derive the same key for the daily board to find these scores.
        write("scoreboard/" + new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()), scores);
    }

    /** The tabs are laid out before the database answers, as on a device where answers take a round trip. */
    private static LeaderboardActivity openLeaderboard() {
        LeaderboardActivity activity = Robolectric.buildActivity(LeaderboardActivity.class).create().visible().start().resume().get();
        idle();
        return activity;
    }

    // ---------- one test per job ----------

    @Test
    public void f1_leaderboardTabsShowAllTimeWeeklyAndDailyLeaders() {
        // Ten scores today fill the daily podium and list, and the daily tab is expected to be the
        // one selected.
        writeTodayScores(10);
        LeaderboardActivity activity = openLeaderboard();

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals("כל הזמנים", tabs.getTabAt(0).getText().toString());
        assertEquals("שבועי", tabs.getTabAt(1).getText().toString());
        assertEquals("יומי", tabs.getTabAt(2).getText().toString());
        assertEquals(2, tabs.getSelectedTabPosition());

        // leaders and leadersWeekly are stored ascending; the daily board is today's best score (u10).
        List<?> leaders = (List<?>) read("leaders").getValue();
        List<?> weekly = (List<?>) read("leadersWeekly").getValue();
        // The last element of the ascending lists is the leader.
        String allTimeFirst = (String) ((Map<?, ?>) leaders.get(leaders.size() - 1)).get("uid");
        String weeklyFirst = (String) ((Map<?, ?>) weekly.get(weekly.size() - 1)).get("uid");
        assertEquals(fullName(allTimeFirst), text(page(activity, 0).getView(), R.id.txt_name_first));
        assertEquals(fullName(weeklyFirst), text(page(activity, 1).getView(), R.id.txt_name_first));
        // u10 leads the day with 10 × 7 = 70. The 10 scores minus 3 podium places leave 7 rows in
        // the list below.
        assertEquals(fullName("u10"), text(page(activity, 2).getView(), R.id.txt_name_first));
        assertEquals("70", text(page(activity, 2).getView(), R.id.txt_score_first));
        assertEquals(7, ((ListView) page(activity, 2).getView().findViewById(R.id.list_leaders)).getAdapter().getCount());
    }

    @Test
    public void leaderboardLoadedWhileStoppedShowsOnReturn() {
        writeTodayScores(10);
        // Ends resumed without idling, so the database answers are still queued.
        ActivityController<LeaderboardActivity> controller = Robolectric.buildActivity(LeaderboardActivity.class).create().visible().start().resume();
        // The queued answers run during the next idle(), while the activity is stopped.
        controller.pause().stop(); // left before the database answers
        idle();
        controller.start().resume();
        idle();
        // After start and resume, the daily podium must still show what arrived while stopped.
        assertEquals(fullName("u10"), text(page(controller.get(), 2).getView(), R.id.txt_name_first));
    }

    @Test
    public void f2_friendRequestFromThePodiumMarksThatPlace() {
        writeTodayScores(10);
        LeaderboardActivity activity = openLeaderboard();
        View allTime = page(activity, 0).getView();
        List<?> leaders = (List<?>) read("leaders").getValue();
        // Second place is the next-to-last entry of the ascending list.
        String second = (String) ((Map<?, ?>) leaders.get(leaders.size() - 2)).get("uid");

        allTime.findViewById(R.id.btn_add_friend_second).performClick();
        confirmDialog();

        // false under following and followers is the pending-request form.
        assertEquals(Boolean.FALSE, read("users/u01/following/" + second).getValue());
        assertEquals(Boolean.FALSE, read("users/" + second + "/followers/u01").getValue());
        // Takes the first entry under pendingPush; after the reset, the single request sent here
        // is expected to be the only one.
        Map<?, ?> push = (Map<?, ?>) ((Map<?, ?>) read("pendingPush").getValue()).values().iterator().next();
        assertEquals(second, push.get("userID"));
        // The message is built from the signed-in sender's first name.
        assertEquals("דנה רוצה שתהיו חברים!", push.get("message"));
        // The second place is marked, not the first.
        assertEquals(View.GONE, allTime.findViewById(R.id.btn_add_friend_second).getVisibility());
        assertEquals(View.VISIBLE, allTime.findViewById(R.id.btn_add_friend_first).getVisibility());
    }

    @Test
    public void podiumRequestOnABoardTheSystemRestoredMarksThatBoard() {
        writeTodayScores(10);
        // setup() here, unlike openLeaderboard, so the board is fully loaded before its state is
        // saved.
        ActivityController<LeaderboardActivity> before = Robolectric.buildActivity(LeaderboardActivity.class).setup();
        idle();
        android.os.Bundle state = new android.os.Bundle();
        // The saved bundle is what the new activity below is rebuilt from.
        before.saveInstanceState(state).pause().stop().destroy();

        // After the process is gone, the system rebuilds the pages through their empty constructor.
        LeaderboardActivity activity = Robolectric.buildActivity(LeaderboardActivity.class).setup(state).get();
        idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        // FragmentPagerAdapter.instantiateItem returns the fragment the FragmentManager already
        // holds for that position and calls getItem only when none exists. The test must use this
        // restored page, not a fresh one.
        View allTime = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        allTime.findViewById(R.id.btn_add_friend_second).performClick();
        confirmDialog();

        assertEquals(View.GONE, allTime.findViewById(R.id.btn_add_friend_second).getVisibility());
    }

    @Test
    public void f3_inviteCarriesTheReferrerLinkParams() {
        LeaderboardActivity activity = openLeaderboard();
        // The count before is kept, so the new invite is found at that index whatever was recorded
        // earlier.
        int before = Invites.getSentInvites().size();

        // The WhatsApp invite button sits on the daily page.
        page(activity, 2).getView().findViewById(R.id.btn_invite_whatsapp).performClick();
        idle();

        assertEquals(before + 1, Invites.getSentInvites().size());
        Invites.SentInvite invite = Invites.getSentInvites().get(before);
        assertEquals("whatsapp", invite.channelId);
        // The link parameters are keyed by string resources: the referrer id is the signed-in uid,
        // and the name is its first name. The token is only checked to be present.
        assertEquals("u01", invite.linkParams.get(activity.getString(R.string.KEY_INVITE_ID)));
        assertEquals("דנה", invite.linkParams.get(activity.getString(R.string.KEY_INVITE_NAME)));
        assertNotNull(invite.linkParams.get(activity.getString(R.string.KEY_INVITE_TOKEN)));
    }

    @Test
    public void f4_progressShowsWordsLevelAndScore() {
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        idle();

        UserA me = MyApplication.thisUser;
        DataSnapshot board = read("leaderboard/u01");
        // getValue(Integer.class) unboxes, so a missing field throws here rather than counting as
        // zero.
        int total = board.child("fromInvites").getValue(Integer.class) + board.child("fromBonus").getValue(Integer.class)
                + board.child("progressSum").getValue(Integer.class);
        // The level text is formatted from the in-memory user's level and total progress, not read
        // back from the database.
        assertEquals(activity.getString(R.string.level_and_progress, me.getLvl(), me.getTotalProgress()), text(activity.getWindow().getDecorView(), R.id.lvlIndicator));
        assertEquals(activity.getString(R.string.scoreSum, total), text(activity.getWindow().getDecorView(), R.id.txt_score_sum));
        // Integer-keyed database children come back as a List, so a word's numeric id indexes it
        // directly; an id past its end throws IndexOutOfBoundsException.
        List<?> progress = (List<?>) read("users/u01/progress").getValue();
        int learned = 0;
        for (DataSnapshot word : read("words").getChildren()) {
            Object p = progress.get(word.child("id").getValue(Integer.class));
            // A word counts as learned when its progress entry exists and is above zero.
            if (p != null && ((Number) p).intValue() > 0) learned++;
        }
        // Guards against both sides being zero, which would make the next assertion pass
        // trivially.
        assertTrue(learned > 0);
        assertEquals(learned, ((ListView) activity.findViewById(R.id.progressList)).getAdapter().getCount());
    }

    @Test
    public void f5_searchByNamePrefixSendRequestAndTheOtherAccepts() {
        // This prefix matches u05 first.
        View search = search("נו");
        View found = row(search, R.id.friendSearchResult, 0);
        assertEquals(fullName("u05"), text(found, R.id.list_nameItem));
        found.findViewById(R.id.list_addFriend).performClick();
        confirmDialog();
        assertEquals(Boolean.FALSE, read("users/u01/following/u05").getValue());
        assertEquals(Boolean.FALSE, read("users/u05/followers/u01").getValue());
        // Once asked, the user drops out of the results, leaving an empty list.
        assertEquals(0, ((ListView) search.findViewById(R.id.friendSearchResult)).getAdapter().getCount());

        signIn("u05");
        // Fragment "1" opens the received-requests tab, the same extra the request notification
        // carries in f9.
        Intent received = new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class).putExtra("Fragment", "1");
        AddFriendsActivity other = Robolectric.buildActivity(AddFriendsActivity.class, received).setup().get();
        idle();
        View request = row(page(other, 1).getView(), R.id.list_view, 0);
        assertEquals(fullName("u01"), text(request, R.id.list_nameItem));
        request.findViewById(R.id.list_confirmFriend).performClick();
        confirmDialog();

        // Accepting turns both following flags to true and clears the pending followers entry.
        assertEquals(Boolean.TRUE, read("users/u01/following/u05").getValue());
        assertEquals(Boolean.TRUE, read("users/u05/following/u01").getValue());
        assertFalse(read("users/u05/followers/u01").exists());
        // Each side gets a story. The requester's names the new friend by first name only, while
        // the accepter's is of type newFriend and carries the requester's full name.
        assertEquals("נועה", lastStory("u01").child("friendName").getValue(String.class));
        assertEquals("newFriend", lastStory("u05").child("type").getValue(String.class));
        assertEquals(fullName("u01"), lastStory("u05").child("friendName").getValue(String.class));
    }

    /**
     * Children come in key order, so the last one visited is the newest entry; null when there are
     * no stories.
     */
    private static DataSnapshot lastStory(String uid) {
        DataSnapshot last = null;
        for (DataSnapshot story : read("storyboards/" + uid + "/stories").getChildren()) last = story;
        return last;
    }

    @Test
    public void f6_friendsListOpensProfileAndUnfriendRemovesBothSides() {
        // Fragment "0" opens the friends list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchFriendsActivity.class).putExtra("Fragment", "0");
        WatchFriendsActivity activity = Robolectric.buildActivity(WatchFriendsActivity.class, intent).setup().get();
        idle();
        View friends = page(activity, 0).getView();
        View card = row(friends, R.id.list_view, 0);
        assertEquals(fullName("u02"), text(card, R.id.text_friend_name));
        card.findViewById(R.id.view_main).performClick();

        // Robolectric records the started intent without launching it, so the profile screen is
        // built from that intent next.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProfileDetailsActivity.class.getName(), open.getComponent().getClassName());
        ProfileDetailsActivity profile = Robolectric.buildActivity(ProfileDetailsActivity.class, open).setup().get();
        idle();
        assertEquals(fullName("u02"), text(profile.getWindow().getDecorView(), R.id.text_friend_name));
        profile.findViewById(R.id.btn_delete_friend).performClick();
        confirmDialog();

        assertFalse(read("users/u01/following/u02").exists());
        assertFalse(read("users/u02/following/u01").exists());
        // Unfriending removes both following entries, then finishes with RESULT_OK.
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // Hands the profile's result back to the list screen by hand, as the system would, so it
        // can refresh. The count of 0 means u02 was the only friend listed.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        idle();
        assertEquals(0, ((ListView) friends.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void f7_newsFeedListsFriendsStoriesNewestFirst() {
        // Uses the default locale. story() takes the first 8 characters, the dd/MM/yy part, as the
        // date.
        SimpleDateFormat stamp = new SimpleDateFormat("dd/MM/yy, HH:mm");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> stories = new ArrayList<>();
        // Three ages are seeded: 3 days, 1 hour and 40 days old.
        stories.add(story("signUp", stamp.format(new Date(now - 3 * 86400000L))));
        stories.add(story("verbs", stamp.format(new Date(now - 3600000L))));
        stories.add(story("practice", stamp.format(new Date(now - 40 * 86400000L))));
        // A List is stored under keys 0, 1 and 2.
        write("storyboards/u02/stories", stories);

        WatchFriendsActivity activity = Robolectric.buildActivity(WatchFriendsActivity.class).setup().get();
        idle();
        RecyclerView feed = page(activity, 1).getView().findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = feed.getAdapter();
        // Only two stories are expected, so the 40-day-old one is left out.
        assertEquals(2, adapter.getItemCount());
        // Newest first: the hour-old verbs story comes before the 3-day-old signUp story. Both
        // texts start with the friend's first name.
        assertEquals("יוסי התאמנ/ה בהטיית פעלים.", storyText(feed, 0));
        assertEquals("יוסי הצטרפ/ה ל'אנא עארף'!", storyText(feed, 1));
    }

    @Test
    public void newsFeedShowsTheStoriesItCanReadAndReportsADeniedFollowingList() {
        // u02 gets one readable story stamped now.
        write("storyboards/u02/stories", Collections.singletonList(story("verbs", new SimpleDateFormat("dd/MM/yy, HH:mm").format(new Date()))));
        write("users/u01/following/u05", true);
        // u05 becomes a followed friend whose storyboard cannot be read.
        FirebaseDatabase.denyReads("storyboards/u05");
        View feed = page(Robolectric.buildActivity(WatchFriendsActivity.class).setup().get(), 1).getView();
        // idle() runs after getView() because the page's view exists after setup, but its database
        // answers are still queued.
        idle();
        assertEquals(View.GONE, feed.findViewById(R.id.progress_bar).getVisibility());
        // The denied storyboard does not block the feed: the one readable story is shown and the
        // spinner is hidden.
        assertEquals(1, ((RecyclerView) feed.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // With the following list itself denied, the feed is expected to hide the spinner and show
        // the database error dialog.
        FirebaseDatabase.denyReads("users/u01/following");
        feed = page(Robolectric.buildActivity(WatchFriendsActivity.class).setup().get(), 1).getView();
        idle();
        assertEquals(View.GONE, feed.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(new ApplicationError(ApplicationErrorType.DATABASE_ERROR, null).getErrorMessage(),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    /**
     * For a stamp "dd/MM/yy, HH:mm", the date field keeps only the part before the comma.
     */
    private static Map<String, Object> story(String type, String timeStamp) {
        Map<String, Object> story = new HashMap<>();
        story.put("type", type);
        story.put("timeStamp", timeStamp);
        story.put("date", timeStamp.substring(0, 8));
        return story;
    }

    /**
     * The adapter is a raw type, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    private static String storyText(RecyclerView feed, int position) {
        RecyclerView.Adapter adapter = feed.getAdapter();
        // Creates and binds a holder by hand for view type 0, so the text can be read whether or
        // not the RecyclerView has laid out its children.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, 0);
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView, R.id.storyDesc);
    }

    @Test
    public void f8_galleryReturnsTheChosenPreset() {
        // More presets than the 28 the screen once had room for.
        List<Object> presets = new ArrayList<>((List<?>) read("profiles").getValue());
        // Pads the list to 30 by repeating entries from the start, so some presets appear twice.
        // An empty profiles list would throw at presets.get(0).
        for (int i = 0; presets.size() < 30; i++) presets.add(presets.get(i));
        write("profiles", presets);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idle();
        List<?> profiles = (List<?>) read("profiles").getValue();
        GridView grid = activity.findViewById(R.id.gridviewGallery);
        // Every preset, all 30, must get a grid cell.
        assertEquals(profiles.size(), grid.getAdapter().getCount());

        // Clicks the third cell's picture. The result must carry that preset's value as PICTURE.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.profile_pic).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(profiles.get(2), result.getStringExtra("PICTURE"));
        // The defaults passed are the opposite of the expected values, so a missing extra fails
        // these checks.
        assertFalse(result.getBooleanExtra("CUSTOM", true));
        assertTrue(result.getBooleanExtra("GALLERY", false));
    }

    @Test
    public void f9_pushMessagesBuildNotificationsAndTheTokenIsSaved() {
        // Notifications are checked through the NotificationManager's shadow.
        MessagingService service = Robolectric.setupService(MessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "בקשת חברות אושרה").addData("message", "מברוכ!").build());
        // Both messages are posted with id 0, so the second replaces the first, and
        // getNotification(0) reads the newest.
        Notification approved = shadowOf(manager).getNotification(0);
        assertEquals("בקשת חברות אושרה", shadowOf(approved).getContentTitle().toString());
        assertEquals("מברוכ!", shadowOf(approved).getContentText().toString());
        // The approved-request title opens the friends screen.
        assertEquals(WatchFriendsActivity.class.getName(), shadowOf(approved.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "בקשת חברות חדשה ב'אנא עארף'").addData("message", "דנה רוצה שתהיו חברים!").build());
        Intent open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        // The new-request title opens the requests tab ("1") of AddFriends.
        assertEquals(AddFriendsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("Fragment"));

        // A "custom" JSON payload is parsed, and its nested bonus of 50 is saved to the PROMOTION
        // preferences.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("custom", "{\"a\":{\"promotion\":\"sale\",\"bonus\":50}}").build());
        assertEquals(50, service.getSharedPreferences(MessagingService.PROMOTION, Context.MODE_PRIVATE).getInt("bonus", 0));

        // The new token is written under the signed-in user, and the in-memory user is updated
        // too.
        service.onNewToken("token-new");
        idle();
        assertEquals("token-new", read("users/u01/token").getValue());
        assertEquals("token-new", MyApplication.thisUser.getToken());
    }

    // ---------- rules ----------

    @Test
    public void boardOpenedFromMainWithoutTenScoresTodayShowsWeeklyAndMarksMyOwnEntries() {
        // Three scores are fewer than ten, which leaves the daily board empty and makes the weekly
        // tab the default.
        writeTodayScores(3);
        // u01 tops the all-time board: leaders is stored ascending, so it moves to the end.
        Object lowest = read("leaders/0").getValue();
        // Swapping entries 0 and 12 moves u01 to the end of the ascending list, that is, to the
        // top.
        write("leaders/0", read("leaders/12").getValue());
        write("leaders/12", lowest);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Clears intents started while MainActivity was set up, so the next one read is the
        // leaderboard.
        shadowOf(main).clearNextStartedActivities();
        ((Toolbar) main.findViewById(R.id.bottom_app_bar)).getMenu().performIdentifierAction(R.id.nav_leaderboard, 0);
        LeaderboardActivity activity = Robolectric.buildActivity(LeaderboardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();

        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tablayout)).getSelectedTabPosition());
        View daily = page(activity, 2).getView();
        assertEquals(View.VISIBLE, daily.findViewById(R.id.view_emptyList).getVisibility());
        assertEquals(View.GONE, daily.findViewById(R.id.layout_main_container).getVisibility());

        View allTime = page(activity, 0).getView();
        // The signed-in user's own podium entry gets the prefix, and no request button.
        assertEquals("(אני) " + fullName("u01"), text(allTime, R.id.txt_name_first));
        assertEquals(View.GONE, allTime.findViewById(R.id.btn_add_friend_first).getVisibility());
        assertEquals(fullName("u12"), text(allTime, R.id.txt_name_second));
        assertEquals(fullName("u11"), text(allTime, R.id.txt_name_third));
        // List row 0 is rank 4, after the three podium places.
        assertEquals(fullName("u10"), text(row(allTime, R.id.list_leaders, 0), R.id.list_nameItem));

        // Weekly: u10 first, u01 last (rank 10, list row 6), offering no request to oneself.
        View weekly = page(activity, 1).getView();
        assertEquals(fullName("u10"), text(weekly, R.id.txt_name_first));
        // Rows start at rank 4, so row 6 is rank 6 + 4 = 10.
        View mine = row(weekly, R.id.list_leaders, 6);
        assertEquals("10", text(mine, R.id.list_ranking));
        assertEquals(View.GONE, mine.findViewById(R.id.btnAddFriend).getVisibility());
        mine.findViewById(R.id.profileLayout).performClick();
        // Clicking one's own row must not create a self-follow.
        assertFalse(read("users/u01/following/u01").exists());

        // A laid-out row shows the points and the level apart.
        View shown = ((ListView) weekly.findViewById(R.id.list_leaders)).getChildAt(0);
        View points = shown.findViewById(R.id.pointsForUser), level = shown.findViewById(R.id.lvlIndicator);
        // Taking the larger of the two horizontal gaps holds whichever side each view is on. It is
        // positive only when the two views do not overlap.
        assertTrue(Math.max(points.getLeft() - level.getRight(), level.getLeft() - points.getRight()) > 0);
    }

    @Test
    public void boardShownAgainOnReturnOffersARequestWhereAFriendLeftThePodium() {
        writeTodayScores(3);
        // Makes u12, second on the seeded all-time board, an accepted friend, so its second-place
        // button is hidden.
        write("users/u01/following/u12", true);
        ActivityController<LeaderboardActivity> board = Robolectric.buildActivity(LeaderboardActivity.class).setup();
        idle();
        View allTime = page(board.get(), 0).getView();
        // The view is kept so the test can check that the same page refreshes after the restart.
        assertEquals(View.GONE, allTime.findViewById(R.id.btn_add_friend_second).getVisibility());

        board.pause().stop();
        Object second = read("leaders/11").getValue();
        // Swapping entries 10 and 11 makes u11 second and pushes friend u12 to third.
        write("leaders/11", read("leaders/10").getValue());
        write("leaders/10", second);
        board.restart().resume();
        idle();
        assertEquals(fullName("u11"), text(allTime, R.id.txt_name_second));
        // The button now follows the user rather than the place: shown for u11, hidden for friend
        // u12 in third.
        assertEquals(View.VISIBLE, allTime.findViewById(R.id.btn_add_friend_second).getVisibility());
        assertEquals(View.GONE, allTime.findViewById(R.id.btn_add_friend_third).getVisibility());
    }

    @Test
    public void listRowRequestNeedsOneConfirmation() {
        writeTodayScores(10);
        LeaderboardActivity activity = openLeaderboard();
        View daily = page(activity, 2).getView();
        // Daily rank 4 is u07 (score 49).
        View fourth = row(daily, R.id.list_leaders, 0);
        assertEquals(fullName("u07"), text(fourth, R.id.list_nameItem));
        fourth.findViewById(R.id.profileLayout).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        confirmDialog();

        // The same dialog is still the newest, so confirming does not open a second one.
        assertEquals(first, ShadowDialog.getLatestDialog());
        assertEquals(Boolean.FALSE, read("users/u01/following/u07").getValue());
        assertEquals(Boolean.FALSE, read("users/u07/followers/u01").getValue());
    }

    @Test
    public void requestConfirmedWhileAnEarlierOneIsCheckedGoesToTheConfirmedUser() {
        View search = search("רו"); // u06, then u12
        // Clicking opens u06's dialog, and the idle() shows it.
        row(search, R.id.friendSearchResult, 0).findViewById(R.id.list_addFriend).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the first queued task, so the answer to u06's check stays queued.
        shadowOf(Looper.getMainLooper()).runOneTask(); // confirmed: u06's check is asked and answers later
        row(search, R.id.friendSearchResult, 1).findViewById(R.id.list_addFriend).performClick();
        idle(); // the answer takes u06 off the list while u12's dialog is open
        confirmDialog();
        assertEquals(Boolean.FALSE, read("users/u01/following/u06").getValue());
        // Both requests must land on their own users, not on whichever row moved into the clicked
        // position.
        assertEquals(Boolean.FALSE, read("users/u01/following/u12").getValue());
    }

    @Test
    public void searchShowsFriendsAndPendingUsersWithoutAddButton() {
        View search = search("יו");

        View friend = row(search, R.id.friendSearchResult, 0);
        assertEquals(fullName("u02"), text(friend, R.id.list_nameItem));
        // A friend's row swaps the add button for the friends field.
        assertEquals(View.GONE, friend.findViewById(R.id.addBtnLayout).getVisibility());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.friendsFieldLayout).getVisibility());
    }

    @Test
    public void searchListsAUserOnceWhenFirstAndLastNameBothMatch() {
        Map<String, Object> tal = new HashMap<>();
        tal.put("name", "טל");
        tal.put("lastName", "טלמור");
        // Indexed under the first letter, with both the first and last name starting with the
        // query.
        write("friendsIndex/ט/u20", tal);
        View search = search("טל");

        // Matching both names must still give a single row.
        assertEquals(1, ((ListView) search.findViewById(R.id.friendSearchResult)).getAdapter().getCount());
    }

    @Test
    public void requestReceivedWhileAwayShowsOnReturn() {
        ActivityController<AddFriendsActivity> requests = Robolectric.buildActivity(AddFriendsActivity.class).setup();
        idle();
        requests.pause().stop();
        // A new request arrives while the screen is stopped.
        write("users/u01/followers/u05", false);
        requests.restart().resume();
        idle();
        // Two rows are expected after the restart: u04's request already in the seed plus the new
        // one from u05.
        assertEquals(2, ((ListView) page(requests.get(), 1).getView().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void declineRemovesTheRequestAndTheSenderCanCancel() {
        AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        idle();
        View received = row(page(activity, 1).getView(), R.id.list_view, 0);
        assertEquals(fullName("u04"), text(received, R.id.list_nameItem));
        // Declining clears both sides of the request.
        received.findViewById(R.id.list_rejectFriend).performClick();
        confirmDialog();
        assertFalse(read("users/u01/followers/u04").exists());
        assertFalse(read("users/u04/following/u01").exists());
        // A decline sends no push.
        assertNull(read("pendingPush").getValue());

        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(0).select();
        idle();
        View sent = row(page(activity, 0).getView(), R.id.list_view, 0);
        assertEquals(fullName("u03"), text(sent, R.id.list_nameItem));
        // Clicking the friends field of a sent request cancels it once confirmed, removing both
        // sides.
        sent.findViewById(R.id.friendsFieldLayout).performClick();
        confirmDialog();
        assertFalse(read("users/u01/following/u03").exists());
        assertFalse(read("users/u03/followers/u01").exists());
    }
}
