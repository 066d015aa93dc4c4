/*
 * Shows one leaderboard page: three podium slots for the top users, a list for everyone after
 * them, invite buttons and the current user's score. The host feeds data through showLeaders,
 * setAvailable and markFriend. Taps go out through LeaderboardListener. View fields are looked up
 * in onViewCreated, so those public methods assume the view exists; only setAvailable null-checks.
 * onSaveInstanceState keeps the mode, the leaders as JSON and, in mode 0, availability.
 * onViewCreated reads them back and redraws the page.
 */
package app.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melveRio.anaAref.Activities.LeaderboardActivity;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.R;

import app.adapters.LeaderboardAdapter;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardFragment extends Fragment implements View.OnClickListener
{
  private ImageView firstPlaceImage;
  private ImageView secondPlaceImage;
  private ImageView thirdPlaceImage;
  private ListView leadersList;
  private ImageView firstAddButton;
  private ImageView secondAddButton;
  private ImageView thirdAddButton;
  private ProgressBar progressBar;
  private LinearLayout mainContainer;
  private LinearLayout emptyLayout;
  /**
   * Null until setAvailable runs, and saved only when set.
   */
  private Boolean available;
  private TextView scoreText;
  private LeaderboardListener listener;
  /**
   * Full list as last shown, top three included. It is what gets saved as JSON.
   */
  private List <UserA > leaders;
  /**
   * Indexes 0 to 2 match the podium slots and the nameViews, scoreViews and levelViews arrays.
   */
  private List <UserA > topThree = new ArrayList<>();
  private LeaderboardAdapter leadersAdapter;
  /**
   * Passed to the adapter and to onUserSelected. Mode 0 alone wires the find-friends link and
   * saves availability.
   */
  private int mode;
  /**
   * Filled in onViewCreated in first, second, third order, so index i is podium slot i.
   */
  private TextView nameViews[];
  private TextView scoreViews[];
  private TextView levelViews[];

  /**
   * Used when the system recreates the fragment; onViewCreated then takes the listener from the
   * LeaderboardActivity that shows it and the mode from the saved state.
   */
  public LeaderboardFragment()
  {
  }

  /**
   * The listener and mode set here are replaced in onViewCreated when the host is a
   * LeaderboardActivity or state was saved.
   */
  public LeaderboardFragment(LeaderboardListener listener, int mode)
  {
    this.listener = listener;
    this.mode = mode;
  }

  /**
   * Not null-checked, so it only works after onViewCreated has found the views.
   */
  private void hideProgressBar()
  {
    progressBar.setVisibility(View.GONE);
    mainContainer.setVisibility(View.VISIBLE);
  }

  private void onFindFriendsClicked(View view)
  {
    if (getActivity() != null)
    { listener.openFindFriends();
    }
  }

  /**
   * Binds podium slot i, from 0 to 2, using topThree.get(i). The two views passed in must belong
   * to that same slot.
   */
  private void bindTopUser(int i, ImageView addFriendImg, ImageView profilePicImg)
  {
    UserA user = topThree.get(i);
    nameViews[i].setText(user.getFullName());
    scoreViews[i].setText(String.valueOf(user.getTotalScore()));
    levelViews[i].setText(String.valueOf(user.getLvl()));

    // Friends and the admin entry can't be added, so the add button is hidden and the picture
    // stops responding to clicks. Others get both back, as the slot may have held a friend before.
    if (user.isMyFriend() || user.isAdmin())
    { addFriendImg.setVisibility(View.GONE);
      profilePicImg.setClickable(false);
    }
    else
    { addFriendImg.setVisibility(View.VISIBLE);
      profilePicImg.setClickable(true);
    }

    if (user.isAdmin())
    {
      // The admin entry gets a prefix and a red name color. Others are set back to the dark color,
      // since a reused slot may still carry red.
      nameViews[i].setText(String.format("(אני) %s", user.getFullName()));
      nameViews[i].setTextColor(Color.parseColor("#ff5252"));
      // Marks the admin as a friend on the object, so later checks treat it like one.
      user.setFriends(true);
    }
    else
    { nameViews[i].setTextColor(Color.parseColor("#212121"));
    }

    // The cast assumes the fragment's context is an Activity. Loading is skipped once that
    // activity is finishing.
    if (getContext() != null && !((Activity) getContext()).isFinishing())
    {
      Glide.with(getContext()).load(user.getProfilePic()).into(profilePicImg);
    }
  }

  /**
   * pos is the podium index that onClick passed to onUserSelected. It updates the stored user and
   * that slot's button and picture, then refreshes the list rows.
   */
  public void markFriend(int pos)
  {
    topThree.get(pos).setFriends(true);

    switch (pos)
    {
      case 0:
        firstAddButton.setVisibility(View.GONE);
        firstPlaceImage.setClickable(false);
        break;

      case 1:
        secondAddButton.setVisibility(View.GONE);
        secondPlaceImage.setClickable(false);
        break;

      case 2:
        thirdAddButton.setVisibility(View.GONE);
        thirdPlaceImage.setClickable(false);
        break;
    }
    leadersAdapter.notifyDataSetChanged();
  }

  /**
   * The flag is stored even when the views are not ready yet, so onSaveInstanceState can keep it.
   */
  public void setAvailable(boolean isAvailable)
  {
    if ((emptyLayout != null) && (mainContainer != null))
    {
      hideProgressBar();
      if (isAvailable)
      {
        emptyLayout.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
      }
      else
      {
        mainContainer.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
      }
    }
    available = isAvailable;
  }

  /**
   * Needs at least three users: subList(0, 3) throws otherwise. For example, 10 users fill the
   * podium with users 0 to 2 and the list with the remaining 7.
   */
  public void showLeaders(List<UserA> users, int myScore)
  {
    if (getView() == null)
    { return;
    }

    leaders = users;
    // A copy, so podium changes from markFriend don't write through the view into users.
    topThree = new ArrayList<>(users.subList(0, 3));
    ImageView addFriendsButtons[] = {firstAddButton, secondAddButton, thirdAddButton};
    ImageView profilePicButtons[] = {firstPlaceImage, secondPlaceImage, thirdPlaceImage};

    for (int i = 0 ; i < 3 ; i++)
    { bindTopUser(i, addFriendsButtons[i], profilePicButtons[i]);
    }

    // Everyone after the top three goes into the list
    List <UserA> usersToShow = new ArrayList<>(users.subList(3, users.size()));

    if (leadersAdapter != null)
    {
      // A fresh adapter over the remaining users replaces any earlier one.
      leadersAdapter = new LeaderboardAdapter(getContext(), usersToShow, listener, mode);
      leadersList.setAdapter(leadersAdapter);
    }
    else
    {
      leadersAdapter = new LeaderboardAdapter(getContext(), usersToShow, listener, mode);
      leadersList.setAdapter(leadersAdapter);
    }
    // myScore is shown after a fixed label.
    scoreText.setText("הניקוד שלי: " + myScore);
    hideProgressBar();
  }

  @Override
  public void onClick(View v)
  {
    // The invite buttons pass a channel name. The podium picture and add button of a slot both
    // open that slot's user.
    switch (v.getId())
    {
      case R.id.btn_invite_sms:
        listener.onInviteClicked("sms");
        break;

      case R.id.btn_invite_whatsapp:
        listener.onInviteClicked("whatsapp");
        break;

      case R.id.btn_invite_email:
        listener.onInviteClicked("email");
        break;

      case R.id.btn_invite_messenger:
        listener.onInviteClicked("facebookmessenger");
        break;

      case R.id.img_first_place:
      case R.id.btn_add_friend_first:
        // Podium taps pass their slot index and canAddFriend true.
        listener.onUserSelected(topThree.get(0), 0, true, mode);
        break;

      case R.id.img_second_place:
      case R.id.btn_add_friend_second:
        listener.onUserSelected(topThree.get(1), 1, true, mode);
        break;

      case R.id.img_third_place:
      case R.id.btn_add_friend_third:
        listener.onUserSelected(topThree.get(2), 2, true, mode);
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Views are not looked up here; onViewCreated does that.
    return inflater.inflate(R.layout.fragment_leaderboard, container, false);
  }

  /**
   * Leaders go out as Gson JSON under "list" and are rebuilt in onViewCreated, with the mode;
   * availability is saved only in mode 0.
   */
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    outState.putInt("mode", mode);
    if (leaders != null)
    { outState.putString("list", new Gson().toJson(leaders));
    }

    if (mode == 0 && available != null)
    { outState.putBoolean("available", available);
    }
    super.onSaveInstanceState(outState);
  }

  /**
   * INVISIBLE keeps the container's size, while the spinner covers the page until data arrives.
   */
  public void showProgressBar()
  {
    progressBar.setVisibility(View.VISIBLE);
    mainContainer.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // A page restored after rotation or process death answers to the activity that shows it now.
    if (getActivity() instanceof LeaderboardActivity) listener = ((LeaderboardActivity) getActivity()).getListener();
    // A saved mode wins over the one given to the constructor.
    if (savedInstanceState != null) mode = savedInstanceState.getInt("mode", mode);
    firstPlaceImage = view.findViewById(R.id.img_first_place);
    secondPlaceImage = view.findViewById(R.id.img_second_place);
    thirdPlaceImage = view.findViewById(R.id.img_third_place);
    firstAddButton = view.findViewById(R.id.btn_add_friend_first);
    secondAddButton = view.findViewById(R.id.btn_add_friend_second);
    thirdAddButton = view.findViewById(R.id.btn_add_friend_third);
    nameViews = new TextView[]{view.findViewById(R.id.txt_name_first), view.findViewById(R.id.txt_name_second), view.findViewById(R.id.txt_name_third)};
    scoreViews = new TextView[]{view.findViewById(R.id.txt_score_first), view.findViewById(R.id.txt_score_second), view.findViewById(R.id.txt_score_third)};
    levelViews = new TextView[]{view.findViewById(R.id.txt_lvl_first), view.findViewById(R.id.txt_lvl_second), view.findViewById(R.id.txt_lvl_third)};
    leadersList = view.findViewById(R.id.list_leaders);
    progressBar = view.findViewById(R.id.progress_bar);
    mainContainer = view.findViewById(R.id.layout_main_container);
    emptyLayout = view.findViewById(R.id.view_emptyList);
    scoreText = view.findViewById(R.id.txt_my_score);

    // The spinner shows until showLeaders or setAvailable hides it.
    showProgressBar();
    view.findViewById(R.id.btn_invite_sms).setOnClickListener(this);
    view.findViewById(R.id.btn_invite_whatsapp).setOnClickListener(this);
    view.findViewById(R.id.btn_invite_email).setOnClickListener(this);
    view.findViewById(R.id.btn_invite_messenger).setOnClickListener(this);
    firstPlaceImage.setOnClickListener(this);
    secondPlaceImage.setOnClickListener(this);
    thirdPlaceImage.setOnClickListener(this);
    firstAddButton.setOnClickListener(this);
    secondAddButton.setOnClickListener(this);
    thirdAddButton.setOnClickListener(this);

    if (mode == 0)
    {
      // Only mode 0 wires the find-friends link.
      view.findViewById(R.id.text_link_find_friends).setOnClickListener(view1 -> onFindFriendsClicked(view1));
    }

    // Rebuilds the saved leaders through the usual showLeaders path. The score comes from
    // MyApplication.thisUser, because it was not saved.
    if (savedInstanceState != null && savedInstanceState.getString("list") != null)
    {
      List<UserA> list = new Gson().fromJson(savedInstanceState.getString("list"), new TypeToken <List<UserA>>() { }.getType());

      if (list != null)
      { showLeaders(list, MyApplication.thisUser.getTotalScore());
      }

      if (mode == 0)
      { setAvailable(savedInstanceState.getBoolean("available", true));
      }
    }
  }

  /**
   * Implemented by the host. onUserSelected gets the podium index, and canAddFriend is true for
   * every podium tap.
   */
  public interface LeaderboardListener
  {
    void onInviteClicked(String channel);

    void openFindFriends();

    void onUserSelected(UserA user, int index, boolean canAddFriend, int mode);
  }
}
