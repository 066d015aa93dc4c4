/*
 * Renders leaderboard rows of users with name, score, level, rank and avatar, and lets the viewer
 * send friend requests. getView tags each row's profile layout with its position. A tap on a row
 * that is neither a friend nor an admin opens a confirm dialog. Confirming reads that position
 * back through selectedPosition, tells the LeaderboardListener, marks the user as a friend and
 * logs an analytics event. The final notifyDataSetChanged rebinds the rows, so the changed user no
 * longer offers the add button.
 */
package app.adapters;

import app.fragments.LeaderboardFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.R;

import java.util.List;

public class LeaderboardAdapter extends ArrayAdapter<UserA> {
    private List<UserA> users;
    private Context context;
    private LeaderboardFragment.LeaderboardListener listener;
    /**
     * Holds the position of the most recently tapped row, written in onAddFriendClick and read by
     * onConfirmRequest.
     */
    private int selectedPosition;
    /**
     * Passed back unchanged with every onUserSelected call.
     */
    private int listType;


    public LeaderboardAdapter(Context context, List<UserA> users,
                              LeaderboardFragment.LeaderboardListener listener, int listType) {
        super(context, 0, users);
        this.context = context;
        this.users = users;
        this.listener = listener;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // indexOf compares with equals, so two equal users would share the first matching index.
        return users.indexOf(getItem(position));
    }

    // Method invoked by the ListView to get row views to be displayed
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
            convertView = inflater.inflate(R.layout.leaderboard_listitem, parent, false);

            holder.nameView =  convertView.findViewById(R.id.list_nameItem);
            holder.pointsView =  convertView.findViewById(R.id.pointsForUser);
            holder.levelView =  convertView.findViewById(R.id.lvlIndicator);
            holder.rankView =  convertView.findViewById(R.id.list_ranking);
            holder.avatarView =  convertView.findViewById(R.id.userProfilePic);
            holder.profileLayout =  convertView.findViewById(R.id.profileLayout);
            holder.addFriendButton =  convertView.findViewById(R.id.btnAddFriend);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The tag carries the row's position to onAddFriendClick, which reads it back from the
        // clicked view.
        holder.profileLayout.setTag(position);

        // Get the current user object using the index/position
        UserA user = this.users.get(position);

        holder.nameView.setText(user.getFullName());
        holder.pointsView.setText(String.valueOf(user.getTotalScore()));
        holder.levelView.setText(String.valueOf(user.getLvl()));
        // The displayed rank is the position plus four, so the first row in this list shows 4 and
        // the tenth shows 13.
        holder.rankView.setText(String.valueOf(position + 4));

        Glide.with(this.context)
                .load(user.getProfilePic())
                .into(holder.avatarView);

        Boolean isFriend = user.isMyFriend();
        Boolean isAdmin = user.isAdmin();
        // Admin rows get the fixed grey parsed from the hex string.
        if(isAdmin) {
            String adminStringColor = "#e9e9e9";
            int color = Color.parseColor(adminStringColor);
            convertView.setBackgroundColor(color);
        } else convertView.setBackgroundColor(Color.TRANSPARENT); // a recycled row may have been the user's own

        // Only users who are neither friends nor admins get the add button and a click handler.
        // Otherwise the handler is cleared, so a recycled row cannot open the dialog for its new
        // user.
        if(!isFriend && !isAdmin) {
            holder.addFriendButton.setVisibility(View.VISIBLE);

            holder.profileLayout.setOnClickListener(view ->
                onAddFriendClick(user, holder, view));

        } else {
            holder.addFriendButton.setVisibility(View.GONE);
            holder.profileLayout.setOnClickListener(null);
        }
        return convertView;
    }

    private void onAddFriendClick (UserA user, ViewHolder holder, View view) {
        // The tag set in getView is an Integer, so this cast unboxes the row position.
        int index = (int) view.getTag();
        this.selectedPosition = index;
        // The dialog is built only while a context exists, and its confirm button leads to
        // sendFriendRequest with the stored position.
        if (this.context != null) {
            MyAlerts.showAlertPosAndNeg(this.context,
                    new AlertDialog.Builder(this.context)
                            .setCancelable(true)
                            .setMessage("האם ברצונך לשלוח בקשת חברות אל " + user.getFullName() + "?")
                            .setPositiveButton("אישור", (dialog, which) ->
                                    this.onConfirmRequest(holder, dialog, which))
                            .setNegativeButton("ביטול", (dialog, which) ->
                                    onCancelRequest(dialog, which))
            );
        }
    }

    private void onConfirmRequest (ViewHolder holder, DialogInterface dialog, int which) {
        sendFriendRequest(this.selectedPosition, holder);
        dialog.dismiss();
    }

    private static void onCancelRequest (DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The listener is told first, with false as its third argument. The local list is then
     * updated, and notifyDataSetChanged lets getView hide the add button on the rebound row as
     * well.
     */
    private void sendFriendRequest(final int position, ViewHolder holder) {
        UserA user = this.users.get(position);
        this.listener.onUserSelected(user, position, false, this.listType);

        //analytics purpose
        String userId = MyApplication.thisUser.getUid();

        Toast.makeText(getContext(), "בקשת חברות נשלחה אל " + user.getName(),
                Toast.LENGTH_LONG).show();
        // Setting the friend flag makes the next getView take the no-button branch for this user.
        this.users.get(position).setFriends(true);
        holder.addFriendButton.setVisibility(View.GONE);
        holder.profileLayout.setClickable(false);

        //analytics purpose.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        // The analytics user id is the current user's uid read from MyApplication.thisUser above.
        firebaseAnalytics.setUserId(userId);
        firebaseAnalytics.logEvent("friend_request_sent", null);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView nameView;
        TextView pointsView;
        TextView levelView;
        TextView rankView;
        RelativeLayout profileLayout;
        ImageView avatarView;
        ImageView addFriendButton;
    }
}
