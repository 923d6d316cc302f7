/*
 * Binds the base screen layout, whose root is a DrawerLayout holding a content frame, a bottom bar
 * of navigation entries with two badge texts, and a voice button. inflate builds the layout and
 * defers to bind, which checks each child ID in order and constructs the binding only if every one
 * resolves. The drawer field is not looked up: bind takes it from the root itself, so drawer and
 * getRoot return the same object.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityBaseBinding implements ViewBinding {
    /**
     * Same object as drawer; this field backs getRoot.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final FrameLayout baseContent;

    @NonNull
    public final FrameLayout baseRoot;

    @NonNull
    public final LinearLayout bottomBar;

    /**
     * Set from the root view itself in bind, not from an ID lookup, so it can never be the view
     * reported as missing.
     */
    @NonNull
    public final DrawerLayout drawer;

    @NonNull
    public final LinearLayout navMessages;

    @NonNull
    public final TextView navMessagesBadge;

    @NonNull
    public final FrameLayout navNotchSpace;

    @NonNull
    public final TextView navNotifBadge;

    @NonNull
    public final LinearLayout navNotifications;

    @NonNull
    public final LinearLayout navReclamation;

    @NonNull
    public final LinearLayout navUrgence;

    @NonNull
    public final ImageButton voiceFab;

    /**
     * Private so instances come only from bind. The rootView and drawer arguments are the same
     * view passed twice.
     */
    private ActivityBaseBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout baseContent,
            @NonNull FrameLayout baseRoot, @NonNull LinearLayout bottomBar,
            @NonNull DrawerLayout drawer, @NonNull LinearLayout navMessages,
            @NonNull TextView navMessagesBadge, @NonNull FrameLayout navNotchSpace,
            @NonNull TextView navNotifBadge, @NonNull LinearLayout navNotifications,
            @NonNull LinearLayout navReclamation, @NonNull LinearLayout navUrgence,
            @NonNull ImageButton voiceFab) {
        this.rootView = rootView;
        this.baseContent = baseContent;
        this.baseRoot = baseRoot;
        this.bottomBar = bottomBar;
        this.drawer = drawer;
        this.navMessages = navMessages;
        this.navMessagesBadge = navMessagesBadge;
        this.navNotchSpace = navNotchSpace;
        this.navNotifBadge = navNotifBadge;
        this.navNotifications = navNotifications;
        this.navReclamation = navReclamation;
        this.navUrgence = navUrgence;
        this.voiceFab = voiceFab;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is not attached during inflation, so the returned view is this layout's
        // DrawerLayout rather than the parent.
        View root = inflater.inflate(R.layout.activity_base, parent, false);
        // Requires a non-null parent when attachToParent is true; addView is invoked on it without
        // a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBaseBinding bind(@NonNull View rootView) {
        // Updated before every lookup so that, once the block is left by break, it identifies the
        // failing view.
        int id;
        // Labeled block: each null result jumps past the constructor call to the exception below.
        missingId: {
            id = R.id.baseContent;
            FrameLayout baseContent = ViewBindings.findChildViewById(rootView, id);
            if (baseContent == null) {
                break missingId;
            }

            id = R.id.baseRoot;
            FrameLayout baseRoot = ViewBindings.findChildViewById(rootView, id);
            if (baseRoot == null) {
                break missingId;
            }

            id = R.id.bottomBar;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            // The root itself is the drawer. The cast runs after the first three lookups, so a
            // root that is not a DrawerLayout throws ClassCastException here before navMessages
            // and later IDs are checked.
            DrawerLayout drawer = (DrawerLayout) rootView;

            id = R.id.navMessages;
            LinearLayout navMessages = ViewBindings.findChildViewById(rootView, id);
            if (navMessages == null) {
                break missingId;
            }

            id = R.id.navMessagesBadge;
            TextView navMessagesBadge = ViewBindings.findChildViewById(rootView, id);
            if (navMessagesBadge == null) {
                break missingId;
            }

            id = R.id.navNotchSpace;
            FrameLayout navNotchSpace = ViewBindings.findChildViewById(rootView, id);
            if (navNotchSpace == null) {
                break missingId;
            }

            id = R.id.navNotifBadge;
            TextView navNotifBadge = ViewBindings.findChildViewById(rootView, id);
            if (navNotifBadge == null) {
                break missingId;
            }

            id = R.id.navNotifications;
            LinearLayout navNotifications = ViewBindings.findChildViewById(rootView, id);
            if (navNotifications == null) {
                break missingId;
            }

            id = R.id.navReclamation;
            LinearLayout navReclamation = ViewBindings.findChildViewById(rootView, id);
            if (navReclamation == null) {
                break missingId;
            }

            id = R.id.navUrgence;
            LinearLayout navUrgence = ViewBindings.findChildViewById(rootView, id);
            if (navUrgence == null) {
                break missingId;
            }

            id = R.id.voiceFab;
            ImageButton voiceFab = ViewBindings.findChildViewById(rootView, id);
            if (voiceFab == null) {
                break missingId;
            }

            // rootView is cast again and passed alongside drawer, so both constructor arguments
            // reference the same DrawerLayout.
            return new ActivityBaseBinding((DrawerLayout) rootView, baseContent, baseRoot, bottomBar,
                    drawer, navMessages, navMessagesBadge, navNotchSpace, navNotifBadge,
                    navNotifications, navReclamation, navUrgence, voiceFab);
        }
        // For example, if navNotchSpace is absent, lookups for baseContent through
        // navMessagesBadge pass, id is R.id.navNotchSpace, and its resource name appears in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
