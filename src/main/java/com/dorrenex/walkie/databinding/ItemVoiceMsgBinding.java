/*
 * Holds typed references to the four child views of the item_voice_msg layout under its
 * FrameLayout root. inflate builds the layout and passes the root to bind, which looks up each
 * view by id in declared order. bind either returns a complete binding or throws, naming the first
 * id it could not find.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/**
 * Viewbinding de {@code item_voice_msg.xml} (burbuja de nota de voz).
 */
public final class ItemVoiceMsgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final TextView msgDuration;

  @NonNull
  public final TextView msgTime;

  @NonNull
  public final ImageView playIcon;

  private ItemVoiceMsgBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bubble,
                              @NonNull TextView msgDuration, @NonNull TextView msgTime,
                              @NonNull ImageView playIcon) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.msgDuration = msgDuration;
    this.msgTime = msgTime;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceMsgBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added to the parent only when asked, so bind receives the
    // layout root; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_voice_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceMsgBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it holds the id whose lookup came back
    // null.
    missingId: {
      id = R.id.bubble;
      LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.msgDuration;
      TextView msgDuration = ViewBindings.findChildViewById(rootView, id);
      if (msgDuration == null) {
        break missingId;
      }

      id = R.id.msgTime;
      TextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      id = R.id.playIcon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      // This cast requires a FrameLayout root, and all four views have been found non-null by this
      // point.
      return new ItemVoiceMsgBinding((FrameLayout) rootView, bubble, msgDuration, msgTime,
          playIcon);
    }
    // If bubble is present but msgDuration is absent, id is R.id.msgDuration and the exception
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
