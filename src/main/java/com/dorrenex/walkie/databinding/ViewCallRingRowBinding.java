/*
 * Gives typed access to a row layout: a LinearLayout root and six descendant views, two
 * ImageButtons, two LinearLayouts and two TextViews. The inflate overloads create the layout and
 * hand its root to bind. bind looks up the ids in the order shown, casts the root last, and builds
 * the binding only if every lookup succeeds; otherwise it throws, naming the first id it could not
 * find. callRingRow and getRoot return the same object.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ViewCallRingRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton callAnswer;

  @NonNull
  public final LinearLayout callAnswerGroup;

  @NonNull
  public final TextView callAnswerLabel;

  @NonNull
  public final ImageButton callDecline;

  @NonNull
  public final LinearLayout callDeclineGroup;

  @NonNull
  public final TextView callDeclineLabel;

  @NonNull
  public final LinearLayout callRingRow;

  /**
   * The argument order must match the call in bind. Swapping two parameters of the same type, such
   * as callAnswer and callDecline, would still compile but would wire each field to the other
   * view.
   */
  private ViewCallRingRowBinding(@NonNull LinearLayout rootView, @NonNull ImageButton callAnswer,
      @NonNull LinearLayout callAnswerGroup, @NonNull TextView callAnswerLabel,
      @NonNull ImageButton callDecline, @NonNull LinearLayout callDeclineGroup,
      @NonNull TextView callDeclineLabel, @NonNull LinearLayout callRingRow) {
    this.rootView = rootView;
    this.callAnswer = callAnswer;
    this.callAnswerGroup = callAnswerGroup;
    this.callAnswerLabel = callAnswerLabel;
    this.callDecline = callDecline;
    this.callDeclineGroup = callDeclineGroup;
    this.callDeclineLabel = callDeclineLabel;
    this.callRingRow = callRingRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCallRingRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent with no attach, which leaves the root without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCallRingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, which bind needs; the explicit
    // addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.view_call_ring_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCallRingRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out with id still holding the id that failed, which the code after
    // the block turns into the error message.
    missingId: {
      id = R.id.callAnswer;
      // The search covers views beneath rootView. A view with this id but a class other than
      // ImageButton throws ClassCastException instead of breaking out.
      ImageButton callAnswer = ViewBindings.findChildViewById(rootView, id);
      if (callAnswer == null) {
        break missingId;
      }

      id = R.id.callAnswerGroup;
      LinearLayout callAnswerGroup = ViewBindings.findChildViewById(rootView, id);
      if (callAnswerGroup == null) {
        break missingId;
      }

      id = R.id.callAnswerLabel;
      TextView callAnswerLabel = ViewBindings.findChildViewById(rootView, id);
      if (callAnswerLabel == null) {
        break missingId;
      }

      id = R.id.callDecline;
      ImageButton callDecline = ViewBindings.findChildViewById(rootView, id);
      if (callDecline == null) {
        break missingId;
      }

      id = R.id.callDeclineGroup;
      LinearLayout callDeclineGroup = ViewBindings.findChildViewById(rootView, id);
      if (callDeclineGroup == null) {
        break missingId;
      }

      id = R.id.callDeclineLabel;
      TextView callDeclineLabel = ViewBindings.findChildViewById(rootView, id);
      if (callDeclineLabel == null) {
        break missingId;
      }

      // The root is taken by casting because the child search never returns rootView itself. This
      // runs only after all six lookups succeed, and a root of another type throws
      // ClassCastException here.
      LinearLayout callRingRow = (LinearLayout) rootView;

      return new ViewCallRingRowBinding((LinearLayout) rootView, callAnswer, callAnswerGroup,
          callAnswerLabel, callDecline, callDeclineGroup, callDeclineLabel, callRingRow);
    }
    // For example, with callDeclineLabel absent, the message reads "Missing required view with ID:
    // com.dorrenex.walkie:id/callDeclineLabel".
    String missingId = rootView.getResources().getResourceName(id);
    // Only one id is reported even when several views are absent, since the lookups stop at the
    // first gap.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
