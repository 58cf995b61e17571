/*
 * Binds the ideal card button layout to typed view fields. inflate builds the layout without
 * attaching it, adds it to the parent on request and hands the root to bind. bind looks up five
 * required child views by ID and returns a binding holding them, or throws naming the first ID it
 * did not find.
 */
package cynelia.com.occasio.ideal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ViewIds;

public final class IdealCardButtonBinding {
  private final RelativeLayout rootView;

  public final AppCompatImageView idealImage;

  public final ConstraintLayout innerContainer;

  public final ConstraintLayout payByIdeal;

  public final AppCompatTextView payWithTextPrefix;

  public final AppCompatTextView payWithTextSuffix;

  /**
   * Reached only from bind, after every view has been found.
   */
  private IdealCardButtonBinding(RelativeLayout rootView,
      AppCompatImageView idealImage, ConstraintLayout innerContainer,
      ConstraintLayout payByIdeal, AppCompatTextView payWithTextPrefix,
      AppCompatTextView payWithTextSuffix) {
    this.rootView = rootView;
    this.idealImage = idealImage;
    this.innerContainer = innerContainer;
    this.payByIdeal = payByIdeal;
    this.payWithTextPrefix = payWithTextPrefix;
    this.payWithTextSuffix = payWithTextSuffix;
  }

  public static IdealCardButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated root itself rather than the parent,
    // which bind needs; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.ideal_card_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IdealCardButtonBinding bind(View rootView) {
    // Holds the ID being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = ViewIds.ideal_img;
      AppCompatImageView idealImage = rootView.findViewById(id);
      if (idealImage == null) {
        break missingId;
      }

      id = ViewIds.inner_container;
      ConstraintLayout innerContainer = rootView.findViewById(id);
      if (innerContainer == null) {
        break missingId;
      }

      id = ViewIds.pay_by_ideal;
      ConstraintLayout payByIdeal = rootView.findViewById(id);
      if (payByIdeal == null) {
        break missingId;
      }

      id = ViewIds.pay_with_text_prefix;
      AppCompatTextView payWithTextPrefix = rootView.findViewById(id);
      if (payWithTextPrefix == null) {
        break missingId;
      }

      id = ViewIds.pay_with_text_suffix;
      AppCompatTextView payWithTextSuffix = rootView.findViewById(id);
      if (payWithTextSuffix == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with a different root type throws
      // ClassCastException here.
      return new IdealCardButtonBinding((RelativeLayout) rootView, idealImage, innerContainer,
          payByIdeal, payWithTextPrefix, payWithTextSuffix);
    }
    // Turns the numeric ID into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
