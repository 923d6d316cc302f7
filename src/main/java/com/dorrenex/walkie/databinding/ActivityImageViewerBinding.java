/*
 * Gives typed access to the three required views of the image viewer layout: a close button, the
 * full image and a progress bar. Callers get an instance from either inflate overload or from bind
 * on a view that is already inflated. Both paths end in bind, which looks up every view by ID and
 * refuses to build the object if one is absent, so each public field is non-null afterwards.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityImageViewerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton closeBtn;
    @NonNull
    public final ImageView fullImage;
    @NonNull
    public final ProgressBar progress;

    /**
     * Private, so an instance exists only after bind has found all three views.
     */
    private ActivityImageViewerBinding(@NonNull FrameLayout rootView,
                                       @NonNull ImageButton closeBtn,
                                       @NonNull ImageView fullImage,
                                       @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.fullImage = fullImage;
        this.progress = progress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout parameters from a container and comes back
        // unattached, for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToRoot) {
        // The inflater always gets false for attaching. With true it would return the parent
        // rather than the inflated root, and bind must receive the root. The parent is still
        // passed so the root's layout parameters are built for that container.
        View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
        if (attachToRoot) {
            // If attachToRoot is true and parent is null, this line throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImageViewerBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.closeBtn;
        ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
        if (closeBtn == null) {
            // id still holds the ID just looked up, so the message names the missing view. Lookups
            // stop at the first gap: if fullImage and progress are both absent, only fullImage is
            // reported.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.fullImage;
        ImageView fullImage = ViewBindings.findChildViewById(rootView, id);
        if (fullImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The layout root must be a FrameLayout. Any other root type throws ClassCastException
        // here, after all child lookups have passed.
        return new ActivityImageViewerBinding((FrameLayout) rootView, closeBtn, fullImage, progress);
    }
}
