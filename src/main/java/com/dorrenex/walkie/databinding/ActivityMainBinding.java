/*
 * Exposes the eight required views of the main screen layout under a LinearLayout root. Among them
 * are a channels area with a ScrollView and container, a talk area with a push-to-talk image
 * button and hint, status and title texts, and a leave button. inflate builds the tree and may
 * attach it to a parent, then calls bind. bind resolves each child by ID in a fixed order and
 * throws on the first one missing. Only a fully resolved set reaches the private constructor, so
 * all eight public fields are non-null for the life of the object.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * A LinearLayout root, unlike the FrameLayout roots of several other layouts. bind casts to
     * it, and getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A LinearLayout held separately from channelsScroll. Both IDs must be present, and nothing
     * here checks how they are nested.
     */
    @NonNull
    public final LinearLayout channelsContainer;
    @NonNull
    public final ScrollView channelsScroll;
    @NonNull
    public final Button leaveButton;
    /**
     * An ImageButton, not a Button. The lookup cast fails if the layout uses a plain Button under
     * this ID.
     */
    @NonNull
    public final ImageButton pttButton;
    @NonNull
    public final TextView pttHint;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final LinearLayout talkContainer;
    @NonNull
    public final TextView titleText;

    /**
     * Private. The parameters follow alphabetical field order, and bind passes its locals in that
     * same order.
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView,
                                @NonNull LinearLayout channelsContainer,
                                @NonNull ScrollView channelsScroll,
                                @NonNull Button leaveButton,
                                @NonNull ImageButton pttButton,
                                @NonNull TextView pttHint,
                                @NonNull TextView statusText,
                                @NonNull LinearLayout talkContainer,
                                @NonNull TextView titleText) {
        this.rootView = rootView;
        this.channelsContainer = channelsContainer;
        this.channelsScroll = channelsScroll;
        this.leaveButton = leaveButton;
        this.pttButton = pttButton;
        this.pttHint = pttHint;
        this.statusText = statusText;
        this.talkContainer = talkContainer;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the root has no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToRoot) {
        // The inflater always gets false for attaching, because with true it would return the
        // parent and bind would look up children from the wrong root.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToRoot) {
            // The caller must pass a non-null parent whenever attachToRoot is true, otherwise
            // addView throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.channelsContainer;
        // The lookup is by ID under rootView. If a nested container reuses an ID, which view is
        // found depends on the library's search order.
        LinearLayout channelsContainer = ViewBindings.findChildViewById(rootView, id);
        if (channelsContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.channelsScroll;
        ScrollView channelsScroll = ViewBindings.findChildViewById(rootView, id);
        if (channelsScroll == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.leaveButton;
        Button leaveButton = ViewBindings.findChildViewById(rootView, id);
        if (leaveButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.pttButton;
        // findChildViewById returns a generic type, so the assignment casts to ImageButton. A
        // mismatched view class throws ClassCastException instead of reaching the null check.
        ImageButton pttButton = ViewBindings.findChildViewById(rootView, id);
        if (pttButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.pttHint;
        TextView pttHint = ViewBindings.findChildViewById(rootView, id);
        if (pttHint == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.statusText;
        TextView statusText = ViewBindings.findChildViewById(rootView, id);
        if (statusText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.talkContainer;
        LinearLayout talkContainer = ViewBindings.findChildViewById(rootView, id);
        if (talkContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.titleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            // titleText is checked last. If, say, pttHint and titleText are both missing, the
            // exception names only pttHint.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The LinearLayout cast follows all eight checks. A root of another class fails only after
        // every child was found.
        return new ActivityMainBinding((LinearLayout) rootView, channelsContainer, channelsScroll,
                leaveButton, pttButton, pttHint, statusText, talkContainer, titleText);
    }
}
