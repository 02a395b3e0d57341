/*
 * Maps layout resource ids and root view tags to the generated bindings of activity_live_room and
 * holder_viewpager_audience. getDataBinder first turns the R.layout id into a local index through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag before it builds the matching
 * BindingImpl. getLayoutId goes the other way, from a tag to an R.layout id, through
 * InnerLayoutIdLookup. Both lazy holder classes load only when their lookup is first read.
 */
package com.mivevio.live;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mivevio.live.databinding.ActivityLiveRoomBindingImpl;
import com.mivevio.live.databinding.HolderViewpagerAudienceBindingImpl;

import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns the app's two binding layouts, by layout id and root tag, into their bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean the layout is not one of these.
   */
  private static final int LAYOUT_ACTIVITYLIVEROOM = 1;

  private static final int LAYOUT_HOLDERVIEWPAGERAUDIENCE = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mivevio.live.R.layout.activity_live_room, LAYOUT_ACTIVITYLIVEROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mivevio.live.R.layout.holder_viewpager_audience, LAYOUT_HOLDERVIEWPAGERAUDIENCE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: the R id of holder_viewpager_audience gives 2, while an id from any other layout
    // gives 0 and falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The tag names the layout variant that was inflated; an untagged root cannot be matched
        // to a binding.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLIVEROOM: {
          // Only the _0 tag is accepted; any other tag on this layout throws
          // IllegalArgumentException below.
          if ("layout/activity_live_room_0".equals(tag)) {
            return new ActivityLiveRoomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_room is invalid. Received: " + tag);
        }
        case  LAYOUT_HOLDERVIEWPAGERAUDIENCE: {
          if ("layout/holder_viewpager_audience_0".equals(tag)) {
            return new HolderViewpagerAudienceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for holder_viewpager_audience is invalid. Received: " + tag);
        }
      }
    }
    // Null for an unknown layout id, so the merged mapper that holds this one can ask its other
    // mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Neither layout has a merge root, so there is no multi-view binding.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same result as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0, "_all", is known; any other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // There are no library mappers to merge, so the list is empty.
    return new ArrayList<DataBinderMapper>(0);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_live_room_0", com.mivevio.live.R.layout.activity_live_room);
      sKeys.put("layout/holder_viewpager_audience_0", com.mivevio.live.R.layout.holder_viewpager_audience);
    }
  }
}
