/*
 * Binds the holder_viewpager_audience layout and is built by DataBinderMapperImpl once a root
 * tagged layout/holder_viewpager_audience_0 is found. A static table gives each view that has an
 * id a slot. The public constructor has mapBindings fill a 36-entry array from the inflated tree,
 * and the private one casts each slot to its view type and passes them on to the
 * HolderViewpagerAudienceBinding superclass. The layout has no variables or expressions, so the
 * dirty-flag cycle of invalidateAll, hasPendingBindings and executeBindings only sets and clears
 * one flag.
 */
package com.mivevio.live.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGAImageView;
import com.mivevio.live.R;
import com.mivevio.live.view.coustomview.PileLayout;
import com.mivevio.live.widget.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class HolderViewpagerAudienceBindingImpl extends HolderViewpagerAudienceBinding {

  /**
   * Null because no included layouts carry bindings, so mapBindings gets no include table.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Keys are view ids; values are slots in the bindings array that the private constructor
    // reads. Slot 0 is the root ConstraintLayout (layout_frag_audience_broad).
    sViewsWithIds = new SparseIntArray();
    // Slots follow the alphabetical order of the id names, so adding an id here shifts the later
    // slots, the 36 in the public constructor and the matching indices in the super call.
    sViewsWithIds.put(R.id.anchor_taking_linearlayout, 1);
    sViewsWithIds.put(R.id.bottom_tool_linearlayout, 2);
    sViewsWithIds.put(R.id.cl_info, 3);
    sViewsWithIds.put(R.id.cl_live, 4);
    sViewsWithIds.put(R.id.enter_constraintlayout, 5);
    sViewsWithIds.put(R.id.enter_level_count_textview, 6);
    sViewsWithIds.put(R.id.enter_usename_textview, 7);
    sViewsWithIds.put(R.id.heart_layout, 8);
    sViewsWithIds.put(R.id.iv_frag_audience_broad_close, 9);
    sViewsWithIds.put(R.id.iv_live_room_auchor_avatar, 10);
    sViewsWithIds.put(R.id.iv_live_room_audience, 11);
    sViewsWithIds.put(R.id.iv_live_room_big_turntable, 12);
    sViewsWithIds.put(R.id.iv_live_room_close, 13);
    sViewsWithIds.put(R.id.iv_live_room_comment, 14);
    sViewsWithIds.put(R.id.iv_live_room_coupon, 15);
    sViewsWithIds.put(R.id.iv_live_room_fudai, 16);
    sViewsWithIds.put(R.id.iv_live_room_gift, 17);
    sViewsWithIds.put(R.id.iv_live_room_goods, 18);
    sViewsWithIds.put(R.id.iv_live_room_red_envelope, 19);
    sViewsWithIds.put(R.id.iv_live_room_share, 20);
    sViewsWithIds.put(R.id.level_linearlayout, 21);
    sViewsWithIds.put(R.id.listview_live_room_comment, 22);
    sViewsWithIds.put(R.id.svga_imageview_live_room_gift, 23);
    sViewsWithIds.put(R.id.tasking_framelayout, 24);
    sViewsWithIds.put(R.id.tasking_imageview, 25);
    sViewsWithIds.put(R.id.tasking_wave_imageview, 26);
    sViewsWithIds.put(R.id.tv_frag_audience_broad_content, 27);
    sViewsWithIds.put(R.id.tv_frag_audience_broad_title, 28);
    sViewsWithIds.put(R.id.tv_live_room_auchor_name, 29);
    sViewsWithIds.put(R.id.tv_live_room_countdown_timer, 30);
    sViewsWithIds.put(R.id.tv_live_room_input, 31);
    sViewsWithIds.put(R.id.tv_live_room_label, 32);
    sViewsWithIds.put(R.id.tv_live_room_watch_count, 33);
    sViewsWithIds.put(R.id.tv_live_room_watcher_count_more, 34);
    sViewsWithIds.put(R.id.v_live_room_watcher_avatar, 35);
  }

  /**
   * Called by DataBinderMapperImpl; mapBindings walks the inflated tree once and places each view
   * found in sViewsWithIds into its slot.
   */
  public HolderViewpagerAudienceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 36 slots: the root plus the 35 views listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
  }
  /**
   * The super arguments are positional and must match the superclass constructor's order; the root
   * at slot 0 sits between slots 20 and 21, so argument position and array index differ from that
   * point on. Each cast must match the view class in the layout, or construction throws
   * ClassCastException.
   */
  private HolderViewpagerAudienceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (LinearLayout) bindings[2]
        , (ConstraintLayout) bindings[3]
        , (ConstraintLayout) bindings[4]
        , (ConstraintLayout) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TCHeartLayout) bindings[8]
        , (ImageView) bindings[9]
        , (CircleImageView) bindings[10]
        , (ImageView) bindings[11]
        , (ImageView) bindings[12]
        , (ImageView) bindings[13]
        , (ImageView) bindings[14]
        , (ImageView) bindings[15]
        , (ImageView) bindings[16]
        , (ImageView) bindings[17]
        , (ImageView) bindings[18]
        , (ImageView) bindings[19]
        , (ImageView) bindings[20]
        , (ConstraintLayout) bindings[0]
        , (LinearLayout) bindings[21]
        , (ListView) bindings[22]
        , (SVGAImageView) bindings[23]
        , (FrameLayout) bindings[24]
        , (RoundedImageView) bindings[25]
        , (ImageView) bindings[26]
        , (TextView) bindings[27]
        , (TextView) bindings[28]
        , (TextView) bindings[29]
        , (TextView) bindings[30]
        , (TextView) bindings[31]
        , (TextView) bindings[32]
        , (TextView) bindings[33]
        , (TextView) bindings[34]
        , (PileLayout) bindings[35]
        );
    // The root's tag is cleared before setRootTag stores this binding on it.
    this.layoutFragAudienceBroad.setTag(null);
    setRootTag(root);
    // invalidateAll sets the dirty flag and requests a rebind; with nothing bound, executeBindings
    // then only clears the flags.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // synchronized on this guards every read and write of mDirtyFlags in invalidateAll,
    // hasPendingBindings and executeBindings.
    synchronized(this) {
        // 0x1L is the only flag this binding uses; no variables or observables add others.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // The field starts as all bits set, so this reports pending work until the first
      // executeBindings.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored: the value is dropped and true is returned whatever variableId is.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound, so no field change ever marks the binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is the whole rebind, since there are no expressions or views to update.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
