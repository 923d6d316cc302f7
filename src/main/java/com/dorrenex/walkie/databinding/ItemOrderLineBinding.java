/*
 * Binds the item_order_line layout, whose root is a LinearLayout, to typed fields for its three
 * TextViews. Both inflate overloads end in bind, which looks up each child by id in turn. If every
 * lookup succeeds, bind builds the instance through the private constructor. Otherwise it stops at
 * the first absent view and throws an error that names it.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/** ViewBinding for R.layout.item_order_line */
public final class ItemOrderLineBinding implements ViewBinding {
    /**
     * Kept private and handed out by getRoot, which returns it as a LinearLayout instead of a
     * plain View.
     */
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final TextView itemMeta;

    @androidx.annotation.NonNull
    public final TextView itemName;

    @androidx.annotation.NonNull
    public final TextView itemQty;

    private ItemOrderLineBinding(@androidx.annotation.NonNull LinearLayout rootView,
            @androidx.annotation.NonNull TextView itemMeta, @androidx.annotation.NonNull TextView itemName,
            @androidx.annotation.NonNull TextView itemQty) {
        this.rootView = rootView;
        this.itemMeta = itemMeta;
        this.itemName = itemName;
        this.itemQty = itemQty;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemOrderLineBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // With a null parent the inflated root gets no layout params from a container and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemOrderLineBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so parent only supplies layout params here;
        // attaching happens below, and attachToParent true with a null parent throws a
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_order_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemOrderLineBinding bind(@androidx.annotation.NonNull View rootView) {

        // id is overwritten before each lookup, so after a break it still holds the id that
        // failed.
        int id;
        missingId: {
            id = R.id.itemMeta;
            TextView itemMeta = ViewBindings.findChildViewById(rootView, id);
            if (itemMeta == null) {
                break missingId;
            }

            id = R.id.itemName;
            TextView itemName = ViewBindings.findChildViewById(rootView, id);
            if (itemName == null) {
                break missingId;
            }

            id = R.id.itemQty;
            TextView itemQty = ViewBindings.findChildViewById(rootView, id);
            if (itemQty == null) {
                break missingId;
            }

            // The cast requires the view given to bind to be a LinearLayout; any other root type
            // fails here with ClassCastException.
            return new ItemOrderLineBinding((LinearLayout) rootView, itemMeta, itemName, itemQty);
        }
        // Example: if itemMeta is found but itemName is not, id equals R.id.itemName, itemQty is
        // never looked up, and only itemName appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
