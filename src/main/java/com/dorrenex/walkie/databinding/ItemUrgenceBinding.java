/*
 * Binds the item_urgence layout, a MaterialCardView card with five TextViews, to typed fields.
 * inflate builds the card and hands it to bind, which resolves urgAssignee, urgMeta, urgStatus,
 * urgTime and urgTitle in that order. A binding is created only after every lookup succeeds. The
 * first missing view stops the sequence and is reported by its resource name in the thrown
 * exception.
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

/** ViewBinding for R.layout.item_urgence */
public final class ItemUrgenceBinding implements ViewBinding {
    /**
     * Exposed through getRoot with its MaterialCardView type.
     */
    @androidx.annotation.NonNull
    private final MaterialCardView rootView;

    @androidx.annotation.NonNull
    public final TextView urgAssignee;

    @androidx.annotation.NonNull
    public final TextView urgMeta;

    @androidx.annotation.NonNull
    public final TextView urgStatus;

    @androidx.annotation.NonNull
    public final TextView urgTime;

    @androidx.annotation.NonNull
    public final TextView urgTitle;

    /**
     * Private, so a caller can obtain an instance only from bind, with all five views non-null.
     */
    private ItemUrgenceBinding(@androidx.annotation.NonNull MaterialCardView rootView,
            @androidx.annotation.NonNull TextView urgAssignee, @androidx.annotation.NonNull TextView urgMeta,
            @androidx.annotation.NonNull TextView urgStatus, @androidx.annotation.NonNull TextView urgTime,
            @androidx.annotation.NonNull TextView urgTitle) {
        this.rootView = rootView;
        this.urgAssignee = urgAssignee;
        this.urgMeta = urgMeta;
        this.urgStatus = urgStatus;
        this.urgTime = urgTime;
        this.urgTitle = urgTitle;
    }

    @Override
    @androidx.annotation.NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemUrgenceBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment; the caller places the returned root.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemUrgenceBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false in the inflater call so bind receives the card itself; parent supplies
        // layout params and must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_urgence, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemUrgenceBinding bind(@androidx.annotation.NonNull View rootView) {

        // Set before each lookup; after a break it identifies the view that was not found.
        int id;
        missingId: {
            id = R.id.urgAssignee;
            TextView urgAssignee = ViewBindings.findChildViewById(rootView, id);
            if (urgAssignee == null) {
                break missingId;
            }

            id = R.id.urgMeta;
            TextView urgMeta = ViewBindings.findChildViewById(rootView, id);
            if (urgMeta == null) {
                break missingId;
            }

            id = R.id.urgStatus;
            TextView urgStatus = ViewBindings.findChildViewById(rootView, id);
            if (urgStatus == null) {
                break missingId;
            }

            // urgTime and urgTitle are looked up last, so a layout missing an earlier view never
            // reaches them.
            id = R.id.urgTime;
            TextView urgTime = ViewBindings.findChildViewById(rootView, id);
            if (urgTime == null) {
                break missingId;
            }

            id = R.id.urgTitle;
            TextView urgTitle = ViewBindings.findChildViewById(rootView, id);
            if (urgTitle == null) {
                break missingId;
            }

            // Arguments follow the constructor's order; a root that is not a MaterialCardView
            // throws ClassCastException here.
            return new ItemUrgenceBinding((MaterialCardView) rootView, urgAssignee, urgMeta, urgStatus, urgTime,
                    urgTitle);
        }
        // Example: if urgStatus is absent, id is R.id.urgStatus and the exception names it, though
        // urgTime and urgTitle may be missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
