/*
 * Shows a searchable dictionary of words that are loaded from the Firebase Realtime Database or
 * from a local cache, and plays a word's recording when its row is tapped. The entry point is
 * search(). The first call picks a source: the cached list, after checking a server flag, or the
 * "words" node, which is then cached. Later calls only refilter the existing adapter. showWords
 * builds that adapter and wires item clicks to MediaPlayer playback. Clicks are disabled while a
 * recording plays and restored when it finishes or fails.
 */
package app.fragments;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melveRio.anaAref.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.DictionaryCachingManager;
import com.melveRio.anaAref.Helpers.ErrorHandler;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.WordA;

import app.adapters.WordSearchAdapter;

import java.io.IOException;
import java.util.List;

public class DictionaryFragment extends Fragment
{
  private ListView  wordListView;
  private ProgressBar progressBar;
  private TextView  emptyText;
  /**
   * Created by search on the first load, before either load path runs.
   */
  private DictionaryCachingManager cachingManager;
  /**
   * Null until the first successful showWords. search uses it to choose between refiltering and
   * loading.
   */
  private WordSearchAdapter wordAdapter;
  /**
   * Root reference, taken when the fragment object is constructed.
   */
  private final   DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();

  /**
   * Both views are null before onCreateView, or when onCreateView returned no view for a missing
   * container.
   */
  private void hideProgressBar()
  {
    if ((progressBar != null) && (wordListView != null))
    {
      progressBar.setVisibility(View.GONE);
      wordListView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * words is the list read from local storage. A missing flag (null) falls into the else branch,
   * just as true does.
   */
  private void loadWords(final List < WordA > words, final String searchQuery)
  {
    // The cached list is used only when the server flag is explicitly false
    databaseRef.child("forceLoads").child("wordsList").addListenerForSingleValueEvent(new ValueEventListener()
    {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot)
      {
        Boolean forceLoad = dataSnapshot.getValue(Boolean.class);

        if (forceLoad != null && !forceLoad)
        {
          showWords(words, searchQuery);
        }
        else
        { fetchWordsFromDatabase(searchQuery);
        }
      }

      @Override
      public void onCancelled(DatabaseError databaseError)
      {
        // A failed flag read also falls back to a full fetch rather than trusting the cache.
        fetchWordsFromDatabase(searchQuery);
      }
    });
  }

  /**
   * Reads the whole "words" node once. On cancellation the error is only recorded, so nothing on
   * screen changes.
   */
  private void fetchWordsFromDatabase(final String searchQuery)
  {
    databaseRef.child("words").addListenerForSingleValueEvent(new ValueEventListener()
    {
      @Override
      public void onCancelled(DatabaseError databaseError)
      {
        FirebaseCrashlytics.getInstance().recordException(databaseError.toException());
      }

      @Override
      public void onDataChange(DataSnapshot dataSnapshot)
      {
        // The anonymous GenericTypeIndicator subclass keeps the List<WordA> element type. An empty
        // node gives null, and showWords then returns without touching the views.
        final List <WordA> words = dataSnapshot.getValue(new GenericTypeIndicator<List<WordA>>()
        {
        });
        showWords(words, searchQuery);
        // The cache write comes after display, so the list appears before storage is updated.
        if (cachingManager != null)
        { cachingManager.writeWordListToStorage(words);
        }
      }
    });
  }

  /**
   * INVISIBLE on the spinner keeps the row's layout size, while the indicator comes back in its
   * place.
   */
  private void resetAudioViews(ProgressBar progress, ImageView indicator)
  {
    if ((progress != null) && (indicator != null))
    {
      progress.setVisibility(View.INVISIBLE);
      indicator.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returning false tells MediaPlayer the error was not handled. MediaPlayer then calls the
   * completion listener, which releases the player and restores item clicks.
   */
  private boolean onAudioError(ProgressBar progress, ImageView indicator, MediaPlayer mediaPlayer, int what, int extra)
  {
    mediaPlayer.reset();
    new ErrorHandler(getActivity()).handleError(new ApplicationError(ApplicationErrorType.AUDIO_UNAVAILABLE,null));
    resetAudioViews(progress, indicator);
    return false;
  }

  /**
   * Also called directly by playRecording's failure paths, where the player was never prepared.
   */
  private void onAudioCompleted(final AdapterView.OnItemClickListener listener,ProgressBar progress,ImageView indicator,MediaPlayer mediaPlayer)
  {
    // Clearing the listener before release keeps it from firing again for this player; the saved
    // item listener is put back only after that. Release is valid after an error's reset too.
    mediaPlayer.setOnCompletionListener(null);
    mediaPlayer.release();
    wordListView.setOnItemClickListener(listener);
    resetAudioViews(progress, indicator);
  }

  /**
   * convertView is the tapped row; its spinner shows until playback ends. listener is the item
   * listener removed on tap, handed on so completion can reinstall it.
   */
  private void playRecording(String recordingUrl, View convertView, final AdapterView.OnItemClickListener listener)
  {
    final ProgressBar progress = convertView.findViewById(R.id.progress_bar);
    final ImageView indicator = convertView.findViewById(com.melveRio.anaAref.R.id.audio_indicator);

    if ((progress != null) && (indicator != null))
    {
      progress.setVisibility(View.VISIBLE);
      indicator.setVisibility(View.INVISIBLE);
    }

    final MediaPlayer mediaPlayer = new MediaPlayer();
    Uri url = Uri.parse(recordingUrl);

    try
    {
      // With no activity, or one that is finishing, nothing is played. The player is released at
      // once and clicks are restored.
      if (url == null || getActivity() == null || getActivity().isFinishing())
      {
        new ErrorHandler(getActivity()).handleError(new ApplicationError(ApplicationErrorType.AUDIO_UNAVAILABLE,null));
        onAudioCompleted(listener, progress, indicator, mediaPlayer);
      }
      else
      {
        mediaPlayer.setDataSource(getActivity(), url);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onAudioError(progress, indicator, mp, what, extra));
        mediaPlayer.setOnCompletionListener(mp -> onAudioCompleted(listener, progress, indicator, mp));
        // start runs only once preparation finishes. prepareAsync keeps loading the remote source
        // off the calling thread.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.prepareAsync();
      }
    }
    catch (IOException ex)
    {
      // setDataSource can throw. Going through onAudioCompleted keeps the list from staying
      // unclickable.
      new ErrorHandler(getActivity()).handleError(new ApplicationError(ApplicationErrorType.AUDIO_UNAVAILABLE,ex));
      FirebaseCrashlytics.getInstance().recordException(ex);
      onAudioCompleted(listener, progress, indicator, mediaPlayer);
    }
  }

  private void showProgressBar()
  {
    if ((progressBar != null) && (wordListView != null))
    {
      progressBar.setVisibility(View.VISIBLE);
      wordListView.setVisibility(View.GONE);
    }
  }

  /**
   * Passed to the adapter as its callback. hideProgressBar makes the list visible first, so the
   * next line must come after it to hide the list again when it is empty.
   */
  private void updateEmptyState(Boolean isEmptyList)
  {
    emptyText.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
    hideProgressBar();
    wordListView.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);
  }

  /**
   * Each call replaces any earlier adapter and click listener with new ones for this list.
   */
  private void showWords(final List < WordA > wordsResponse, final String searchQuery)
  {
    if ((wordsResponse == null) || (getActivity() == null))
    { return;
    }
    wordAdapter = new WordSearchAdapter(wordsResponse, getActivity(), this::updateEmptyState);
    wordListView.setAdapter(wordAdapter);
    wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView < ? > parent, final View view, int position, long id)
      {
        if (wordAdapter.getItem(position) != null && wordAdapter.getItem(position).getRecording() != null)
        {
          // Clicks stay disabled until the recording finishes playing
          wordListView.setOnItemClickListener(null);

          if (wordAdapter.getItem(position) != null)
          { playRecording(wordAdapter.getItem(position).getRecording(), view, this);
          }
        }
      }
    });
    // Applies the query typed before the data arrived.
    wordAdapter.filter(searchQuery);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
  {
    // With no container no view is inflated, and the view fields stay null. The null checks in the
    // progress helpers cover that case.
    if (container == null)
    {
      return null;
    }

    View view = inflater.inflate(com.melveRio.anaAref.R.layout.fragment_dictionary, container, false);
    wordListView = view.findViewById(com.melveRio.anaAref.R.id.list_view);
    progressBar = view.findViewById(R.id.progress_bar);
    emptyText = view.findViewById(com.melveRio.anaAref.R.id.text_emptylist);

    // The spinner stays until words are shown or a search refilters.
    showProgressBar();
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    setHasOptionsMenu(true);
  }

  /**
   * Shows the spinner first. If the load path returns early, or a Firebase read is cancelled, the
   * spinner stays up.
   */
  public void search(String searchQuery)
  {
    showProgressBar();

    if (wordAdapter != null)
    {
      wordAdapter.filter(searchQuery);

      // Reattaches the adapter if the list no longer holds it.
      if (wordListView.getAdapter() != wordAdapter)
      { wordListView.setAdapter(wordAdapter);
      }
      hideProgressBar();
    }
    else
    {
      List < WordA > wordList;
      final Activity activity = getActivity();

      if (activity == null || activity.isFinishing())
      {
        return;
      }

      cachingManager = new DictionaryCachingManager(activity);
      wordList = cachingManager.getCachedWordList();

      // The cache is considered only if a list was stored and the manager reports no reload. Even
      // then, loadWords still asks the server flag.
      if (wordList != null && !cachingManager.shouldReloadWordsList())
      {
        loadWords(wordList, searchQuery);
      }
      else
      { fetchWordsFromDatabase(searchQuery);
      }
    }
  }
}
