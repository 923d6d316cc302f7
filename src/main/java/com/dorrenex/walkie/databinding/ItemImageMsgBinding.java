/*
 * Binds R.layout.item_image_msg to typed fields: inflate builds the view tree, and bind finds
 * bubble, msgBody, msgImage and msgTime by id, in that order. Binding succeeds only when all four
 * are found under a FrameLayout root; otherwise the first missing id is reported in a
 * NullPointerException.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dorrenex.walkie.R;

public final class ItemImageMsgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final TextView msgBody;

  @NonNull
  public final ShapeableImageView msgImage;

  @NonNull
  public final TextView msgTime;

  private ItemImageMsgBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bubble,
      @NonNull TextView msgBody, @NonNull ShapeableImageView msgImage, @NonNull TextView msgTime) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.msgBody = msgBody;
    this.msgImage = msgImage;
    this.msgTime = msgTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. attachToRoot stays false so the inflater
    // returns this layout's root, which bind expects.
    View root = inflater.inflate(R.layout.item_image_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageMsgBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing: with both msgImage
      // and msgTime absent, the error names msgImage.
      id = R.id.bubble;
      LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.msgBody;
      TextView msgBody = ViewBindings.findChildViewById(rootView, id);
      if (msgBody == null) {
        break missingId;
      }

      id = R.id.msgImage;
      ShapeableImageView msgImage = ViewBindings.findChildViewById(rootView, id);
      if (msgImage == null) {
        break missingId;
      }

      id = R.id.msgTime;
      TextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemImageMsgBinding((FrameLayout) rootView, bubble, msgBody, msgImage, msgTime);
    }
    // Runs only after a break, so id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
