/*
 * Binds the activity_voice_thread layout: three image buttons, a text input, a RecyclerView, an
 * empty-state text and a ProgressBar under a LinearLayout root. inflate builds the view tree and
 * passes it to bind. bind looks up seven children by id, and threadRoot is taken from the root
 * itself. Any missing child makes bind throw before the constructor runs.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityVoiceThreadBinding implements ViewBinding {
  /**
   * Backs getRoot and holds the same object as threadRoot, since bind passes the cast root for
   * both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton attachButton;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final ImageButton sendButton;

  /**
   * The root itself rather than a child; holding it here spares callers a cast of getRoot.
   */
  @NonNull
  public final LinearLayout threadRoot;

  private ActivityVoiceThreadBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton attachButton, @NonNull TextView empty, @NonNull RecyclerView list,
      @NonNull EditText messageInput, @NonNull ProgressBar progress,
      @NonNull ImageButton recordButton, @NonNull ImageButton sendButton,
      @NonNull LinearLayout threadRoot) {
    this.rootView = rootView;
    this.attachButton = attachButton;
    this.empty = empty;
    this.list = list;
    this.messageInput = messageInput;
    this.progress = progress;
    this.recordButton = recordButton;
    this.sendButton = sendButton;
    this.threadRoot = threadRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceThreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceThreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params, then adds the root on
    // request; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_voice_thread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceThreadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored before its search, so a null result breaks out with id naming that view;
    // e.g. if messageInput is missing, progress, recordButton and sendButton are never looked up.
    missingId: {
      id = R.id.attachButton;
      ImageButton attachButton = ViewBindings.findChildViewById(rootView, id);
      if (attachButton == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.messageInput;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // Comes from casting, not searching, so it has no null check and cannot be the reported
      // missing id.
      LinearLayout threadRoot = (LinearLayout) rootView;

      // Reached only when all seven child lookups succeeded.
      return new ActivityVoiceThreadBinding((LinearLayout) rootView, attachButton, empty, list,
          messageInput, progress, recordButton, sendButton, threadRoot);
    }
    // Resolves the numeric id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
