/*
 * Binds the views of the R.layout.item_hotel card to typed fields, so callers can reach each child
 * without looking it up themselves. Either inflate overload builds the view tree and hands it to
 * bind. bind finds each of the nineteen required children by id in a fixed order and, only when
 * all are present, builds the binding through the private constructor. If a child is absent,
 * binding stops at the first missing id and throws a NullPointerException naming it; a root that
 * is not a MaterialCardView fails at the cast. The binding holds only final references, so one
 * instance stays tied to one view tree.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;
import com.dorrenex.walkie.ui.HotelStatsView;

public final class ItemHotelBinding implements ViewBinding {
  /**
   * Kept private and typed as MaterialCardView; getRoot is the only way to reach it, so callers
   * get the card type without casting.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView chipMonth;

  @NonNull
  public final TextView chipWeek;

  @NonNull
  public final TextView currentIndicator;

  @NonNull
  public final LinearLayout emailRow;

  @NonNull
  public final TextView hotelEmail;

  @NonNull
  public final TextView hotelLocation;

  @NonNull
  public final TextView hotelName;

  @NonNull
  public final TextView hotelPhone;

  @NonNull
  public final LinearLayout locationRow;

  @NonNull
  public final MaterialButton openHotel;

  @NonNull
  public final LinearLayout openOrders;

  @NonNull
  public final TextView openOrdersDetail;

  @NonNull
  public final TextView openOrdersText;

  @NonNull
  public final LinearLayout phoneRow;

  @NonNull
  public final TextView roleBadge;

  @NonNull
  public final LinearLayout statsPanel;

  @NonNull
  public final MaterialButton statsToggle;

  @NonNull
  public final HotelStatsView statsView;

  @NonNull
  public final TextView subBadge;

  /**
   * Private, so bind is the only way to build one. It receives views already checked against null,
   * in the same order as the fields above.
   */
  private ItemHotelBinding(@NonNull MaterialCardView rootView, @NonNull TextView chipMonth,
      @NonNull TextView chipWeek, @NonNull TextView currentIndicator,
      @NonNull LinearLayout emailRow, @NonNull TextView hotelEmail,
      @NonNull TextView hotelLocation, @NonNull TextView hotelName, @NonNull TextView hotelPhone,
      @NonNull LinearLayout locationRow, @NonNull MaterialButton openHotel,
      @NonNull LinearLayout openOrders, @NonNull TextView openOrdersDetail,
      @NonNull TextView openOrdersText, @NonNull LinearLayout phoneRow, @NonNull TextView roleBadge,
      @NonNull LinearLayout statsPanel, @NonNull MaterialButton statsToggle,
      @NonNull HotelStatsView statsView, @NonNull TextView subBadge) {
    this.rootView = rootView;
    this.chipMonth = chipMonth;
    this.chipWeek = chipWeek;
    this.currentIndicator = currentIndicator;
    this.emailRow = emailRow;
    this.hotelEmail = hotelEmail;
    this.hotelLocation = hotelLocation;
    this.hotelName = hotelName;
    this.hotelPhone = hotelPhone;
    this.locationRow = locationRow;
    this.openHotel = openHotel;
    this.openOrders = openOrders;
    this.openOrdersDetail = openOrdersDetail;
    this.openOrdersText = openOrdersText;
    this.phoneRow = phoneRow;
    this.roleBadge = roleBadge;
    this.statsPanel = statsPanel;
    this.statsToggle = statsToggle;
    this.statsView = statsView;
    this.subBadge = subBadge;
  }

  /**
   * Returns the same card that bind received, which is the view to place in a list or parent.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the inflater has no container from which to
   * build layout params for the root's layout_ attributes.
   */
  @NonNull
  public static ItemHotelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the inflater build layout params of the parent's type for the root.
   * attachToParent set to true requires a non-null parent, because the view is then added through
   * parent.addView.
   */
  @NonNull
  public static ItemHotelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the inflater returns the card itself rather than the
    // parent, and bind searches the right tree; any requested attaching happens in the next step.
    View root = inflater.inflate(R.layout.item_hotel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a freshly inflated layout is checked exactly as a view tree
    // passed straight to bind would be.
    return bind(root);
  }

  /**
   * Also usable on a view tree that was inflated elsewhere; the lookups search the root's
   * descendants, not the root itself.
   */
  @NonNull
  public static ItemHotelBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so when a lookup returns null, id still holds
      // the missing id. For example, with chipMonth present and chipWeek absent, the block exits
      // with id equal to R.id.chipWeek and no later view is searched.
      id = R.id.chipMonth;
      TextView chipMonth = ViewBindings.findChildViewById(rootView, id);
      if (chipMonth == null) {
        break missingId;
      }

      id = R.id.chipWeek;
      TextView chipWeek = ViewBindings.findChildViewById(rootView, id);
      if (chipWeek == null) {
        break missingId;
      }

      id = R.id.currentIndicator;
      TextView currentIndicator = ViewBindings.findChildViewById(rootView, id);
      if (currentIndicator == null) {
        break missingId;
      }

      id = R.id.emailRow;
      LinearLayout emailRow = ViewBindings.findChildViewById(rootView, id);
      if (emailRow == null) {
        break missingId;
      }

      id = R.id.hotelEmail;
      TextView hotelEmail = ViewBindings.findChildViewById(rootView, id);
      if (hotelEmail == null) {
        break missingId;
      }

      id = R.id.hotelLocation;
      TextView hotelLocation = ViewBindings.findChildViewById(rootView, id);
      if (hotelLocation == null) {
        break missingId;
      }

      id = R.id.hotelName;
      TextView hotelName = ViewBindings.findChildViewById(rootView, id);
      if (hotelName == null) {
        break missingId;
      }

      id = R.id.hotelPhone;
      TextView hotelPhone = ViewBindings.findChildViewById(rootView, id);
      if (hotelPhone == null) {
        break missingId;
      }

      id = R.id.locationRow;
      LinearLayout locationRow = ViewBindings.findChildViewById(rootView, id);
      if (locationRow == null) {
        break missingId;
      }

      id = R.id.openHotel;
      MaterialButton openHotel = ViewBindings.findChildViewById(rootView, id);
      if (openHotel == null) {
        break missingId;
      }

      id = R.id.openOrders;
      LinearLayout openOrders = ViewBindings.findChildViewById(rootView, id);
      if (openOrders == null) {
        break missingId;
      }

      id = R.id.openOrdersDetail;
      TextView openOrdersDetail = ViewBindings.findChildViewById(rootView, id);
      if (openOrdersDetail == null) {
        break missingId;
      }

      id = R.id.openOrdersText;
      TextView openOrdersText = ViewBindings.findChildViewById(rootView, id);
      if (openOrdersText == null) {
        break missingId;
      }

      id = R.id.phoneRow;
      LinearLayout phoneRow = ViewBindings.findChildViewById(rootView, id);
      if (phoneRow == null) {
        break missingId;
      }

      id = R.id.roleBadge;
      TextView roleBadge = ViewBindings.findChildViewById(rootView, id);
      if (roleBadge == null) {
        break missingId;
      }

      id = R.id.statsPanel;
      LinearLayout statsPanel = ViewBindings.findChildViewById(rootView, id);
      if (statsPanel == null) {
        break missingId;
      }

      id = R.id.statsToggle;
      MaterialButton statsToggle = ViewBindings.findChildViewById(rootView, id);
      if (statsToggle == null) {
        break missingId;
      }

      id = R.id.statsView;
      HotelStatsView statsView = ViewBindings.findChildViewById(rootView, id);
      if (statsView == null) {
        break missingId;
      }

      id = R.id.subBadge;
      TextView subBadge = ViewBindings.findChildViewById(rootView, id);
      if (subBadge == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed. The cast throws ClassCastException if the
      // root is not a MaterialCardView.
      return new ItemHotelBinding((MaterialCardView) rootView, chipMonth, chipWeek,
          currentIndicator, emailRow, hotelEmail, hotelLocation, hotelName, hotelPhone, locationRow,
          openHotel, openOrders, openOrdersDetail, openOrdersText, phoneRow, roleBadge, statsPanel,
          statsToggle, statsView, subBadge);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, e.g. a name
    // ending in :id/chipWeek for the case traced above.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException needs no throws clause on callers, and a layout that lacks
    // a view fails here at bind time rather than later, when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
