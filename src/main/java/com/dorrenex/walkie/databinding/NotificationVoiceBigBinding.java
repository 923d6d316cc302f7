/*
 * Holds typed references to the expanded notification layout: two channel rows, the talk button
 * image, and the title and text views under a LinearLayout root. inflate builds the layout and
 * bind collects the five views by id. bind returns a binding only when all five are present;
 * otherwise it throws with the name of the first missing id.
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
 * Viewbinding de {@code res/layout/notification_voice_big.xml}, la vista expandida de la
 * notificación de audio/canales.
 */
public final class NotificationVoiceBigBinding implements ViewBinding {
  /**
   * This is the same object as the view passed to bind; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout notifChannelsRow1;

  @NonNull
  public final LinearLayout notifChannelsRow2;

  @NonNull
  public final ImageView notifTalkButton;

  @NonNull
  public final TextView notifText;

  @NonNull
  public final TextView notifTitle;

  private NotificationVoiceBigBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout notifChannelsRow1, @NonNull LinearLayout notifChannelsRow2,
      @NonNull ImageView notifTalkButton, @NonNull TextView notifText,
      @NonNull TextView notifTitle) {
    this.rootView = rootView;
    this.notifChannelsRow1 = notifChannelsRow1;
    this.notifChannelsRow2 = notifChannelsRow2;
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
  public static NotificationVoiceBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationVoiceBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root itself, which bind needs. When attachToParent is
    // true the root is added to parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.notification_voice_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationVoiceBigBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each one sets id first, so a break carries the failing id out
    // of this block. findChildViewById searches below the root, not the root itself.
    missingId: {
      id = R.id.notifChannelsRow1;
      LinearLayout notifChannelsRow1 = ViewBindings.findChildViewById(rootView, id);
      if (notifChannelsRow1 == null) {
        break missingId;
      }

      id = R.id.notifChannelsRow2;
      LinearLayout notifChannelsRow2 = ViewBindings.findChildViewById(rootView, id);
      if (notifChannelsRow2 == null) {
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

      // The root must be a LinearLayout for this cast to succeed.
      return new NotificationVoiceBigBinding((LinearLayout) rootView, notifChannelsRow1,
          notifChannelsRow2, notifTalkButton, notifText, notifTitle);
    }
    // For example, if both channel rows are found but notifTalkButton is not, the message names
    // the notifTalkButton resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
