/*
 * Binds the item_call_log card, one row of the call list, exposing seven child views under a
 * MaterialCardView root. List code inflates or binds a row, then sets the name, time, outcome and
 * avatar text, and attaches a listener to the callBack button. bind resolves all seven children
 * before constructing anything, so an instance always holds a full set. The fields are final and
 * filled once, so a binding stays tied to the single tree it came from.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

/**
 * ViewBinding pour une ligne du journal des appels : avatar, nom, sens de l'appel,
 * issue, mention de rappel, heure et bouton de rappel.
 */
public final class ItemCallLogBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the incoming root to MaterialCardView, so the layout must
     * keep a card at its root.
     */
    @NonNull
    private final MaterialCardView rootView;

    /**
     * The avatar is a TextView rather than an image view, so it is filled with text, not with a
     * drawable.
     */
    @NonNull
    public final TextView callAvatar;

    /**
     * The only view here that is both clickable and image-based, which makes it the row's action
     * control.
     */
    @NonNull
    public final ImageButton callBack;

    /**
     * An ImageView, so the call's direction is shown through its image and not through text.
     */
    @NonNull
    public final ImageView callDirection;

    @NonNull
    public final TextView callName;

    @NonNull
    public final TextView callOutcome;

    @NonNull
    public final TextView callReturned;

    @NonNull
    public final TextView callTime;

    private ItemCallLogBinding(@NonNull MaterialCardView rootView, @NonNull TextView callAvatar,
            @NonNull ImageButton callBack, @NonNull ImageView callDirection, @NonNull TextView callName,
            @NonNull TextView callOutcome, @NonNull TextView callReturned, @NonNull TextView callTime) {
        this.rootView = rootView;
        this.callAvatar = callAvatar;
        this.callBack = callBack;
        this.callDirection = callDirection;
        this.callName = callName;
        this.callOutcome = callOutcome;
        this.callReturned = callReturned;
        this.callTime = callTime;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCallLogBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attaching: the row comes back detached, with its root layout
        // attributes unresolved.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCallLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false and then adding by hand keeps the parent's layout parameters and
        // leaves attachment to the caller; attachToParent set to true with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.item_call_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCallLogBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The seven lookups run in a fixed order, and the first null breaks out with id still
        // naming it. For example, a row missing callReturned and callTime reports callReturned,
        // and callTime is never searched.
        missingId: {
            id = R.id.callAvatar;
            TextView callAvatar = ViewBindings.findChildViewById(rootView, id);
            if (callAvatar == null) {
                break missingId;
            }

            id = R.id.callBack;
            ImageButton callBack = ViewBindings.findChildViewById(rootView, id);
            if (callBack == null) {
                break missingId;
            }

            id = R.id.callDirection;
            ImageView callDirection = ViewBindings.findChildViewById(rootView, id);
            if (callDirection == null) {
                break missingId;
            }

            id = R.id.callName;
            TextView callName = ViewBindings.findChildViewById(rootView, id);
            if (callName == null) {
                break missingId;
            }

            id = R.id.callOutcome;
            TextView callOutcome = ViewBindings.findChildViewById(rootView, id);
            if (callOutcome == null) {
                break missingId;
            }

            id = R.id.callReturned;
            TextView callReturned = ViewBindings.findChildViewById(rootView, id);
            if (callReturned == null) {
                break missingId;
            }

            id = R.id.callTime;
            TextView callTime = ViewBindings.findChildViewById(rootView, id);
            if (callTime == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the card cast is performed only at this
            // point.
            return new ItemCallLogBinding((MaterialCardView) rootView, callAvatar, callBack, callDirection,
                    callName, callOutcome, callReturned, callTime);
        }
        // getResourceName resolves the id left by the failed step into a package:type/name string,
        // so the message names the exact view that is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
