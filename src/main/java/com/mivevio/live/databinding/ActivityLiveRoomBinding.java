/*
 * Holds typed, final references to six views of the activity_live_room layout and offers static
 * factories that either inflate that layout or attach to an existing view of it. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with the same layout id, and both bind
 * overloads end in ViewDataBinding.bind. The forms without a component pass DataBindingUtil's
 * default component.
 */
package com.mivevio.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.mivevio.live.R;

public abstract class ActivityLiveRoomBinding extends ViewDataBinding {
  @NonNull
  public final TXCloudVideoView anchorVideoView;

  @NonNull
  public final ImageView btnStopLink;

  @NonNull
  public final ConstraintLayout layoutLiveRoom;

  @NonNull
  public final FrameLayout llLink;

  @NonNull
  public final TXCloudVideoView txCloudViewAudience;

  @NonNull
  public final ViewPager2 viewpagerActLiveRoom;

  /**
   * Arguments are assigned by position. Because anchorVideoView and txCloudViewAudience share a
   * type, swapping them in a caller still compiles but binds the wrong video view.
   */
  protected ActivityLiveRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TXCloudVideoView anchorVideoView, ImageView btnStopLink, ConstraintLayout layoutLiveRoom,
      FrameLayout llLink, TXCloudVideoView txCloudViewAudience, ViewPager2 viewpagerActLiveRoom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anchorVideoView = anchorVideoView;
    this.btnStopLink = btnStopLink;
    this.layoutLiveRoom = layoutLiveRoom;
    this.llLink = llLink;
    this.txCloudViewAudience = txCloudViewAudience;
    this.viewpagerActLiveRoom = viewpagerActLiveRoom;
  }

  @NonNull
  public static ActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityLiveRoomBinding>inflateInternal(inflater, R.layout.activity_live_room, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result comes back unattached and no parent layout parameters
    // apply.
    return ViewDataBinding.<ActivityLiveRoomBinding>inflateInternal(inflater, R.layout.activity_live_room, null, false, component);
  }

  public static ActivityLiveRoomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLiveRoomBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been built from activity_live_room, the layout id passed
    // along.
    return (ActivityLiveRoomBinding)bind(component, view, R.layout.activity_live_room);
  }
}
