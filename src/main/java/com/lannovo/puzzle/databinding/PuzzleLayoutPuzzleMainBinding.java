/*
 * Gives typed access to sixteen child views of the puzzle_layout_puzzle_main layout under a
 * LinearLayout root. The children are a DragBorderLineView, two ZoomLayouts, a RadioGroup, a
 * ReboundHorScrollView, nine RadioButtons, a FrameLayout and a VirtualVideoView. inflate builds
 * the tree and passes it to bind, which resolves the children in a fixed order. bind returns a
 * binding only when all sixteen are found, and otherwise throws, naming the first missing id.
 * Fields are final and set once, so the binding always refers to the tree it was built from.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.lannovo.puzzle.widget.ZoomLayout;
import com.alvaza.VirtualVideoView;
import com.dalrivio.common.widget.DragBorderLineView;
import com.dalrivio.common.widget.ReboundHorScrollView;

public final class PuzzleLayoutPuzzleMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DragBorderLineView dragBorderView;

  /**
   * Shares its type with zoomContainer but is a separate view, found by its own id.
   */
  @NonNull
  public final ZoomLayout dragGroup;

  /**
   * A RadioGroup in this layout, while the same id name is a LinearLayout in the fragment data
   * layout. Both use one R.id value, so the field type here is what bind casts to.
   */
  @NonNull
  public final RadioGroup llMenu;

  @NonNull
  public final ReboundHorScrollView mainMenu;

  @NonNull
  public final RadioButton menuBackground;

  @NonNull
  public final RadioButton menuFilter;

  @NonNull
  public final RadioButton menuFrame;

  @NonNull
  public final RadioButton menuLayers;

  @NonNull
  public final RadioButton menuLayout;

  @NonNull
  public final RadioButton menuProportion;

  @NonNull
  public final RadioButton menuSticker;

  @NonNull
  public final RadioButton menuTemplate;

  @NonNull
  public final RadioButton menuText;

  @NonNull
  public final FrameLayout topContainer;

  @NonNull
  public final VirtualVideoView videoView;

  @NonNull
  public final ZoomLayout zoomContainer;

  /**
   * Parameters are positional. The nine RadioButtons and the two ZoomLayouts share types, so
   * swapping any pair in the call from bind would compile yet bind the wrong views.
   */
  private PuzzleLayoutPuzzleMainBinding(@NonNull LinearLayout rootView,
      @NonNull DragBorderLineView dragBorderView, @NonNull ZoomLayout dragGroup,
      @NonNull RadioGroup llMenu, @NonNull ReboundHorScrollView mainMenu,
      @NonNull RadioButton menuBackground, @NonNull RadioButton menuFilter,
      @NonNull RadioButton menuFrame, @NonNull RadioButton menuLayers,
      @NonNull RadioButton menuLayout, @NonNull RadioButton menuProportion,
      @NonNull RadioButton menuSticker, @NonNull RadioButton menuTemplate,
      @NonNull RadioButton menuText, @NonNull FrameLayout topContainer,
      @NonNull VirtualVideoView videoView, @NonNull ZoomLayout zoomContainer) {
    this.rootView = rootView;
    this.dragBorderView = dragBorderView;
    this.dragGroup = dragGroup;
    this.llMenu = llMenu;
    this.mainMenu = mainMenu;
    this.menuBackground = menuBackground;
    this.menuFilter = menuFilter;
    this.menuFrame = menuFrame;
    this.menuLayers = menuLayers;
    this.menuLayout = menuLayout;
    this.menuProportion = menuProportion;
    this.menuSticker = menuSticker;
    this.menuTemplate = menuTemplate;
    this.menuText = menuText;
    this.topContainer = topContainer;
    this.videoView = videoView;
    this.zoomContainer = zoomContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleLayoutPuzzleMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleLayoutPuzzleMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params without attaching it. The explicit addView
    // attaches only when asked and needs a non-null parent then.
    View root = inflater.inflate(R.layout.puzzle_layout_puzzle_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleLayoutPuzzleMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow field order. For instance, if menuText and videoView were both absent, the
      // search stops at menuText, the thirteenth, and the message names only menuText.
      id = R.id.dragBorderView;
      DragBorderLineView dragBorderView = rootView.findViewById(id);
      if (dragBorderView == null) {
        break missingId;
      }

      id = R.id.dragGroup;
      ZoomLayout dragGroup = rootView.findViewById(id);
      if (dragGroup == null) {
        break missingId;
      }

      id = R.id.llMenu;
      RadioGroup llMenu = rootView.findViewById(id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      ReboundHorScrollView mainMenu = rootView.findViewById(id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.menuBackground;
      RadioButton menuBackground = rootView.findViewById(id);
      if (menuBackground == null) {
        break missingId;
      }

      id = R.id.menuFilter;
      RadioButton menuFilter = rootView.findViewById(id);
      if (menuFilter == null) {
        break missingId;
      }

      id = R.id.menuFrame;
      RadioButton menuFrame = rootView.findViewById(id);
      if (menuFrame == null) {
        break missingId;
      }

      id = R.id.menuLayers;
      RadioButton menuLayers = rootView.findViewById(id);
      if (menuLayers == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      RadioButton menuLayout = rootView.findViewById(id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.menuProportion;
      RadioButton menuProportion = rootView.findViewById(id);
      if (menuProportion == null) {
        break missingId;
      }

      id = R.id.menuSticker;
      RadioButton menuSticker = rootView.findViewById(id);
      if (menuSticker == null) {
        break missingId;
      }

      id = R.id.menuTemplate;
      RadioButton menuTemplate = rootView.findViewById(id);
      if (menuTemplate == null) {
        break missingId;
      }

      id = R.id.menuText;
      RadioButton menuText = rootView.findViewById(id);
      if (menuText == null) {
        break missingId;
      }

      id = R.id.topContainer;
      FrameLayout topContainer = rootView.findViewById(id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.videoView;
      VirtualVideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.zoomContainer;
      ZoomLayout zoomContainer = rootView.findViewById(id);
      if (zoomContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the given tree is not a LinearLayout.
      return new PuzzleLayoutPuzzleMainBinding((LinearLayout) rootView, dragBorderView, dragGroup,
          llMenu, mainMenu, menuBackground, menuFilter, menuFrame, menuLayers, menuLayout,
          menuProportion, menuSticker, menuTemplate, menuText, topContainer, videoView,
          zoomContainer);
    }
    // id still holds the lookup that failed. getResourceName gives its full name for the message,
    // or throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
