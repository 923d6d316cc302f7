/*
 * Wraps the notification_voice_channel layout, whose root is a single TextView, in a binding whose
 * root and notifChannel field are the same object.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrenex.walkie.R;

/**
 * Viewbinding de {@code res/layout/notification_voice_channel.xml}: el root ES el TextView
 * del chip, no un ViewGroup, por eso {@code bind} usa el propio root como único campo
 * {@code notifChannel}.
 */
public final class NotificationVoiceChannelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView notifChannel;

  private NotificationVoiceChannelBinding(@NonNull TextView rootView,
      @NonNull TextView notifChannel) {
    this.rootView = rootView;
    // Both fields refer to one view, so a change made through either is seen through the other.
    this.notifChannel = notifChannel;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationVoiceChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationVoiceChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so the TextView itself is returned; with attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.notification_voice_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationVoiceChannelBinding bind(@NonNull View rootView) {
    // No child lookup happens here, so the only checks are this null test and the cast below,
    // which throws ClassCastException for any view that is not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NotificationVoiceChannelBinding((TextView) rootView, (TextView) rootView);
  }
}
