/*
 * Holds typed references to the collapsed notification layout: one channels container, the talk
 * button image, and the title and text views under a LinearLayout root. bind looks up the four
 * views by id and throws naming the first missing one, so a returned binding has every field set.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/**
 * Viewbinding de {@code res/layout/notification_voice.xml}, la vista colapsada (contraída)
 * de la notificación de audio.
 */
public final class NotificationVoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout notifChannels;

  @NonNull
  public final ImageView notifTalkButton;

  @NonNull
  public final TextView notifText;

  @NonNull
  public final TextView notifTitle;

  private NotificationVoiceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout notifChannels, @NonNull ImageView notifTalkButton,
      @NonNull TextView notifText, @NonNull TextView notifTitle) {
    this.rootView = rootView;
    this.notifChannels = notifChannels;
    this.notifTalkButton = notifTalkButton;
    this.notifText = notifText;
    this.notifTitle = notifTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own root. It is added to
    // parent only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.notification_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationVoiceBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves the failed id for the message after
    // this block.
    missingId: {
      id = R.id.notifChannels;
      LinearLayout notifChannels = ViewBindings.findChildViewById(rootView, id);
      if (notifChannels == null) {
        break missingId;
      }

      id = R.id.notifTalkButton;
      ImageView notifTalkButton = ViewBindings.findChildViewById(rootView, id);
      if (notifTalkButton == null) {
        break missingId;
      }

      id = R.id.notifText;
      TextView notifText = ViewBindings.findChildViewById(rootView, id);
      if (notifText == null) {
        break missingId;
      }

      id = R.id.notifTitle;
      TextView notifTitle = ViewBindings.findChildViewById(rootView, id);
      if (notifTitle == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a LinearLayout.
      return new NotificationVoiceBinding((LinearLayout) rootView, notifChannels, notifTalkButton,
          notifText, notifTitle);
    }
    // If notifChannels is found but notifTalkButton is not, id is R.id.notifTalkButton and its
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
