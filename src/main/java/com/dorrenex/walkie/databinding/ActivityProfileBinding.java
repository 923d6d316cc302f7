/*
 * Wraps the activity_profile layout, whose root is a ScrollView, and exposes five of its
 * descendants as typed fields. inflate creates the tree and hands it to bind; bind checks the five
 * ids in order and throws, naming the first absent one.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView profileAvatar;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final TextView profileRole;

  @NonNull
  public final LinearLayout profileRows;

  @NonNull
  public final ProgressBar progress;

  private ActivityProfileBinding(@NonNull ScrollView rootView, @NonNull TextView profileAvatar,
      @NonNull TextView profileName, @NonNull TextView profileRole,
      @NonNull LinearLayout profileRows, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.profileAvatar = profileAvatar;
    this.profileName = profileName;
    this.profileRole = profileRole;
    this.profileRows = profileRows;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root typed as ScrollView, so callers can scroll it without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind receives the layout root itself; attaching, when asked for,
    // happens afterwards.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // A view is accepted only if it is a descendant of rootView; findChildViewById does not match
    // rootView's own id.
    missingId: {
      id = R.id.profileAvatar;
      TextView profileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      id = R.id.profileName;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profileRole;
      TextView profileRole = ViewBindings.findChildViewById(rootView, id);
      if (profileRole == null) {
        break missingId;
      }

      id = R.id.profileRows;
      LinearLayout profileRows = ViewBindings.findChildViewById(rootView, id);
      if (profileRows == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // If the tree's root is not a ScrollView, this cast throws ClassCastException even after all
      // five lookups have passed.
      return new ActivityProfileBinding((ScrollView) rootView, profileAvatar, profileName,
          profileRole, profileRows, progress);
    }
    // Example: a missing profileRows gives "Missing required view with ID:
    // com.dorrenex.walkie:id/profileRows".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
