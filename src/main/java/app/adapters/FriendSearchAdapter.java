/*
 * Shows user search results as list rows and lets the signed-in user send a friend request to
 * anyone who is not already a friend, or tap a non-friend's photo to see it enlarged. Tapping a
 * row's add button opens a confirm dialog that stores that row's user in selectedUser. Confirming
 * passes the stored user to sendFriendRequest, which reads the user's record from Firebase
 * Realtime Database once. If the record has a name, it writes follow entries for both users, sends
 * a push, logs an analytics event and tells the listener. Otherwise it hands the user to the
 * listener for removal and deletes their friendsIndex entries.
 */
package app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.ErrorHandler;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.FCMaddFriendPush;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.R;

import app.fragments.AddFriendsFragment;

import java.util.List;

public class FriendSearchAdapter extends ArrayAdapter<UserA>
{
    /**
     * Backing list passed to the ArrayAdapter superclass and also read directly by getCount,
     * getItem and getView; sendFriendRequest checks membership in it before any database work.
     */
    private List<UserA> users = null;
    private AddFriendsFragment.OnUserActionListener listener;

    /**
     * Written by showSendConfirm and read by onSendConfirmed, so only one pending confirmation is
     * tracked at a time.
     */
    private UserA selectedUser;
    private Context context;
    /**
     * Uid of the signed-in user; it keys the following and followers writes and is set as the
     * analytics user id.
     */
    private String currentUid;

    public FriendSearchAdapter(Context context, List<UserA> users, String currentUid, AddFriendsFragment.OnUserActionListener listener)
    {
        // The layout resource is 0 because getView inflates its own row layout instead of relying
        // on ArrayAdapter's default.
        super(context, 0, users);
        this.context = context;
        this.users = users;
        this.currentUid = currentUid;
        this.listener = listener;
    }

    private void removeFromFriendsIndex(UserA user)
    {
        // The listener is told first so the caller can drop the user; this adapter never edits
        // users itself.
        listener.onUserRemoved(user);
        Toast.makeText(context, "משתמש לא תקין - לא ניתן לשלוח בקשת חברות", Toast.LENGTH_SHORT).show();
        // remove from friends index if doesn't exist
        DatabaseReference ref =  FirebaseDatabase.getInstance().getReference();
        // friendsIndex is keyed by first character, then uid, and a user is listed under the first
        // letter of both names. For first name "Dana" and last name "Levi" this deletes
        // friendsIndex/D/uid and friendsIndex/L/uid. Both names must be non-empty for charAt(0).
        ref.child("friendsIndex").child(user.getName().charAt(0)+"").child(user.getUid()).removeValue();
        ref.child("friendsIndex").child(user.getLastName().charAt(0)+"").child(user.getUid()).removeValue();
    }

    private void sendFriendRequest(UserA user)
    {
        // The user comes from selectedUser, which was set when the dialog opened. The list can have
        // lost that user since then.
        if (!users.contains(user)){
            Toast.makeText(context, "משתמש לא תקין - לא ניתן לשלוח בקשת חברות", Toast.LENGTH_SHORT).show();
            return;
        }
        final String uid = user.getUid();
        if (uid == null) {
            Toast.makeText(context, "משתמש לא תקין - לא ניתן לשלוח בקשת חברות", Toast.LENGTH_SHORT).show();
            return;
        }
        // A single-value read, so the callback runs once and leaves no listener attached.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A name child under users/uid is what counts as proof the account still
                        // exists.
                        if (dataSnapshot.child("name").exists()) { // user is valid
                            String username = user.getName();
                            DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
                            // Two writes with value false: the sender's following map gets the
                            // recipient, and the recipient's followers map gets the sender.
                            ref.child("users").child(currentUid).child("following").child(uid).setValue(false);
                            ref.child("users").child(uid).child("followers").child(currentUid).setValue(false);
                            Toast.makeText(getContext(), "בקשת חברות נשלחה אל " + username, Toast.LENGTH_LONG).show();
                            //send push notification to update
                            FCMaddFriendPush pusher = new FCMaddFriendPush(uid);
                            // MyApplication.thisUser must already be set, since its name starts
                            // the push text.
                            pusher.setMessage(MyApplication.thisUser.getName() + " רוצה שתהיו חברים!");
                            pusher.SendPushMessage();

                            FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
                            fbAnalytics.setUserId(currentUid);
                            fbAnalytics.logEvent("friend_request_sent", null);
                            // Rows are redrawn and only then is the listener told which user was
                            // sent a request.
                            notifyDataSetChanged();
                            listener.onUserSelected(user);
                        } else {
                            removeFromFriendsIndex(user);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled or denied read goes to ErrorHandler as FRIEND_REQUEST_ERROR,
                        // and nothing is written.
                        new ErrorHandler(context).handleError(new ApplicationError(ApplicationErrorType.FRIEND_REQUEST_ERROR, databaseError.toException()));
                    }
                });
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserA getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ItemViewHolder viewHolder = null;

        // View-holder pattern: only a new row inflates and looks up its views; a recycled row gets
        // them back from its tag.
        if(convertView == null){

            // inflate layout
            convertView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.item_friend_requests, viewGroup,false);
            viewHolder = new ItemViewHolder();

            // save UI components in ViewHolder
            viewHolder.titleView = convertView.findViewById(R.id.list_nameItem);
            viewHolder.imageView = convertView.findViewById(R.id.userProfile);
            TextView alreadyFriendsView = convertView.findViewById(R.id.alreadyFriends);

            viewHolder.button = convertView.findViewById(R.id.list_addFriend);
            viewHolder.container = convertView.findViewById(R.id.friendsFieldLayout);
            viewHolder.layout = convertView.findViewById(R.id.addBtnLayout);
            viewHolder.button.setTag(i);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        // set user details
        UserA user =  users.get(i);
        viewHolder.titleView.setText(user.getFullName());
        Glide.with(context).load(user.getProfilePic()).into(viewHolder.imageView);

        // show the LinearLayout that holds the button, hide the already-friends field
        viewHolder.layout.setVisibility(View.VISIBLE);
        viewHolder.container.setVisibility(View.GONE);

        Boolean isFriend = user.isMyFriend();

        // Only non-friends get click handlers. The friend branch clears the image handler so a
        // recycled row doesn't keep a handler bound to an earlier user.
        if (!isFriend){
            viewHolder.button.setOnClickListener((view) -> showSendConfirm(i, user, view));
            viewHolder.imageView.setOnClickListener((v) -> showProfileImage(user, v));

        } else{
            viewHolder.layout.setVisibility(View.GONE);
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.imageView.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * The request goes to selectedUser, the user whose dialog opened last. The i argument is the
     * dialog button index, not a row.
     */
    private void onSendConfirmed(DialogInterface dialogInterface, int i){
        sendFriendRequest(selectedUser);
        dialogInterface.dismiss();
    }

    /**
     * Static because it only closes the dialog and needs no adapter state.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }

    /**
     * The user is kept in a field for the confirm callback. Opening another dialog before this one
     * is answered overwrites it.
     */
    private void showSendConfirm(final int position, final UserA user, final View view){
        this.selectedUser = user;
        // The builder is passed to MyAlerts rather than shown here; the positive button leads to
        // onSendConfirmed, the negative one to dismissDialog.
        MyAlerts.showAlertPosAndNeg(getContext(),
                new AlertDialog.Builder(getContext())
                .setMessage("האם ברצונך לשלוח בקשת חברות אל " + user.getFullName() + "?\n" +
                        "הודעה תישלח למשתמש.")
                .setPositiveButton("אישור", (dialogInterface, i) -> {
                    onSendConfirmed(dialogInterface, i);
                })
                .setNegativeButton("ביטול", (dialogInterface, i) -> {
                    dismissDialog(dialogInterface, i);
                }));
    }

    private void showProfileImage(UserA user, View view){
        // The dialog is built now but shown only once the image has loaded, so a failed load never
        // opens an empty dialog.
        Dialog thisDialoge = new Dialog(getContext());
        // The title feature is requested before any content is added, which is the order Window
        // requires; content comes later in onResourceReady.
        thisDialoge.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        thisDialoge.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A fixed 800 by 800 pixel image, centred in its parent.
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(800, 800);
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView image = new ImageView(context);
        image.setLayoutParams(relParams);
        Glide.with(context).load(user.getProfilePic()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the unshown dialog is cancelled and a short toast is shown; returning
                // false leaves Glide's own failure handling in place.
                thisDialoge.cancel();
                Toast.makeText(context, "לא ניתן להציג תמונת משתמש כרגע", Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The image view is added and the dialog shown only now; returning false lets
                // Glide put the drawable into the view.
                thisDialoge.addContentView(image, relParams);
                thisDialoge.show();
                return false;
            }
        }).into(image);
    }

}
