// Stand-in for the uni-app runtime's AbsVContainer (a page container that holds components' views).
package io.dcloud.feature.uniapp.ui.component;

import android.view.View;
import android.view.ViewGroup;

/** A container on the page: its children's host views are laid out in its view group. */
public class AbsVContainer<T extends ViewGroup> {
    private final T hostView;

    public AbsVContainer(T hostView) {
        this.hostView = hostView;
    }

    /** Puts a child component's host view into this container, filling it. */
    public void addSubView(View child) {
        hostView.addView(child, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
