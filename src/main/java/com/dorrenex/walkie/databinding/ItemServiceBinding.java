/*
 * Binds the item_service layout, a MaterialCardView card with three TextViews, to typed fields.
 * inflate builds the tree and optionally adds it to a parent before passing the root to bind. bind
 * finds serviceActive, serviceMeta and serviceName in that order. The instance is created only
 * when all three exist, otherwise the first missing id is thrown by name.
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

/** ViewBinding for R.layout.item_service */
public final class ItemServiceBinding implements ViewBinding {
    /**
     * getRoot returns this card with its concrete MaterialCardView type.
     */
    @androidx.annotation.NonNull
    private final MaterialCardView rootView;

    @androidx.annotation.NonNull
    public final TextView serviceActive;

    @androidx.annotation.NonNull
    public final TextView serviceMeta;

    @androidx.annotation.NonNull
    public final TextView serviceName;

    private ItemServiceBinding(@androidx.annotation.NonNull MaterialCardView rootView,
            @androidx.annotation.NonNull TextView serviceActive, @androidx.annotation.NonNull TextView serviceMeta,
            @androidx.annotation.NonNull TextView serviceName) {
        this.rootView = rootView;
        this.serviceActive = serviceActive;
        this.serviceMeta = serviceMeta;
        this.serviceName = serviceName;
    }

    @Override
    @androidx.annotation.NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemServiceBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemServiceBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so the returned root is the card itself; parent, when given,
        // supplies layout params, and must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.item_service, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemServiceBinding bind(@androidx.annotation.NonNull View rootView) {

        // Records the id being resolved; the code after the labelled block reads it to report the
        // missing view.
        int id;
        missingId: {
            id = R.id.serviceActive;
            TextView serviceActive = ViewBindings.findChildViewById(rootView, id);
            if (serviceActive == null) {
                break missingId;
            }

            id = R.id.serviceMeta;
            TextView serviceMeta = ViewBindings.findChildViewById(rootView, id);
            if (serviceMeta == null) {
                break missingId;
            }

            // Last lookup; falling through to the return means all three views were found.
            id = R.id.serviceName;
            TextView serviceName = ViewBindings.findChildViewById(rootView, id);
            if (serviceName == null) {
                break missingId;
            }

            // rootView must be a MaterialCardView, else this cast throws ClassCastException.
            return new ItemServiceBinding((MaterialCardView) rootView, serviceActive, serviceMeta, serviceName);
        }
        // Example: if serviceActive is absent the block breaks immediately, id is
        // R.id.serviceActive, and neither other view is looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
