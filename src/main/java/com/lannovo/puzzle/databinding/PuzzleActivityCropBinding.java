/*
 * Binds the puzzle_activity_crop layout: the inflate overloads build the view tree and pass it to
 * bind, which finds the crop view, the video container and the video view by id, and only then
 * builds an instance through the private constructor. A missing view ends binding with a
 * NullPointerException naming its id.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.lannovo.puzzle.widget.ProportionalCropView;
import com.alvaza.VirtualVideoView;

public final class PuzzleActivityCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProportionalCropView pcvView;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final VirtualVideoView videoView;

  private PuzzleActivityCropBinding(@NonNull LinearLayout rootView,
      @NonNull ProportionalCropView pcvView, @NonNull RelativeLayout rlVideo,
      @NonNull VirtualVideoView videoView) {
    this.rootView = rootView;
    this.pcvView = pcvView;
    this.rlVideo = rlVideo;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.puzzle_activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleActivityCropBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was absent.
    int id;
    missingId: {
      id = R.id.pcvView;
      ProportionalCropView pcvView = rootView.findViewById(id);
      if (pcvView == null) {
        break missingId;
      }

      id = R.id.rlVideo;
      RelativeLayout rlVideo = rootView.findViewById(id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.videoView;
      VirtualVideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new PuzzleActivityCropBinding((LinearLayout) rootView, pcvView, rlVideo, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
