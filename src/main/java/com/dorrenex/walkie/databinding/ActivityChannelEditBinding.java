/*
 * Holds typed references to every view of the channel edit screen. These are text fields for name,
 * description, icon and color; switches for active and pinned; the color preview frame with its
 * glyph and swatch row; an access container; a progress bar; and save and delete buttons. Both
 * inflate overloads build R.layout.activity_channel_edit and hand its root to bind. bind looks up
 * thirteen required children in alphabetical order of id name and throws on the first missing one,
 * so the private constructor is reached only when all of them are present. The root is a
 * FrameLayout, so getRoot returns that type.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityChannelEditBinding implements ViewBinding {
  /**
   * The layout's outermost view, typed as FrameLayout because bind casts the given view to that
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout accessContainer;

  @NonNull
  public final SwitchCompat channelActive;

  @NonNull
  public final EditText channelColor;

  @NonNull
  public final EditText channelDescription;

  @NonNull
  public final EditText channelIcon;

  @NonNull
  public final EditText channelName;

  @NonNull
  public final SwitchCompat channelPinned;

  @NonNull
  public final ImageView colorGlyph;

  @NonNull
  public final FrameLayout colorPreview;

  @NonNull
  public final LinearLayout colorSwatches;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button saveBtn;

  /**
   * Takes the root plus thirteen views. bind is its only caller and passes them in the same order
   * as its lookups.
   */
  private ActivityChannelEditBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout accessContainer, @NonNull SwitchCompat channelActive,
      @NonNull EditText channelColor, @NonNull EditText channelDescription,
      @NonNull EditText channelIcon, @NonNull EditText channelName,
      @NonNull SwitchCompat channelPinned, @NonNull ImageView colorGlyph,
      @NonNull FrameLayout colorPreview, @NonNull LinearLayout colorSwatches,
      @NonNull Button deleteBtn, @NonNull ProgressBar progress, @NonNull Button saveBtn) {
    this.rootView = rootView;
    this.accessContainer = accessContainer;
    this.channelActive = channelActive;
    this.channelColor = channelColor;
    this.channelDescription = channelDescription;
    this.channelIcon = channelIcon;
    this.channelName = channelName;
    this.channelPinned = channelPinned;
    this.colorGlyph = colorGlyph;
    this.colorPreview = colorPreview;
    this.colorSwatches = colorSwatches;
    this.deleteBtn = deleteBtn;
    this.progress = progress;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChannelEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChannelEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root itself rather than
    // the parent. When attachToParent is true, the root is added afterwards, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_channel_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChannelEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failure at any of the thirteen lookups leaves id at that view's resource id. For instance,
    // if the first six succeed and channelPinned is absent, the block ends at the seventh check
    // with id equal to R.id.channelPinned, and none of the later ids are searched.
    missingId: {
      id = R.id.accessContainer;
      LinearLayout accessContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessContainer == null) {
        break missingId;
      }

      id = R.id.channelActive;
      SwitchCompat channelActive = ViewBindings.findChildViewById(rootView, id);
      if (channelActive == null) {
        break missingId;
      }

      id = R.id.channelColor;
      EditText channelColor = ViewBindings.findChildViewById(rootView, id);
      if (channelColor == null) {
        break missingId;
      }

      id = R.id.channelDescription;
      EditText channelDescription = ViewBindings.findChildViewById(rootView, id);
      if (channelDescription == null) {
        break missingId;
      }

      id = R.id.channelIcon;
      EditText channelIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelIcon == null) {
        break missingId;
      }

      id = R.id.channelName;
      EditText channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channelPinned;
      SwitchCompat channelPinned = ViewBindings.findChildViewById(rootView, id);
      if (channelPinned == null) {
        break missingId;
      }

      id = R.id.colorGlyph;
      ImageView colorGlyph = ViewBindings.findChildViewById(rootView, id);
      if (colorGlyph == null) {
        break missingId;
      }

      id = R.id.colorPreview;
      FrameLayout colorPreview = ViewBindings.findChildViewById(rootView, id);
      if (colorPreview == null) {
        break missingId;
      }

      id = R.id.colorSwatches;
      LinearLayout colorSwatches = ViewBindings.findChildViewById(rootView, id);
      if (colorSwatches == null) {
        break missingId;
      }

      id = R.id.deleteBtn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      // Reached only with all thirteen views found. The cast fails with ClassCastException if bind
      // received a root that is not a FrameLayout.
      return new ActivityChannelEditBinding((FrameLayout) rootView, accessContainer, channelActive,
          channelColor, channelDescription, channelIcon, channelName, channelPinned, colorGlyph,
          colorPreview, colorSwatches, deleteBtn, progress, saveBtn);
    }
    // Turns the int id into a readable name such as "com.dorrenex.walkie:id/channelName" for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding ever exists with some fields set and others missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
