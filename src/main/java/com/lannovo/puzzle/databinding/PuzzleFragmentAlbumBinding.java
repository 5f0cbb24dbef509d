/*
 * Binds layout puzzle_fragment_album, rooted in a FrameLayout, to a RecyclerView and a ViewStub.
 * Both inflate overloads delegate to bind. bind checks rvAlbum and then vsNoMedia, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleFragmentAlbumBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvAlbum;

  /**
   * Refers to the stub itself: ViewStub.inflate() replaces the stub in its parent, so after that
   * call this field no longer points at a view in the tree, and the inflated view must be taken
   * from inflate's return value.
   */
  @NonNull
  public final ViewStub vsNoMedia;

  private PuzzleFragmentAlbumBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvAlbum,
      @NonNull ViewStub vsNoMedia) {
    this.rootView = rootView;
    this.rvAlbum = rvAlbum;
    this.vsNoMedia = vsNoMedia;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added through parent.addView
   * after a detached inflate.
   */
  @NonNull
  public static PuzzleFragmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.puzzle_fragment_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With both ids absent, the first check leaves the block, so the message names rvAlbum.
   */
  @NonNull
  public static PuzzleFragmentAlbumBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.rvAlbum;
      RecyclerView rvAlbum = rootView.findViewById(id);
      if (rvAlbum == null) {
        break missingId;
      }

      id = R.id.vsNoMedia;
      ViewStub vsNoMedia = rootView.findViewById(id);
      if (vsNoMedia == null) {
        break missingId;
      }

      return new PuzzleFragmentAlbumBinding((FrameLayout) rootView, rvAlbum, vsNoMedia);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
