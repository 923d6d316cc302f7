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
 * Viewbinding de {@code res/layout/notification_voice_channel_big.xml}: versión expandida
 * (big) del chip de canal en la notificación de audio. El root ES el TextView (no un
 * ViewGroup), por eso {@code bind} usa el propio root como único campo.
 */
public final class NotificationVoiceChannelBigBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Always the same instance as rootView, so changes through either field affect one view.
   */
  @NonNull
  public final TextView notifChannel;

  private NotificationVoiceChannelBigBinding(@NonNull TextView rootView,
      @NonNull TextView notifChannel) {
    this.rootView = rootView;
    this.notifChannel = notifChannel;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationVoiceChannelBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationVoiceChannelBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_voice_channel_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationVoiceChannelBigBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would yield a binding with
    // null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    return new NotificationVoiceChannelBigBinding((TextView) rootView, (TextView) rootView);
  }
}
