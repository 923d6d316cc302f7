/*
 * Gives typed access to the eight views of the auto-connect layout: status and hint texts, a
 * progress bar and three buttons. An instance comes from inflate, which builds the layout and
 * passes it on, or from bind on a tree that already exists. bind looks up each view by ID under
 * the given root and throws on the first one missing, so a constructed binding always has every
 * field set. getRoot returns the LinearLayout at the top of the layout.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityAutoConnectBinding implements ViewBinding {
    /**
     * Top of the inflated layout; the only member not found by ID lookup.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView acChannel;

    @NonNull
    public final Button acCloseBtn;

    @NonNull
    public final Button acConnectBtn;

    @NonNull
    public final TextView acHint;

    @NonNull
    public final Button acOpenBtn;

    @NonNull
    public final ProgressBar acProgress;

    @NonNull
    public final TextView acStatus;

    @NonNull
    public final TextView acTitle;

    /**
     * Reachable only from bind, after every view has been found, so the non-null contract of the
     * fields holds from construction.
     */
    private ActivityAutoConnectBinding(@NonNull LinearLayout rootView, @NonNull TextView acChannel,
            @NonNull Button acCloseBtn, @NonNull Button acConnectBtn, @NonNull TextView acHint,
            @NonNull Button acOpenBtn, @NonNull ProgressBar acProgress,
            @NonNull TextView acStatus, @NonNull TextView acTitle) {
        this.rootView = rootView;
        this.acChannel = acChannel;
        this.acCloseBtn = acCloseBtn;
        this.acConnectBtn = acConnectBtn;
        this.acHint = acHint;
        this.acOpenBtn = acOpenBtn;
        this.acProgress = acProgress;
        this.acStatus = acStatus;
        this.acTitle = acTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAutoConnectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAutoConnectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root; a given parent contributes
        // only layout parameters here.
        View root = inflater.inflate(R.layout.activity_auto_connect, parent, false);
        // parent must not be null when attachToParent is true, since it is dereferenced without a
        // check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAutoConnectBinding bind(@NonNull View rootView) {
        // Tracks the ID currently being looked up so the error path can report it.
        int id;
        // Lookups run in order from acChannel to acTitle; the first null breaks out, and later IDs
        // are not checked.
        missingId: {
            id = R.id.acChannel;
            TextView acChannel = ViewBindings.findChildViewById(rootView, id);
            if (acChannel == null) {
                break missingId;
            }

            id = R.id.acCloseBtn;
            Button acCloseBtn = ViewBindings.findChildViewById(rootView, id);
            if (acCloseBtn == null) {
                break missingId;
            }

            id = R.id.acConnectBtn;
            Button acConnectBtn = ViewBindings.findChildViewById(rootView, id);
            if (acConnectBtn == null) {
                break missingId;
            }

            id = R.id.acHint;
            TextView acHint = ViewBindings.findChildViewById(rootView, id);
            if (acHint == null) {
                break missingId;
            }

            id = R.id.acOpenBtn;
            Button acOpenBtn = ViewBindings.findChildViewById(rootView, id);
            if (acOpenBtn == null) {
                break missingId;
            }

            id = R.id.acProgress;
            ProgressBar acProgress = ViewBindings.findChildViewById(rootView, id);
            if (acProgress == null) {
                break missingId;
            }

            id = R.id.acStatus;
            TextView acStatus = ViewBindings.findChildViewById(rootView, id);
            if (acStatus == null) {
                break missingId;
            }

            id = R.id.acTitle;
            TextView acTitle = ViewBindings.findChildViewById(rootView, id);
            if (acTitle == null) {
                break missingId;
            }

            // Casting requires the layout root to be a LinearLayout; otherwise a
            // ClassCastException is thrown instead of the missing-view error.
            return new ActivityAutoConnectBinding((LinearLayout) rootView, acChannel, acCloseBtn,
                    acConnectBtn, acHint, acOpenBtn, acProgress, acStatus, acTitle);
        }
        // For example, with acOpenBtn missing, the four earlier lookups succeed, id holds
        // R.id.acOpenBtn, and that name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
