/*
 * Binds the item_situation layout, a MaterialCardView card, to typed fields for its two TextViews,
 * sitStatus and sitTitle. inflate creates the card and passes it to bind, which finds both
 * children by id. bind returns a binding when both exist and throws naming the first missing one
 * otherwise.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

/** ViewBinding for R.layout.item_situation */
public final class ItemSituationBinding implements ViewBinding {
    /**
     * Returned by getRoot as a MaterialCardView, avoiding casts in callers.
     */
    @androidx.annotation.NonNull
    private final MaterialCardView rootView;

    @androidx.annotation.NonNull
    public final TextView sitStatus;

    @androidx.annotation.NonNull
    public final TextView sitTitle;

    private ItemSituationBinding(@androidx.annotation.NonNull MaterialCardView rootView,
            @androidx.annotation.NonNull TextView sitStatus, @androidx.annotation.NonNull TextView sitTitle) {
        this.rootView = rootView;
        this.sitStatus = sitStatus;
        this.sitTitle = sitTitle;
    }

    @Override
    @androidx.annotation.NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemSituationBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Standalone inflation: no parent layout params and no attachment.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemSituationBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach, so bind receives the card; attaching is done below and
        // needs a non-null parent when requested.
        View root = inflater.inflate(R.layout.item_situation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemSituationBinding bind(@androidx.annotation.NonNull View rootView) {

        // Holds the id of the current lookup so a break can report which view was absent.
        int id;
        missingId: {
            id = R.id.sitStatus;
            TextView sitStatus = ViewBindings.findChildViewById(rootView, id);
            if (sitStatus == null) {
                break missingId;
            }

            id = R.id.sitTitle;
            TextView sitTitle = ViewBindings.findChildViewById(rootView, id);
            if (sitTitle == null) {
                break missingId;
            }

            // Reached only when both views were found; the cast needs rootView to be a
            // MaterialCardView.
            return new ItemSituationBinding((MaterialCardView) rootView, sitStatus, sitTitle);
        }
        // Example: with sitStatus present and sitTitle absent, id is R.id.sitTitle and the message
        // names sitTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
