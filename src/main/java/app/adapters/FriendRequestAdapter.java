/*
 * Renders a list of users either as friend requests the current user received or as requests the
 * current user sent, and turns taps into Realtime Database writes. getView binds each row and,
 * depending on the request type, wires the confirm and reject buttons or the cancel field to
 * confirmation dialogs. Each dialog's positive button runs approve, reject or cancel. These update
 * both users' following and followers entries, show a toast and finally call FriendChangeListener
 * so the owner can react. Rows are tagged with their position, and every action reads that
 * position back from the tapped view to look the user up in the shared items list, using
 * MyApplication.thisUser as the current user.
 */
package app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.FCMaddFriendPush;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.Pojos.StoryType;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ViewComponents.BoldFont;
import com.melveRio.anaAref.ViewComponents.MyTextView;

import java.util.List;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

public class FriendRequestAdapter extends ArrayAdapter<UserA> {
    private Context context;
    /**
     * The same list handed to the superclass; getCount, getView and the actions index into it
     * directly, so positions read from view tags only match the right user while this list is
     * unchanged.
     */
    private List<UserA> items = null;
    /**
     * Expected to be "RECEIVED" or "SENT"; any other value leaves rows as inflated with no action
     * listeners, and null makes getView throw.
     */
    private String requestType;
    /**
     * Called right after the database writes are issued, not after they finish, since setValue and
     * removeValue complete asynchronously.
     */
    private FriendChangeListener listener;

    public FriendRequestAdapter(Context context, List<UserA> items, String requestType, FriendChangeListener listener) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.requestType = requestType;
        this.listener = listener;
    }

    /**
     * Receives the user whose request was just approved, rejected or cancelled.
     */
    public interface FriendChangeListener {
        void onFriendChanged(UserA user);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final FriendRequestViewHolder holder;

        // Child views are inflated and looked up only for a fresh row; recycled rows reuse the
        // holder stored in their tag, so the bold typeface is set once per inflated row.
        if (convertView == null) {
            holder = new FriendRequestViewHolder();
            // The adapter's context must be an Activity, otherwise this cast throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_friend_requests, parent, false);

            holder.nameText = convertView.findViewById(R.id.list_nameItem);
            holder.profileImage = convertView.findViewById(R.id.userProfile);
            holder.confirmButton = convertView.findViewById(R.id.list_confirmFriend);
            holder.rejectButton = convertView.findViewById(R.id.list_rejectFriend);
            holder.alreadyFriendsText = convertView.findViewById(R.id.alreadyFriends);
            holder.requestsButtonLayout = convertView.findViewById(R.id.requestsBtnLayout);
            holder.friendsFieldLayout = convertView.findViewById(R.id.friendsFieldLayout);

            Typeface boldFont = BoldFont.getInstance(context).getTypeface();
            holder.nameText.setTypeface(boldFont);
            convertView.setTag(holder);

        } else {
            holder = (FriendRequestViewHolder) convertView.getTag();
        }

        final UserA currentItem = items.get(position);
        holder.nameText.setText(currentItem.getFullName());

        Glide.with(context).load(currentItem.getProfilePic()).into(holder.profileImage);

        // Listeners are reassigned on every bind so a recycled row never acts on the user it
        // showed before.
        holder.profileImage.setOnClickListener (v -> showProfileDialog(currentItem, v));

        // The position is stored on each clickable view so the handlers can read it back from
        // whichever view was tapped.
        holder.confirmButton.setTag(position);
        holder.rejectButton.setTag(position);
        holder.friendsFieldLayout.setTag(position);

        if (requestType.equals("RECEIVED")) {
            holder.friendsFieldLayout.setVisibility(View.GONE);
            holder.requestsButtonLayout.setVisibility(View.VISIBLE);

            // One listener serves both buttons; showRequestActions tells them apart by comparing
            // the tapped view with the holder's buttons.
            View.OnClickListener requestAction = baseButton -> {
                showRequestActions(holder, currentItem, baseButton);
            };

            holder.confirmButton.setOnClickListener(requestAction);
            holder.rejectButton.setOnClickListener(requestAction);

        } else if (requestType.equals("SENT")) {
            // Sent requests reuse the friends field as a cancel-request control, and the view in
            // the layout must be a MyTextView for the font cast that follows.
            holder.alreadyFriendsText.setText("בטל בקשה");
            ((MyTextView) holder.alreadyFriendsText).applyFont(context, "bold");
            holder.friendsFieldLayout.setOnClickListener(v -> showRemoveFriendDialog(v));
        }

        return convertView;
    }

    private void showProfileDialog (UserA currentItem, View view) {
        // declare dialog and create access to system window
        final Dialog dialog = new Dialog(getContext());
        // requestFeature has to run before any content is added to the dialog, which is why it
        // comes before the image is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // create the parameters
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(800, 800);
        // The image is a fixed 800 by 800 pixel square centered in the dialog.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // create the imageView that the picture will be displayed in
        final ImageView dialogImage = new ImageView(context);
        dialogImage.setLayoutParams(params);

        // load the image and put it in the ImageView. if unsuccessful inform the user and do nothing
        Glide.with(context).load(currentItem.getProfilePic()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                dialog.cancel();
                Toast.makeText(context, "לא ניתן להציג תמונת משתמש כרגע", Toast.LENGTH_SHORT).show();
                // Returning false lets Glide carry on with its default handling of the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // set the image to show and display it
                dialog.addContentView(dialogImage, params);
                dialog.show();
                // Returning false lets Glide still place the drawable into dialogImage.
                return false;
            }
        }).into(dialogImage);
    }

    private void showRequestActions (FriendRequestViewHolder holder, UserA currentItem, View v) {
        // The position comes from the tag set in getView; it is captured here and used when the
        // positive button is pressed, so it indexes the list as it is at that moment.
        final Integer position = (Integer) v.getTag();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setNegativeButton(R.string.action_cancel, (dialog, which) -> dialog.dismiss());

        // Identity comparison against the holder's buttons decides which dialog to build; a view
        // matching neither shows nothing.
        if (v == holder.confirmButton) {
            // ask user to confirm friend request
            builder.setMessage("האם ברצונך לאשר את בקשת החברות של " + currentItem.getFullName() + "?\n(הודעה על בחירתך תועבר למשתמש)").setPositiveButton("אישור הבקשה", (dialog, which) -> approveRequestConfirmed(position, dialog, which));
            MyAlerts.showAlertPosAndNeg(context, builder);

        } else if (v == holder.rejectButton) {
            // ask user to confirm dismissing the friend request
            builder.setMessage("האם ברצונך לדחות את בקשת החברות של " + currentItem.getFullName() + "?\n(הודעה על כך לא תועבר למשתמש)").setPositiveButton("דחיית הבקשה", (dialog, which) -> rejectRequestConfirmed(position, dialog, which));
            MyAlerts.showAlertPosAndNeg(context, builder);
        }
    }

    /**
     * A pending request from another user is stored as that user in our followers and us in their
     * following, and approving turns it into mutual following with no followers entries left. For
     * example, if B asked A, afterwards A.following[B] and B.following[A] are true and
     * A.followers[B] and B.followers[A] are cleared.
     */
    private void approveRequest(Integer position) {
        UserA currentItem = items.get(position);
        String newFriendId = currentItem.getUid();

        // accept the request: both users follow each other and the pending followers entries are removed
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        // The four writes are separate calls, not one combined update, and each completes
        // asynchronously.
        database.child("users").child(MyApplication.thisUser.getUid()).child("following")
                .child(newFriendId).setValue(true);
        database.child("users").child(MyApplication.thisUser.getUid()).child("followers")
                .child(newFriendId).removeValue();
        database.child("users").child(newFriendId).child("following")
                .child(MyApplication.thisUser.getUid()).setValue(true);
        database.child("users").child(newFriendId).child("followers")
                .child(MyApplication.thisUser.getUid()).removeValue();

        Toast.makeText(getContext(), "אתה ו" + currentItem.getName() + " חברים עכשיו", Toast.LENGTH_LONG).show();
        // update firebase analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Tags analytics with the current user's id before logging the approval event, which
        // carries no parameters.
        mFirebaseAnalytics.setUserId(MyApplication.thisUser.getUid());
        mFirebaseAnalytics.logEvent("friend_request_approved", null);

        // send a push message to user approving the request and updating it
        // that we are now Friends
        String message = "מברוכ! את/ה ו" + MyApplication.thisUser.getName() + " עכשיו חברים";
        // The push notification is addressed by the new friend's uid, with the title and message
        // set before sending.
        FCMaddFriendPush confirmation = new FCMaddFriendPush(newFriendId);
        confirmation.setMessage(message).setTitle("בקשת חברות אושרה").SendPushMessage();

        // update stories for both users
        Story newStoryItem = new Story(StoryType.newFriend);
        // Our storyboard names the friend by full name, while the friend's storyboard gets a
        // second Story object naming us by getName; each is pushed under a generated key.
        newStoryItem.setFriendName(currentItem.getFullName());
        database.child("storyboards").child(MyApplication.thisUser.getUid())
                .child("stories").push().setValue(newStoryItem);
        newStoryItem = new Story(StoryType.newFriend);
        newStoryItem.setFriendName(MyApplication.thisUser.getName());
        database.child("storyboards").child(newFriendId)
                .child("stories").push().setValue(newStoryItem);

        // notify the listener about the handled request
        listener.onFriendChanged(currentItem);
    }

    /**
     * Runs the approval first, then dismisses the dialog; the button id is not used.
     */
    private void approveRequestConfirmed(Integer position, DialogInterface dialog, int id) {
        approveRequest(position);
        dialog.dismiss();
    }

    /**
     * Rejecting clears both halves of the pending request, our followers entry for the requester
     * and their following entry for us, without creating any friendship, push or story.
     */
    private void rejectRequest(Integer position) {
        String newFriendId = items.get(position).getUid();
        String newFriendName = items.get(position).getName();

        // remove the request entries from the database
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        database.child("users").child(MyApplication.thisUser.getUid()).child("followers")
                .child(newFriendId).removeValue();
        database.child("users").child(newFriendId).child("following")
                .child(MyApplication.thisUser.getUid()).removeValue();

        Toast.makeText(getContext(), "דחית את בקשת החברות של " + newFriendName, Toast.LENGTH_LONG).show();
        // notify the listener about the handled request
        UserA removedFriend = items.get(position);
        listener.onFriendChanged(removedFriend);
    }

    /**
     * Same order as approval: act on the request, then dismiss.
     */
    private void rejectRequestConfirmed(Integer position, DialogInterface dialog, int id) {
        rejectRequest(position);
        dialog.dismiss();
    }

    /**
     * Builds the cancel confirmation for a sent request, reading the row position from the tapped
     * friends field's tag.
     */
    private void showRemoveFriendDialog(View v) {
        final Integer position = (Integer) v.getTag();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setMessage("האם את/ה בטוח/ה שברצונך לבטל את בקשת החברות? (הודעה על כך לא תישלח למשתמש).")
                .setPositiveButton("מחק בקשה", (dialog, which) -> removeFriendConfirmed(position, dialog, which))
                .setNegativeButton(R.string.action_cancel, (dialog, which) -> dialog.dismiss());
        MyAlerts.showAlertPosAndNeg(context,builder);
    }

    /**
     * A sent request mirrors a received one, being our following entry for the target and their
     * followers entry for us; removing both withdraws it.
     */
    private void removeFriend(Integer position) {
        String newFriendId = items.get(position).getUid();
        String newFriendName = items.get(position).getName();

        // remove the sent request entries from the database
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        database.child("users").child(MyApplication.thisUser.getUid()).child("following")
                .child(newFriendId).removeValue();
        database.child("users").child(newFriendId).child("followers")
                .child(MyApplication.thisUser.getUid()).removeValue();

        Toast.makeText(getContext(), "ביטלת את בקשת החברות אל " + newFriendName, Toast.LENGTH_LONG).show();
        // notify the listener about the cancelled request
        UserA removedFriend = items.get(position);
        listener.onFriendChanged(removedFriend);
    }

    /**
     * Unlike the other confirm handlers, this cancels the dialog before acting; the removal still
     * runs afterwards.
     */
    private void removeFriendConfirmed(Integer position, DialogInterface dialog, int id) {
        dialog.cancel();
        removeFriend(position);
    }



    /**
     * Holds a row's child views so recycled rows skip findViewById; kept in the row view's tag.
     */
    class FriendRequestViewHolder {
        TextView nameText;
        ImageView profileImage;
        ImageButton confirmButton;
        ImageButton rejectButton;
        TextView alreadyFriendsText;
        LinearLayout requestsButtonLayout;
        LinearLayout friendsFieldLayout;
    }


    @Override
    public int getCount() {
        // Reads the size from the same list that getView indexes.
        return items.size();
    }

    @Override
    public boolean isEnabled(int position){
        // Every row reports itself disabled, so the list gives no row selection or row clicks; the
        // image, buttons and friends field still take taps through their own listeners.
        return false;
    }

    @Override
    public long getItemId(int i) {
        // Returns the item's index through indexOf, so items equal under equals all get the first
        // match's index; for distinct items it equals the position.
        return items.indexOf(this.getItem(i));
    }
}
