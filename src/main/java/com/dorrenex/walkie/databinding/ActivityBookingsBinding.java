/*
 * Binds the bookings layout's four views: an empty-state text, a row of filter chips, a list and a
 * progress bar. inflate inflates and forwards to bind, which resolves each ID under the root in
 * turn and throws on the first one not found. A returned binding therefore has every field set.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityBookingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView empty;

    @NonNull
    public final LinearLayout filterChips;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ProgressBar progress;

    /**
     * Only bind calls this, so each argument has already been checked for null.
     */
    private ActivityBookingsBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
            @NonNull LinearLayout filterChips, @NonNull RecyclerView list,
            @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.empty = empty;
        this.filterChips = filterChips;
        this.list = list;
        this.progress = progress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBookingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBookingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation, so the returned view is the layout root and not the
        // parent.
        View root = inflater.inflate(R.layout.activity_bookings, parent, false);
        // parent must be non-null here, as it is used without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBookingsBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order is empty, filterChips, list, progress; a null result at any step breaks out
        // and skips the rest.
        missingId: {
            id = R.id.empty;
            TextView empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            id = R.id.filterChips;
            LinearLayout filterChips = ViewBindings.findChildViewById(rootView, id);
            if (filterChips == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails here with ClassCastException.
            return new ActivityBookingsBinding((LinearLayout) rootView, empty, filterChips, list,
                    progress);
        }
        // For example, with list missing, id holds R.id.list after two successful lookups, and
        // that name ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
