/*
 * Binds the item_text_msg layout, whose root is a FrameLayout, to typed fields for a LinearLayout
 * named bubble and two TextViews. inflate creates the tree and passes its root to bind. bind
 * resolves bubble, msgBody and msgTime in order. It returns an instance only when all three are
 * present, and otherwise throws naming the first absent one.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/** ViewBinding for R.layout.item_text_msg */
public final class ItemTextMsgBinding implements ViewBinding {
    /**
     * Returned by getRoot with its FrameLayout type.
     */
    @androidx.annotation.NonNull
    private final FrameLayout rootView;

    /**
     * A LinearLayout container rather than text, so callers can change its own layout properties
     * separately from the text views.
     */
    @androidx.annotation.NonNull
    public final LinearLayout bubble;

    @androidx.annotation.NonNull
    public final TextView msgBody;

    @androidx.annotation.NonNull
    public final TextView msgTime;

    private ItemTextMsgBinding(@androidx.annotation.NonNull FrameLayout rootView,
            @androidx.annotation.NonNull LinearLayout bubble, @androidx.annotation.NonNull TextView msgBody,
            @androidx.annotation.NonNull TextView msgTime) {
        this.rootView = rootView;
        this.bubble = bubble;
        this.msgBody = msgBody;
        this.msgTime = msgTime;
    }

    @Override
    @androidx.annotation.NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemTextMsgBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // No parent, so the root is neither attached nor given container layout params.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemTextMsgBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach so bind gets the FrameLayout root; attachment follows
        // only when asked and then requires a non-null parent.
        View root = inflater.inflate(R.layout.item_text_msg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemTextMsgBinding bind(@androidx.annotation.NonNull View rootView) {

        // Holds the id of the lookup in progress; read after the labelled block to name the
        // failure.
        int id;
        missingId: {
            id = R.id.bubble;
            // Assigned as LinearLayout, so a view with this id of another type throws
            // ClassCastException.
            LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
            if (bubble == null) {
                break missingId;
            }

            id = R.id.msgBody;
            TextView msgBody = ViewBindings.findChildViewById(rootView, id);
            if (msgBody == null) {
                break missingId;
            }

            id = R.id.msgTime;
            TextView msgTime = ViewBindings.findChildViewById(rootView, id);
            if (msgTime == null) {
                break missingId;
            }

            // Reached after all three lookups succeed; the cast requires a FrameLayout root.
            return new ItemTextMsgBinding((FrameLayout) rootView, bubble, msgBody, msgTime);
        }
        // Example: a layout without msgTime reports R.id.msgTime by name after bubble and msgBody
        // were already found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
