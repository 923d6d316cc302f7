/*
 * Wraps one inflated dialog_qr tree and keeps direct references to its image and its two text
 * views, so dialog code can fill them without looking them up again. Both inflate overloads end in
 * bind, and a caller can also call bind on a view it inflated itself. bind resolves every required
 * child by id and builds the instance only when all of them are found. The fields are final and
 * set once in the private constructor, so a binding always points at the views of a single tree.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/**
 * Vue de la boîte de dialogue d'affichage du QR code, avec titre et sous-titre.
 */
public final class DialogQrBinding implements ViewBinding {
    /**
     * Root of the tree, returned by getRoot; bind casts whatever view it receives to LinearLayout,
     * so a tree whose root is another type fails with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView qrDialogImage;

    @NonNull
    public final TextView qrDialogSubtitle;

    @NonNull
    public final TextView qrDialogTitle;

    private DialogQrBinding(@NonNull LinearLayout rootView, @NonNull ImageView qrDialogImage,
            @NonNull TextView qrDialogSubtitle, @NonNull TextView qrDialogTitle) {
        this.rootView = rootView;
        this.qrDialogImage = qrDialogImage;
        this.qrDialogSubtitle = qrDialogSubtitle;
        this.qrDialogTitle = qrDialogTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogQrBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root element's layout_* attributes have no container to be
        // resolved against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is always inflated detached and only then added by hand, so parent can still
        // supply layout parameters; parent must be non-null whenever attachToParent is true, or
        // the addView call throws.
        View root = inflater.inflate(R.layout.dialog_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogQrBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each step stores its id before searching, so on the first null the break leaves id
        // naming the missing view. For example, with no subtitle, id holds R.id.qrDialogSubtitle
        // and the title is never looked up.
        missingId: {
            id = R.id.qrDialogImage;
            ImageView qrDialogImage = ViewBindings.findChildViewById(rootView, id);
            if (qrDialogImage == null) {
                break missingId;
            }

            id = R.id.qrDialogSubtitle;
            TextView qrDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (qrDialogSubtitle == null) {
                break missingId;
            }

            id = R.id.qrDialogTitle;
            TextView qrDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (qrDialogTitle == null) {
                break missingId;
            }

            return new DialogQrBinding((LinearLayout) rootView, qrDialogImage, qrDialogSubtitle, qrDialogTitle);
        }
        // getResourceName turns the int id into a readable package:type/name string for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
