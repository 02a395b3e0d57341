/*
 * Concrete binding for activity_live_room. It looks up the root and five id-tagged views into an
 * array, passes them by index to the base constructor, then tracks a single dirty bit. setVariable
 * stores nothing and returns true, onFieldChange always returns false, and executeBindings touches
 * no views, so a rebind only clears that bit.
 */
package com.mivevio.live.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.mivevio.live.R;

public class ActivityLiveRoomBindingImpl extends ActivityLiveRoomBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slot 0 is left for the root layout,
    // which is why the array size at construction is 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.anchor_video_view, 1);
    sViewsWithIds.put(R.id.viewpager_act_live_room, 2);
    sViewsWithIds.put(R.id.ll_link, 3);
    sViewsWithIds.put(R.id.tx_cloud_view_audience, 4);
    sViewsWithIds.put(R.id.btn_stop_link, 5);
  }

  public ActivityLiveRoomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityLiveRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Indices must match the map above; for example, bindings[4] is the audience video view and
    // bindings[1] is the anchor one. The 0 means no observed local fields.
    super(bindingComponent, root, 0
        , (TXCloudVideoView) bindings[1]
        , (ImageView) bindings[5]
        , (ConstraintLayout) bindings[0]
        , (FrameLayout) bindings[3]
        , (TXCloudVideoView) bindings[4]
        , (ViewPager2) bindings[2]
        );
    this.layoutLiveRoom.setTag(null);
    // Attaches this binding to the root view so later lookups from that view can find it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
