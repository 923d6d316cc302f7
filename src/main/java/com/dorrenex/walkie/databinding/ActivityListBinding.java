/*
 * Binds the generic list layout: an empty-state text, a RecyclerView and a progress bar, all under
 * one FrameLayout root. The inflate overloads build the tree and then pass it to bind. bind finds
 * each child by ID, throws if any is missing, and otherwise wraps the root and children in an
 * immutable holder.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView empty;
    /**
     * A RecyclerView from AndroidX. The lookup casts to this type, so the layout must use that
     * class or a subclass for this ID.
     */
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final ProgressBar progress;

    /**
     * Private. bind is the only caller, and it calls it only once every lookup has succeeded.
     */
    private ActivityListBinding(@NonNull FrameLayout rootView,
                                @NonNull TextView empty,
                                @NonNull RecyclerView list,
                                @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.empty = empty;
        this.list = list;
        this.progress = progress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityListBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attaching, so the root has no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToRoot) {
        // Passes false even when the caller asks to attach. The inflater would otherwise return
        // the parent, and bind expects the list layout's own root.
        View root = inflater.inflate(R.layout.activity_list, parent, false);
        if (attachToRoot) {
            // A null parent with attachToRoot true fails here with a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityListBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.empty;
        TextView empty = ViewBindings.findChildViewById(rootView, id);
        if (empty == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.list;
        // Lookups run in field-name order: empty, list, progress. If several are missing, the
        // exception names the first.
        RecyclerView list = ViewBindings.findChildViewById(rootView, id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Casting requires a FrameLayout root. Another root class throws ClassCastException only
        // after all three children were found.
        return new ActivityListBinding((FrameLayout) rootView, empty, list, progress);
    }
}
