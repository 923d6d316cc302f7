/*
 * Binds the item_room layout, a MaterialCardView card with four TextViews, to typed fields. The
 * inflate overloads create the card and then call bind, which is also usable on a card inflated
 * elsewhere. bind resolves roomMeta, roomNumber, roomStats and roomStatus in that order. It
 * returns an instance only when all four are present, and otherwise throws naming the first
 * missing one.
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

/** ViewBinding for R.layout.item_room */
public final class ItemRoomBinding implements ViewBinding {
    /**
     * Handed out by getRoot with its MaterialCardView type, so callers need no cast to use card
     * methods.
     */
    @androidx.annotation.NonNull
    private final MaterialCardView rootView;

    @androidx.annotation.NonNull
    public final TextView roomMeta;

    @androidx.annotation.NonNull
    public final TextView roomNumber;

    @androidx.annotation.NonNull
    public final TextView roomStats;

    @androidx.annotation.NonNull
    public final TextView roomStatus;

    private ItemRoomBinding(@androidx.annotation.NonNull MaterialCardView rootView,
            @androidx.annotation.NonNull TextView roomMeta, @androidx.annotation.NonNull TextView roomNumber,
            @androidx.annotation.NonNull TextView roomStats, @androidx.annotation.NonNull TextView roomStatus) {
        this.rootView = rootView;
        this.roomMeta = roomMeta;
        this.roomNumber = roomNumber;
        this.roomStats = roomStats;
        this.roomStatus = roomStatus;
    }

    @Override
    @androidx.annotation.NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemRoomBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Creates an unattached card with no parent; the caller decides where the returned root
        // goes.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemRoomBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so bind always gets the card rather than the parent;
        // attachToParent true then adds it explicitly and requires a non-null parent.
        View root = inflater.inflate(R.layout.item_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemRoomBinding bind(@androidx.annotation.NonNull View rootView) {

        // Set just before each lookup so that, after a break, it names the failing view.
        int id;
        missingId: {
            id = R.id.roomMeta;
            TextView roomMeta = ViewBindings.findChildViewById(rootView, id);
            if (roomMeta == null) {
                break missingId;
            }

            id = R.id.roomNumber;
            TextView roomNumber = ViewBindings.findChildViewById(rootView, id);
            if (roomNumber == null) {
                break missingId;
            }

            // roomStats and roomStatus differ only in suffix; each is resolved by its own id, and
            // swapping the ids in the layout would swap which TextView each field holds.
            id = R.id.roomStats;
            TextView roomStats = ViewBindings.findChildViewById(rootView, id);
            if (roomStats == null) {
                break missingId;
            }

            id = R.id.roomStatus;
            TextView roomStatus = ViewBindings.findChildViewById(rootView, id);
            if (roomStatus == null) {
                break missingId;
            }

            // Runs only after all four lookups found a view; a root that is not a MaterialCardView
            // fails the cast with ClassCastException.
            return new ItemRoomBinding((MaterialCardView) rootView, roomMeta, roomNumber, roomStats, roomStatus);
        }
        // Example: a card missing roomNumber reports R.id.roomNumber by name, and roomStats and
        // roomStatus are not looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
