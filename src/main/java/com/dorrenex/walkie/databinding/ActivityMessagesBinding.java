/*
 * Binds the messages screen under a LinearLayout root: a search field, a RecyclerView list with
 * empty text and progress bar, buttons for call groups and call history, and a badge text for call
 * history. inflate creates the view tree, optionally attaches it to a parent, then delegates to
 * bind. bind fetches the seven children by ID in name order and stops with a NullPointerException
 * at the first one absent. Every field of a built instance is therefore non-null.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityMessagesBinding implements ViewBinding {
    /**
     * Private. getRoot exposes it as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button callGroupsBtn;
    /**
     * A TextView separate from callHistoryBtn. It is looked up on its own and must be present even
     * if it is not shown.
     */
    @NonNull
    public final TextView callHistoryBadge;
    @NonNull
    public final Button callHistoryBtn;
    @NonNull
    public final TextView empty;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final ProgressBar progress;
    /**
     * An EditText. bind only locates it and does not attach any listener or text watcher.
     */
    @NonNull
    public final EditText search;

    /**
     * Only bind calls this, and only after all seven lookups have returned views.
     */
    private ActivityMessagesBinding(@NonNull LinearLayout rootView,
                                    @NonNull Button callGroupsBtn,
                                    @NonNull TextView callHistoryBadge,
                                    @NonNull Button callHistoryBtn,
                                    @NonNull TextView empty,
                                    @NonNull RecyclerView list,
                                    @NonNull ProgressBar progress,
                                    @NonNull EditText search) {
        this.rootView = rootView;
        this.callGroupsBtn = callGroupsBtn;
        this.callHistoryBadge = callHistoryBadge;
        this.callHistoryBtn = callHistoryBtn;
        this.empty = empty;
        this.list = list;
        this.progress = progress;
        this.search = search;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attaching, so the root is returned without container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToRoot) {
        // The inflater is told not to attach, so it returns the inflated root rather than the
        // parent. bind relies on getting that root.
        View root = inflater.inflate(R.layout.activity_messages, parent, false);
        if (attachToRoot) {
            // A null parent combined with attachToRoot true makes this throw a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMessagesBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.callGroupsBtn;
        // The assignment casts to Button. A view of another class under this ID throws
        // ClassCastException before the null check.
        Button callGroupsBtn = ViewBindings.findChildViewById(rootView, id);
        if (callGroupsBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.callHistoryBadge;
        TextView callHistoryBadge = ViewBindings.findChildViewById(rootView, id);
        if (callHistoryBadge == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.callHistoryBtn;
        Button callHistoryBtn = ViewBindings.findChildViewById(rootView, id);
        if (callHistoryBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.empty;
        TextView empty = ViewBindings.findChildViewById(rootView, id);
        if (empty == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.list;
        // The list ID is found under this root only. Other layouts may use the same ID name, and
        // the search does not reach them.
        RecyclerView list = ViewBindings.findChildViewById(rootView, id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.search;
        // search comes last in name order. If only it is missing, all earlier lookups succeed and
        // then this check throws.
        EditText search = ViewBindings.findChildViewById(rootView, id);
        if (search == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The LinearLayout cast comes after every child check. A layout whose root is another
        // class fails here with ClassCastException.
        return new ActivityMessagesBinding((LinearLayout) rootView, callGroupsBtn, callHistoryBadge,
                callHistoryBtn, empty, list, progress, search);
    }
}
