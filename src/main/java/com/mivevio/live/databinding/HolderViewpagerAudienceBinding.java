/*
 * Exposes the 36 views of the holder_viewpager_audience layout as final, non-null fields, each
 * assigned once in the protected constructor. Static factories inflate that layout or attach to a
 * view already built from it. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * the same layout id, and both bind overloads end in ViewDataBinding.bind; the forms without a
 * component pass DataBindingUtil's default one. Beyond standard widgets, the field types pull in
 * an SVGA animation view, circular and rounded-corner image views, and two project views,
 * TCHeartLayout and PileLayout.
 */
package com.mivevio.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGAImageView;
import com.mivevio.live.R;
import com.mivevio.live.view.coustomview.PileLayout;
import com.mivevio.live.widget.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The class is abstract, so instances come only from inflate, bind or a subclass.
 */
public abstract class HolderViewpagerAudienceBinding extends ViewDataBinding {
  /**
   * Fields appear in alphabetical order of name, not layout order, and the constructor parameters
   * follow that same order.
   */
  @NonNull
  public final LinearLayout anchorTakingLinearlayout;

  @NonNull
  public final LinearLayout bottomToolLinearlayout;

  @NonNull
  public final ConstraintLayout clInfo;

  @NonNull
  public final ConstraintLayout clLive;

  @NonNull
  public final ConstraintLayout enterConstraintlayout;

  @NonNull
  public final TextView enterLevelCountTextview;

  @NonNull
  public final TextView enterUsenameTextview;

  /**
   * A project widget from the widget.like package; its behavior lives in that class, and the
   * binding only exposes the reference.
   */
  @NonNull
  public final TCHeartLayout heartLayout;

  @NonNull
  public final ImageView ivFragAudienceBroadClose;

  /**
   * CircleImageView clips its image to a circle, unlike the rounded-corner RoundedImageView used
   * for taskingImageview below.
   */
  @NonNull
  public final CircleImageView ivLiveRoomAuchorAvatar;

  @NonNull
  public final ImageView ivLiveRoomAudience;

  @NonNull
  public final ImageView ivLiveRoomBigTurntable;

  @NonNull
  public final ImageView ivLiveRoomClose;

  @NonNull
  public final ImageView ivLiveRoomComment;

  @NonNull
  public final ImageView ivLiveRoomCoupon;

  @NonNull
  public final ImageView ivLiveRoomFudai;

  @NonNull
  public final ImageView ivLiveRoomGift;

  @NonNull
  public final ImageView ivLiveRoomGoods;

  @NonNull
  public final ImageView ivLiveRoomRedEnvelope;

  @NonNull
  public final ImageView ivLiveRoomShare;

  @NonNull
  public final ConstraintLayout layoutFragAudienceBroad;

  @NonNull
  public final LinearLayout levelLinearlayout;

  /**
   * A plain ListView, so its rows come from an adapter the caller sets, not from this binding.
   */
  @NonNull
  public final ListView listviewLiveRoomComment;

  /**
   * SVGAImageView from the SVGA player library plays SVGA animation files; nothing here loads or
   * starts one.
   */
  @NonNull
  public final SVGAImageView svgaImageviewLiveRoomGift;

  @NonNull
  public final FrameLayout taskingFramelayout;

  @NonNull
  public final RoundedImageView taskingImageview;

  @NonNull
  public final ImageView taskingWaveImageview;

  @NonNull
  public final TextView tvFragAudienceBroadContent;

  @NonNull
  public final TextView tvFragAudienceBroadTitle;

  @NonNull
  public final TextView tvLiveRoomAuchorName;

  @NonNull
  public final TextView tvLiveRoomCountdownTimer;

  @NonNull
  public final TextView tvLiveRoomInput;

  @NonNull
  public final TextView tvLiveRoomLabel;

  @NonNull
  public final TextView tvLiveRoomWatchCount;

  @NonNull
  public final TextView tvLiveRoomWatcherCountMore;

  /**
   * PileLayout is a project view from view.coustomview; the binding only holds the reference.
   */
  @NonNull
  public final PileLayout vLiveRoomWatcherAvatar;

  /**
   * All 36 views are passed by position and assigned in the same order. Twelve parameters are
   * ImageView and ten are TextView, so swapping two of the same type still compiles but wires the
   * wrong view.
   */
  protected HolderViewpagerAudienceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout anchorTakingLinearlayout,
      LinearLayout bottomToolLinearlayout, ConstraintLayout clInfo, ConstraintLayout clLive,
      ConstraintLayout enterConstraintlayout, TextView enterLevelCountTextview,
      TextView enterUsenameTextview, TCHeartLayout heartLayout, ImageView ivFragAudienceBroadClose,
      CircleImageView ivLiveRoomAuchorAvatar, ImageView ivLiveRoomAudience,
      ImageView ivLiveRoomBigTurntable, ImageView ivLiveRoomClose, ImageView ivLiveRoomComment,
      ImageView ivLiveRoomCoupon, ImageView ivLiveRoomFudai, ImageView ivLiveRoomGift,
      ImageView ivLiveRoomGoods, ImageView ivLiveRoomRedEnvelope, ImageView ivLiveRoomShare,
      ConstraintLayout layoutFragAudienceBroad, LinearLayout levelLinearlayout,
      ListView listviewLiveRoomComment, SVGAImageView svgaImageviewLiveRoomGift,
      FrameLayout taskingFramelayout, RoundedImageView taskingImageview,
      ImageView taskingWaveImageview, TextView tvFragAudienceBroadContent,
      TextView tvFragAudienceBroadTitle, TextView tvLiveRoomAuchorName,
      TextView tvLiveRoomCountdownTimer, TextView tvLiveRoomInput, TextView tvLiveRoomLabel,
      TextView tvLiveRoomWatchCount, TextView tvLiveRoomWatcherCountMore,
      PileLayout vLiveRoomWatcherAvatar) {
    // _localFieldCount is handed straight to ViewDataBinding; this class keeps no observable
    // fields of its own.
    super(_bindingComponent, _root, _localFieldCount);
    this.anchorTakingLinearlayout = anchorTakingLinearlayout;
    this.bottomToolLinearlayout = bottomToolLinearlayout;
    this.clInfo = clInfo;
    this.clLive = clLive;
    this.enterConstraintlayout = enterConstraintlayout;
    this.enterLevelCountTextview = enterLevelCountTextview;
    this.enterUsenameTextview = enterUsenameTextview;
    this.heartLayout = heartLayout;
    this.ivFragAudienceBroadClose = ivFragAudienceBroadClose;
    this.ivLiveRoomAuchorAvatar = ivLiveRoomAuchorAvatar;
    this.ivLiveRoomAudience = ivLiveRoomAudience;
    this.ivLiveRoomBigTurntable = ivLiveRoomBigTurntable;
    this.ivLiveRoomClose = ivLiveRoomClose;
    this.ivLiveRoomComment = ivLiveRoomComment;
    this.ivLiveRoomCoupon = ivLiveRoomCoupon;
    this.ivLiveRoomFudai = ivLiveRoomFudai;
    this.ivLiveRoomGift = ivLiveRoomGift;
    this.ivLiveRoomGoods = ivLiveRoomGoods;
    this.ivLiveRoomRedEnvelope = ivLiveRoomRedEnvelope;
    this.ivLiveRoomShare = ivLiveRoomShare;
    this.layoutFragAudienceBroad = layoutFragAudienceBroad;
    this.levelLinearlayout = levelLinearlayout;
    this.listviewLiveRoomComment = listviewLiveRoomComment;
    this.svgaImageviewLiveRoomGift = svgaImageviewLiveRoomGift;
    this.taskingFramelayout = taskingFramelayout;
    this.taskingImageview = taskingImageview;
    this.taskingWaveImageview = taskingWaveImageview;
    this.tvFragAudienceBroadContent = tvFragAudienceBroadContent;
    this.tvFragAudienceBroadTitle = tvFragAudienceBroadTitle;
    this.tvLiveRoomAuchorName = tvLiveRoomAuchorName;
    this.tvLiveRoomCountdownTimer = tvLiveRoomCountdownTimer;
    this.tvLiveRoomInput = tvLiveRoomInput;
    this.tvLiveRoomLabel = tvLiveRoomLabel;
    this.tvLiveRoomWatchCount = tvLiveRoomWatchCount;
    this.tvLiveRoomWatcherCountMore = tvLiveRoomWatcherCountMore;
    this.vLiveRoomWatcherAvatar = vLiveRoomWatcherAvatar;
  }

  @NonNull
  public static HolderViewpagerAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, then takes the same path as the deprecated
    // overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HolderViewpagerAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root, if given,
    // only supplies layout parameters.
    return ViewDataBinding.<HolderViewpagerAudienceBinding>inflateInternal(inflater, R.layout.holder_viewpager_audience, root, attachToRoot, component);
  }

  @NonNull
  public static HolderViewpagerAudienceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HolderViewpagerAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view comes back detached and without parent layout parameters, so the
    // caller must add it to a container itself.
    return ViewDataBinding.<HolderViewpagerAudienceBinding>inflateInternal(inflater, R.layout.holder_viewpager_audience, null, false, component);
  }

  public static HolderViewpagerAudienceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HolderViewpagerAudienceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from holder_viewpager_audience, the layout id
    // passed along.
    return (HolderViewpagerAudienceBinding)bind(component, view, R.layout.holder_viewpager_audience);
  }
}
