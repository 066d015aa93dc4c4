/*
 * Shows the category menu. Fifteen level views open a level in the host CategoriesActivity, and
 * five table rows slide in one after another when the view is created. onViewCreated also hides
 * the keyboard and keeps the window from resizing for it.
 */
package app.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;

import com.melveRio.anaAref.Activities.CategoriesActivity;
import com.melveRio.anaAref.R;

public class CategoriesFragment extends Fragment implements View.OnClickListener {

    /**
     * Starts slide_in on rows A to E with offsets of 90 ms times 1 to 5, so the rows start at 90,
     * 180, 270, 360 and 450 ms. The loop bound and the length of rowIds must stay equal.
     */
    private void highlightRows(View view) {
        int delay = 1;
        int[] rowIds =
                new int[] {
                        R.id.rowA, R.id.rowB, R.id.rowC, R.id.rowD, R.id.rowE
                };
        for (int i = 0; i < 5; i += 1) {
            TableRow tableRow = view.findViewById(rowIds[i]);
            Animation animation =
                    AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
            animation.setStartOffset(delay * 90);
            tableRow.startAnimation(animation);
            delay += 1;
        }
    }

    /**
     * Needs the host to be a CategoriesActivity; any other host fails the cast.
     */
    private void openCategory(int level) {
        ((CategoriesActivity) getActivity()).showLevel(level);
    }

    @Override
    public void onClick(View view) {
        // Each clicked view's tag must be the text of an integer, which becomes the level; a
        // missing or non-numeric tag throws NumberFormatException.
        openCategory(Integer.valueOf(String.valueOf(view.getTag())).intValue());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        paramView.findViewById(R.id.lvl_1).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_2).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_3).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_4).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_5).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_6).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_7).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_8).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_9).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_10).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_11).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_12).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_13).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_14).setOnClickListener(this);
        paramView.findViewById(R.id.lvl_15).setOnClickListener(this);
        // Keyboard handling and the row animation run only while an activity is attached. The
        // keyboard is hidden only if the input method is active and some view holds focus.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            View view = getActivity().getCurrentFocus();
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null && manager.isActive() && view != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            highlightRows(paramView);
        }
        // The fade exit transition is set only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) setExitTransition(new Fade());
    }
}
