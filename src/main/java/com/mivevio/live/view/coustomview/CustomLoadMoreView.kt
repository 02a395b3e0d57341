/*
 * Supplies the list-adapter library's load-more footer. It inflates view_custom_load_more and
 * gives the library the child view for each state: loading, tap to load, failed, no more data. The
 * library shows the one matching the current state.
 */
package com.mivevio.live.view.coustomview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivevio.live.R

/**
 * 列表底部的加载更多视图：加载中、点击加载、加载失败、没有更多
 */
class CustomLoadMoreView : BaseLoadMoreView() {

    /**
     * attachToRoot is false because the adapter adds the root to its own holder.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_custom_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading_linearlayout)

    /**
     * This is the view for "a page loaded, more may follow", which the layout presents as
     * tap-to-load.
     */
    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_complete_textview)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_end_textview)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_fail_textview)
}
