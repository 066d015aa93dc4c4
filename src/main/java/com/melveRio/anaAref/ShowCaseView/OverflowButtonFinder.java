/*
 * Locates an activity's toolbar overflow-menu button by walking the view hierarchy. findToolbar
 * picks a toolbar container, and findOverflowButton then searches it depth-first for the first
 * ImageView recognised as the overflow button. Each step returns null when nothing matches, so
 * getOverflowButton yields null rather than throwing when an activity has no such toolbar.
 */
package com.melveRio.anaAref.ShowCaseView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

/**
 * Finds the overflow menu button of an activity's toolbar.
 */
public class OverflowButtonFinder {
    @Nullable
    private static ViewGroup findToolbar(Activity activity) {
        try {
            ViewGroup viewGroup = null;
            // A framework "action_bar" view, when found, is returned as is without further
            // searching. Otherwise the whole window tree is searched from the root of the content
            // view. Any exception during the lookup, including a failed cast, ends in null.
            int toolbarId = activity.getResources().getIdentifier("action_bar", "id", "android");
            if (toolbarId != 0)
                viewGroup = activity.findViewById(toolbarId);
            if (viewGroup == null) {
                viewGroup = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
            } else
                return viewGroup;

            return findToolbarIn(viewGroup);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private static ImageView findOverflowButton(Activity activity, @Nullable ViewGroup toolbar) {
        if (toolbar == null) return null;

        ImageView imageView = null;

        for (int i = 0, count = toolbar.getChildCount(); i < count; i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageView) {
                String childClassName = child.getClass().getSimpleName();
                // An ImageView matches by its simple class name or by implementing
                // ActionMenuChildView; other ImageViews are passed over. Nested groups are
                // searched recursively, and the first hit stops the loop.
                if (childClassName.equals("OverflowMenuButton") || child instanceof ActionMenuView.ActionMenuChildView) {
                    imageView = (ImageView) child;
                }
            } else if (child instanceof ViewGroup) {
                imageView = findOverflowButton(activity, (ViewGroup) child);

            }

            if (imageView != null)
                break;
        }
        return imageView;
    }

    @Nullable
    private static ViewGroup findToolbarIn(ViewGroup rootView) {
        ViewGroup viewGroup = null;
        for (int i = 0, count = rootView.getChildCount(); i < count; i++) {
            View childView = rootView.getChildAt(i);
            // The class comparison is exact, so subclasses of the AndroidX Toolbar do not match,
            // while the framework Toolbar is matched by class name. The search goes depth-first in
            // child order and returns the first match.
            if (childView.getClass() == Toolbar.class
                    || childView.getClass().getName().equals("android.widget.Toolbar")) {
                viewGroup = ((ViewGroup) childView);
            } else if (childView instanceof ViewGroup) {
                viewGroup = findToolbarIn((ViewGroup) childView);
            }

            if (viewGroup != null)
                break;
        }
        return viewGroup;
    }

    @Nullable
    public static ImageView getOverflowButton(Activity activity) {
        return findOverflowButton(activity, findToolbar(activity));
    }
}
