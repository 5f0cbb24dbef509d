/*
 * Binds the widget_pns_protocol layout: a RelativeLayout root holding a CheckBox and a text view.
 * Callers either inflate it or bind an existing root. bind searches for the checkbox, then the
 * text, and throws NullPointerException with the resource name of the first one missing, so a
 * returned instance has both.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;

public final class WidgetPnsProtocolBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as CheckBox, so the view with this id must be a CheckBox, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final CheckBox pnsProtocolCheckbox;

  @NonNull
  public final TextView pnsProtocolTextview;

  private WidgetPnsProtocolBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox pnsProtocolCheckbox, @NonNull TextView pnsProtocolTextview) {
    this.rootView = rootView;
    this.pnsProtocolCheckbox = pnsProtocolCheckbox;
    this.pnsProtocolTextview = pnsProtocolTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPnsProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPnsProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, because the addView below is the only
    // step that attaches the root.
    View root = inflater.inflate(R.layout.widget_pns_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPnsProtocolBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.pns_protocol_checkbox;
      CheckBox pnsProtocolCheckbox = rootView.findViewById(id);
      if (pnsProtocolCheckbox == null) {
        break missingId;
      }

      id = R.id.pns_protocol_textview;
      TextView pnsProtocolTextview = rootView.findViewById(id);
      if (pnsProtocolTextview == null) {
        break missingId;
      }

      return new WidgetPnsProtocolBinding((RelativeLayout) rootView, pnsProtocolCheckbox,
          pnsProtocolTextview);
    }
    // For example, a layout that has the checkbox but no pns_protocol_textview reaches here with
    // id set to R.id.pns_protocol_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
