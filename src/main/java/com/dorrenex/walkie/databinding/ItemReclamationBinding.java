/*
 * Binds the item_reclamation layout, a MaterialCardView, to typed fields for seven TextViews and
 * one LinearLayout. inflate creates the view tree, optionally adds it to a parent, and hands the
 * root to bind. bind resolves all eight children in a fixed order and builds the binding only if
 * each is present. The first absent child ends the search with an exception that names it, so the
 * fields of a returned instance are never null.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

/** ViewBinding for R.layout.item_reclamation */
public final class ItemReclamationBinding implements ViewBinding {
    /**
     * Returned by getRoot as its MaterialCardView type, so callers can style the card directly.
     */
    @androidx.annotation.NonNull
    private final MaterialCardView rootView;

    @androidx.annotation.NonNull
    public final TextView recComments;

    @androidx.annotation.NonNull
    public final TextView recDescription;

    @androidx.annotation.NonNull
    public final TextView recMeta;

    /**
     * Unlike the other seven fields this is a LinearLayout, so code can add or remove child views
     * in it rather than setting text.
     */
    @androidx.annotation.NonNull
    public final LinearLayout recPhotos;

    @androidx.annotation.NonNull
    public final TextView recPriority;

    @androidx.annotation.NonNull
    public final TextView recStatus;

    @androidx.annotation.NonNull
    public final TextView recSubject;

    @androidx.annotation.NonNull
    public final TextView recTime;

    /**
     * Private, so an instance exists only after bind has found every view; field order here
     * follows the alphabetical order of the lookups.
     */
    private ItemReclamationBinding(@androidx.annotation.NonNull MaterialCardView rootView,
            @androidx.annotation.NonNull TextView recComments, @androidx.annotation.NonNull TextView recDescription,
            @androidx.annotation.NonNull TextView recMeta, @androidx.annotation.NonNull LinearLayout recPhotos,
            @androidx.annotation.NonNull TextView recPriority, @androidx.annotation.NonNull TextView recStatus,
            @androidx.annotation.NonNull TextView recSubject, @androidx.annotation.NonNull TextView recTime) {
        this.rootView = rootView;
        this.recComments = recComments;
        this.recDescription = recDescription;
        this.recMeta = recMeta;
        this.recPhotos = recPhotos;
        this.recPriority = recPriority;
        this.recStatus = recStatus;
        this.recSubject = recSubject;
        this.recTime = recTime;
    }

    @Override
    @androidx.annotation.NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemReclamationBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // No parent means no layout params come from a container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemReclamationBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never done by the inflater, so bind always receives the card's own root;
        // with attachToParent true, parent must not be null or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_reclamation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemReclamationBinding bind(@androidx.annotation.NonNull View rootView) {

        // Updated before each of the eight lookups; when the labelled block is left early it holds
        // the id that could not be found.
        int id;
        missingId: {
            id = R.id.recComments;
            TextView recComments = ViewBindings.findChildViewById(rootView, id);
            if (recComments == null) {
                break missingId;
            }

            id = R.id.recDescription;
            TextView recDescription = ViewBindings.findChildViewById(rootView, id);
            if (recDescription == null) {
                break missingId;
            }

            id = R.id.recMeta;
            TextView recMeta = ViewBindings.findChildViewById(rootView, id);
            if (recMeta == null) {
                break missingId;
            }

            id = R.id.recPhotos;
            // Assigned as LinearLayout, so a view with this id of another type throws
            // ClassCastException instead of breaking out.
            LinearLayout recPhotos = ViewBindings.findChildViewById(rootView, id);
            if (recPhotos == null) {
                break missingId;
            }

            id = R.id.recPriority;
            TextView recPriority = ViewBindings.findChildViewById(rootView, id);
            if (recPriority == null) {
                break missingId;
            }

            // Example: if recComments through recPriority are found but recStatus is missing, id
            // is R.id.recStatus, and recSubject and recTime are never looked up.
            id = R.id.recStatus;
            TextView recStatus = ViewBindings.findChildViewById(rootView, id);
            if (recStatus == null) {
                break missingId;
            }

            id = R.id.recSubject;
            TextView recSubject = ViewBindings.findChildViewById(rootView, id);
            if (recSubject == null) {
                break missingId;
            }

            id = R.id.recTime;
            TextView recTime = ViewBindings.findChildViewById(rootView, id);
            if (recTime == null) {
                break missingId;
            }

            // The eight arguments must keep the constructor's parameter order; the cast needs
            // rootView to be a MaterialCardView.
            return new ItemReclamationBinding((MaterialCardView) rootView, recComments, recDescription, recMeta,
                    recPhotos, recPriority, recStatus, recSubject, recTime);
        }
        // getResourceName gives the package:type/entry form, so a missing recPhotos is reported as
        // "Missing required view with ID: com.dorrenex.walkie:id/recPhotos".
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException, not a resource or layout exception, so
        // handlers catching those will not see it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
