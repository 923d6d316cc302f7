/*
 * Binds the item_profile_row layout, a LinearLayout row holding an ImageView and two TextViews, to
 * typed fields. inflate builds the view tree and passes its root to bind. bind resolves the three
 * children in order and aborts at the first one it cannot find. Callers then reach the icon, label
 * and value directly instead of calling findViewById each time.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/** ViewBinding for R.layout.item_profile_row */
public final class ItemProfileRowBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, typed as LinearLayout so callers can use layout-specific
     * methods without casting.
     */
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final ImageView profileRowIcon;

    @androidx.annotation.NonNull
    public final TextView profileRowLabel;

    @androidx.annotation.NonNull
    public final TextView profileRowValue;

    private ItemProfileRowBinding(@androidx.annotation.NonNull LinearLayout rootView,
            @androidx.annotation.NonNull ImageView profileRowIcon, @androidx.annotation.NonNull TextView profileRowLabel,
            @androidx.annotation.NonNull TextView profileRowValue) {
        this.rootView = rootView;
        this.profileRowIcon = profileRowIcon;
        this.profileRowLabel = profileRowLabel;
        this.profileRowValue = profileRowValue;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemProfileRowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Shortcut for a standalone row: no parent for layout params and no attachment.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemProfileRowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attach is forced to false in the inflater call so that bind always receives the row's
        // own root and not the parent; when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_profile_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemProfileRowBinding bind(@androidx.annotation.NonNull View rootView) {

        // Holds the id currently being resolved; the labelled block below relies on it to report
        // which view was missing.
        int id;
        missingId: {
            id = R.id.profileRowIcon;
            // The result is assigned as ImageView, so a view with this id but of an unrelated type
            // fails with ClassCastException here rather than returning null.
            ImageView profileRowIcon = ViewBindings.findChildViewById(rootView, id);
            if (profileRowIcon == null) {
                break missingId;
            }

            id = R.id.profileRowLabel;
            TextView profileRowLabel = ViewBindings.findChildViewById(rootView, id);
            if (profileRowLabel == null) {
                break missingId;
            }

            id = R.id.profileRowValue;
            TextView profileRowValue = ViewBindings.findChildViewById(rootView, id);
            if (profileRowValue == null) {
                break missingId;
            }

            // Reached only when all three lookups succeeded; rootView must be a LinearLayout or
            // the cast throws.
            return new ItemProfileRowBinding((LinearLayout) rootView, profileRowIcon, profileRowLabel,
                    profileRowValue);
        }
        // Only the first missing id is reported: a row lacking both label and value names
        // profileRowLabel, since the lookup for profileRowValue is never made.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
