/*
 * Shows friend entries with a name and an avatar, and narrows them by a typed prefix. The adapter
 * keeps the full list alongside a filtered view of it. filter builds a new filtered list from the
 * full one, and resetFilter points back at the full list. Both report to the FilterListener
 * whether the result is empty before asking the list to redraw. Tapping a card hides its inner
 * layout and hands the position, the entry and the card to the FriendCardCallback.
 */
package app.adapters;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melveRio.anaAref.Activities.Fragments.FriendCardCallback;
import com.melveRio.anaAref.Activities.Fragments.FriendsFragment.FriendEntry;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

    private List<FriendEntry> allItems;
    /**
     * Starts as the same list object as allItems; filter replaces it with a new list, and
     * resetFilter makes it share allItems again.
     */
    private List<FriendEntry> filteredItems;
    private Context context;
    private final FriendCardCallback fragment;
    private WordSearchAdapter.FilterListener listener;

    public FriendsAdapter (
            List<FriendEntry> users, Context context, FriendCardCallback fragment, WordSearchAdapter.FilterListener listener) {
        super();
        this.allItems = users;
        this.filteredItems = users;
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
    }

    private void onItemClick (final FriendViewHolder holder, final int position, final FriendEntry entry, @NonNull View view) {
        // The layout stays hidden only until the row is bound again, because getView sets it
        // visible on every bind.
        holder.layout.setVisibility(View.INVISIBLE);
        this.fragment.onFriendCardClick(position, entry, holder.card);
    }

    public void resetFilter () {
        this.filteredItems = this.allItems;
        this.listener.onFilterResult(FALSE);
        notifyDataSetChanged();
    }

    /**
     * Null or empty text leaves the current list untouched, and resetFilter is what restores the
     * full list. Matching is a case-insensitive prefix test on the full name first, then on the
     * last name. So "da" keeps "Dana Levi" and also "Amir Davidi". The else-if adds each entry at
     * most once.
     */
    public void filter (String text) {

        if (text != null && ! "".equals(text)) {

            text = text.toLowerCase();
            final int listSize = this.allItems.size();
            List<FriendEntry> newFilteredItems = new ArrayList<>(listSize);

            for (int i = 0; i < listSize; i++) {

                String firstName = this.allItems.get(i).user.getFullName();
                if (firstName != null && firstName.toLowerCase().startsWith(text)) {
                    newFilteredItems.add(this.allItems.get(i));
                }
                //this checks for last names.
                else if (this.allItems.get(i).user.getLastName().toLowerCase().startsWith(text)) {
                    newFilteredItems.add(this.allItems.get(i));
                }

            }

            // An empty match reports true to the listener, while any match reports false, the same
            // value resetFilter sends.
            if (newFilteredItems.size() == 0) {
                this.filteredItems = new ArrayList<>();
                this.listener.onFilterResult(TRUE);
            } else {
                this.filteredItems = newFilteredItems;
                this.listener.onFilterResult(FALSE);
            }

            notifyDataSetChanged();
        }
    }

    class FriendViewHolder
    {
        ImageView avatarView;
        TextView nameView;
        CardView card;
        LinearLayout layout;
    }

    @Override
    public int getCount() {
        return this.filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;

        // A fresh row gets its holder filled from the inflated layout, while a recycled row
        // carries its holder in the tag, which is set again on every bind below.
        if(convertView == null) {
            holder = new FriendViewHolder();
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_friend_profile, parent, false);
            holder.avatarView =  convertView.findViewById(R.id.img_friend);
            holder.nameView =  convertView.findViewById(R.id.text_friend_name);
            holder.card = convertView.findViewById(R.id.view_main);
            holder.layout = convertView.findViewById(R.id.layout_profile);
        } else {
            holder = (FriendViewHolder)convertView.getTag();
        }

        FriendEntry entry = this.filteredItems.get(position);
        UserA user = entry.user;

        holder.nameView.setText(user.getFullName());

        Glide
                .with(this.context)
                .load(user.getProfilePic())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.blankprofile)
                        .error(R.drawable.blankprofile))
                .into(holder.avatarView);

        holder.layout.setVisibility(View.VISIBLE);

        // The lambda captures this bind's position and entry, so a recycled card is rewired to its
        // new item on each bind.
        holder.card.setOnClickListener(v ->
                this.onItemClick(holder, position, entry, v));

        convertView.setTag(holder);
        return convertView;
    }
}
