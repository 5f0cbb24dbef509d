/*
 * Binds the nine views of the puzzle_fragment_mine layout to public final fields. inflate inflates
 * the layout, optionally attaches it to a parent, and delegates to bind. bind finds each view by
 * id in declaration order and either returns a fully populated binding or throws, so callers never
 * receive a binding with a null field. The binding holds no state beyond these references.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.lannovo.puzzle.R;

public final class PuzzleFragmentMineBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; it is the same object passed to bind, so when attachToParent
   * was false the caller attaches it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBackup;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final MaterialButton btnManager;

  @NonNull
  public final ImageView btnSetting;

  @NonNull
  public final TextView draftNum;

  @NonNull
  public final LinearLayout llTempMenu;

  @NonNull
  public final TabLayout tabMenu;

  @NonNull
  public final TextView tvUploadTip;

  /**
   * Bound only as a view; no adapter and no link with tabMenu is set up here, so the caller wires
   * both.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so the only way to get an instance is through bind, which passes only views it found.
   */
  private PuzzleFragmentMineBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBackup, @NonNull ImageView btnCancel,
      @NonNull MaterialButton btnManager, @NonNull ImageView btnSetting, @NonNull TextView draftNum,
      @NonNull LinearLayout llTempMenu, @NonNull TabLayout tabMenu, @NonNull TextView tvUploadTip,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBackup = btnBackup;
    this.btnCancel = btnCancel;
    this.btnManager = btnManager;
    this.btnSetting = btnSetting;
    this.draftNum = draftNum;
    this.llTempMenu = llTempMenu;
    this.tabMenu = tabMenu;
    this.tvUploadTip = tvUploadTip;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has no container to build layout params for the root, so its
    // layout_ attributes are dropped and the caller attaches it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.puzzle_fragment_mine, parent, false);
    // Attaching after inflation, rather than through the inflater, keeps root as the inflated
    // layout instead of the parent that inflate would return when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentMineBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, leaving its id in "id" for the error.
    int id;
    missingId: {
      id = R.id.btnBackup;
      MaterialButton btnBackup = rootView.findViewById(id);
      if (btnBackup == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      ImageView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnManager;
      MaterialButton btnManager = rootView.findViewById(id);
      if (btnManager == null) {
        break missingId;
      }

      id = R.id.btnSetting;
      ImageView btnSetting = rootView.findViewById(id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.draftNum;
      TextView draftNum = rootView.findViewById(id);
      if (draftNum == null) {
        break missingId;
      }

      id = R.id.llTempMenu;
      LinearLayout llTempMenu = rootView.findViewById(id);
      if (llTempMenu == null) {
        break missingId;
      }

      id = R.id.tabMenu;
      TabLayout tabMenu = rootView.findViewById(id);
      if (tabMenu == null) {
        break missingId;
      }

      id = R.id.tvUploadTip;
      TextView tvUploadTip = rootView.findViewById(id);
      if (tvUploadTip == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; bind called on a view of another
      // type throws ClassCastException once all nine lookups succeed, or reports a missing id
      // first if one fails.
      return new PuzzleFragmentMineBinding((LinearLayout) rootView, btnBackup, btnCancel,
          btnManager, btnSetting, draftNum, llTempMenu, tabMenu, tvUploadTip, viewPager);
    }
    // Resources.getResourceName gives the full package:type/entry name; if the id is not a known
    // resource it throws Resources.NotFoundException instead of this exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
