/*
 * Binds the widget_pns_action_bar layout: a RelativeLayout root with a return image and a title
 * text. Creation always goes through inflate and then bind. bind either returns an instance with
 * both children or throws NullPointerException naming the first one it could not find.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;

public final class WidgetPnsActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by id anywhere under the root, not necessarily as a direct child, since findViewById
   * searches the whole subtree.
   */
  @NonNull
  public final ImageView pnsNavReturn;

  @NonNull
  public final TextView pnsNavTitle;

  private WidgetPnsActionBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView pnsNavReturn, @NonNull TextView pnsNavTitle) {
    this.rootView = rootView;
    this.pnsNavReturn = pnsNavReturn;
    this.pnsNavTitle = pnsNavTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPnsActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPnsActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from the parent but is added only by the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_pns_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPnsActionBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it naming the failed view. Moving a
      // lookup without its assignment would report the wrong name.
      id = R.id.pns_nav_return;
      ImageView pnsNavReturn = rootView.findViewById(id);
      if (pnsNavReturn == null) {
        break missingId;
      }

      id = R.id.pns_nav_title;
      TextView pnsNavTitle = rootView.findViewById(id);
      if (pnsNavTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new WidgetPnsActionBarBinding((RelativeLayout) rootView, pnsNavReturn, pnsNavTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
