/*
 * Binds the item_qr layout, a MaterialCardView card with four TextViews, to typed public fields.
 * Inflation and binding are split so that an already inflated card can be wrapped with bind alone.
 * bind checks the four ids in a fixed order, qrActive, qrLabel, qrMeta and then qrScans. It
 * returns a binding only when all four exist, and otherwise throws naming the first one that is
 * absent.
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

/** ViewBinding for R.layout.item_qr */
public final class ItemQrBinding implements ViewBinding {
    /**
     * The card itself; getRoot returns it with its MaterialCardView type, so card properties can
     * be set without a cast.
     */
    @androidx.annotation.NonNull
    private final MaterialCardView rootView;

    @androidx.annotation.NonNull
    public final TextView qrActive;

    @androidx.annotation.NonNull
    public final TextView qrLabel;

    @androidx.annotation.NonNull
    public final TextView qrMeta;

    @androidx.annotation.NonNull
    public final TextView qrScans;

    private ItemQrBinding(@androidx.annotation.NonNull MaterialCardView rootView,
            @androidx.annotation.NonNull TextView qrActive, @androidx.annotation.NonNull TextView qrLabel,
            @androidx.annotation.NonNull TextView qrMeta, @androidx.annotation.NonNull TextView qrScans) {
        this.rootView = rootView;
        this.qrActive = qrActive;
        this.qrLabel = qrLabel;
        this.qrMeta = qrMeta;
        this.qrScans = qrScans;
    }

    @Override
    @androidx.annotation.NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemQrBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, leaving the caller to place the returned
        // root.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemQrBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the card layout params from that parent
        // while bind still gets the card as root; addView then attaches only on request, and needs
        // parent to be non-null.
        View root = inflater.inflate(R.layout.item_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemQrBinding bind(@androidx.annotation.NonNull View rootView) {

        // Tracks the id of the lookup in progress, so the code after the labelled block knows
        // which view failed.
        int id;
        missingId: {
            id = R.id.qrActive;
            TextView qrActive = ViewBindings.findChildViewById(rootView, id);
            if (qrActive == null) {
                break missingId;
            }

            id = R.id.qrLabel;
            TextView qrLabel = ViewBindings.findChildViewById(rootView, id);
            if (qrLabel == null) {
                break missingId;
            }

            id = R.id.qrMeta;
            TextView qrMeta = ViewBindings.findChildViewById(rootView, id);
            if (qrMeta == null) {
                break missingId;
            }

            // Last of the four lookups; reaching the return below means none of them broke out of
            // the block.
            id = R.id.qrScans;
            TextView qrScans = ViewBindings.findChildViewById(rootView, id);
            if (qrScans == null) {
                break missingId;
            }

            // The cast to MaterialCardView throws ClassCastException if bind is handed a view
            // whose root is another type.
            return new ItemQrBinding((MaterialCardView) rootView, qrActive, qrLabel, qrMeta, qrScans);
        }
        // Example: a layout missing qrMeta and qrScans leaves id at R.id.qrMeta, because the block
        // is left before qrScans is tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
