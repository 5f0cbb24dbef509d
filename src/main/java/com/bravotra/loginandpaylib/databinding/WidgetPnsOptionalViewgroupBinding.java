/*
 * Wraps the widget_pns_optional_viewgroup layout, whose root FrameLayout is itself the container
 * exposed as pnsOptionalLayerContainer. bind performs no child lookups, so it cannot fail on a
 * missing id. It only rejects a null root and casts it.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;

public final class WidgetPnsOptionalViewgroupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, so changes made through either field affect one view.
   */
  @NonNull
  public final FrameLayout pnsOptionalLayerContainer;

  private WidgetPnsOptionalViewgroupBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout pnsOptionalLayerContainer) {
    this.rootView = rootView;
    this.pnsOptionalLayerContainer = pnsOptionalLayerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPnsOptionalViewgroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPnsOptionalViewgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_pns_optional_viewgroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPnsOptionalViewgroupBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave both fields null, so this check is what keeps the
    // instance's fields non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a FrameLayout.
    FrameLayout pnsOptionalLayerContainer = (FrameLayout) rootView;

    return new WidgetPnsOptionalViewgroupBinding((FrameLayout) rootView, pnsOptionalLayerContainer);
  }
}
