/*
 * Runs a goods panel that slides up in a live room, with a search box, a total-count header and a
 * banner for the item with is_explain "1". The panel has three paged tabs, each backed by a
 * WatchGoodsListFragment, whose lists are fetched with statuses wait, finish and empty.
 * showGoodsListView builds the adapter, the fragments and all listeners on its first call, then on
 * every call slides the panel in and fetches counts and tab 0. Pull events, tab switches and
 * typing all go through getGoodsListData, which fetches in a GlobalScope coroutine, applies
 * results on Main and keeps each tab's next page in mCurpage0..2. Item actions call
 * anchorTaskGoods or userRequestListenTask, which on success send a CustomMsgBean through
 * sendImMessage and then call reloadData. The lateinit fields must be set, and showGoodsListView
 * called, before the other methods run.
 */
package com.mivevio.live.WatchLive

import android.animation.Animator
import android.animation.ObjectAnimator
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.mivevio.live.R
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.data.bean.CustomMsgBean
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ext.hideSoftInput

import jp.wasabeef.glide.transformations.ColorFilterTransformation

import androidx.viewpager2.widget.ViewPager2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WatchGoodsListTool {
    /**
     * Passed to each fragment only when it is created and read again when the banner is shown; if
     * true, the banner's offer button is hidden.
     */
    var isAnchor = false

    /**
     * Sent with the count, list and user-request calls.
     */
    lateinit var anchorID: String

    /**
     * Sent with the anchor's explain calls and copied into every outgoing CustomMsgBean.
     */
    lateinit var roomID: String

    lateinit var activity: FragmentActivity

    lateinit var tablayout: TabLayout

    /**
     * The view that is slid by translationY; it is moved by the screen height to hide it and back
     * to 0 to show it.
     */
    lateinit var live_goods_layout: View

    /**
     * Its visibility gates the whole panel, and a click on it hides the panel.
     */
    lateinit var live_goods_list: View

    lateinit var goods_list_search_back_imageview: ImageView

    lateinit var goods_list_total_textview: TextView

    /**
     * Shown only while the search box has focus; clicking it drops focus and the keyboard.
     */
    lateinit var hidden_keyboard_clover: View

    /**
     * Nullable: when absent, no search listeners are attached and getGoodsListData sends an empty
     * keywords value.
     */
    var goods_list_search_editextview: EditText? = null

    /**
     * The banner for the item being explained; it is filled or hidden only by a first-page fetch
     * of tab 0.
     */
    lateinit var tasking_linearlayout: View

    lateinit var goods_list_close_imageview: View

    lateinit var viewPager3: ViewPager2

    /**
     * Invoked from an IO coroutine, not on Main, after a successful explain or request call.
     */
    lateinit var sendImMessage: (CustomMsgBean) -> Unit

    var lookHistoryVideo: ((WatchGoodsBeanItem) -> Unit)? = null

    var lookGoodsEvent: ((WatchGoodsBeanItem) -> Unit)? = null

    var toOfferEvent: ((WatchGoodsBeanItem) -> Unit)? = null

    /**
     * Next page to request for tab 0; it only moves forward when the server reports hasmore, e.g.
     * 1 becomes 2 after page 1.
     */
    var mCurpage0 = 1

    var mCurpage1 = 1

    var mCurpage2 = 1

    /**
     * Stays null until the first showGoodsListView call, and that null check decides whether the
     * one-time setup runs.
     */
    var mGoodsPagerAdapter: WatchLiveGoodsPagerAdapter? = null

    /**
     * Assigned only inside showGoodsListView's setup; any earlier access throws because the
     * property is lateinit.
     */
    lateinit var mGoodsFrame0: WatchGoodsListFragment

    lateinit var mGoodsFrame1: WatchGoodsListFragment

    lateinit var mGoodsFrame2: WatchGoodsListFragment

    /**
     * Slides the panel down by the full screen height over 250 ms, and only when the animation
     * ends sets live_goods_list GONE, so the panel stays visible while it moves.
     */
    fun hiddenGoodsListView() {
        var metrics = activity.resources.displayMetrics
        var winHeight = metrics.heightPixels
        var animator = ObjectAnimator.ofFloat(live_goods_layout, "translationY", 0f, winHeight.toFloat())
        animator.setDuration(250)
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                live_goods_list.visibility = View.GONE
                // Drops this listener so that it does not stay attached to the finished animator.
                animator.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
    }

    /**
     * Builds the pager once, then slides the panel up and starts fetches on every call.
     */
    fun showGoodsListView() {
        if (null == mGoodsPagerAdapter) {
            mGoodsPagerAdapter = WatchLiveGoodsPagerAdapter(activity)
            mGoodsFrame0 = WatchGoodsListFragment(isAnchor, 0)
            mGoodsFrame1 = WatchGoodsListFragment(isAnchor, 1)
            mGoodsFrame2 = WatchGoodsListFragment(isAnchor, 2)

            // Fragment refresh callback: a first-page load also refreshes the tab counts, and a
            // load-more fetches only this tab's next page.
            mGoodsFrame0.refreshEvent =
                { isFirst: Boolean, refreshLayout: RefreshLayout ->
                    if (isFirst) {
                        getGoodsNumberInfo(null)
                    }
                    getGoodsListData(isFirst, refreshLayout, 0, null)
                }
            mGoodsFrame1.refreshEvent =
                { isFirst: Boolean, refreshLayout: RefreshLayout ->
                    if (isFirst) {
                        getGoodsNumberInfo(null)
                    }
                    getGoodsListData(isFirst, refreshLayout, 1, null)
                }
            mGoodsFrame2.refreshEvent =
                { isFirst: Boolean, refreshLayout: RefreshLayout ->
                    if (isFirst) {
                        getGoodsNumberInfo(null)
                    }
                    getGoodsListData(isFirst, refreshLayout, 2, null)
                }

            // Sub-item codes: bids, explain action, history video, goods detail. Status
            // "0" sends the user's request to queue; any other status toggles the anchor's
            // explanation.
            mGoodsFrame0.onClickSubItemEvent = { event, dataBean ->
                when (event) {
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_TO_OFFER -> {
                        toOfferEvent?.invoke(dataBean)
                    }
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_TAKE -> {
                        if (dataBean.status == "0") {
                            userRequestListenTask(dataBean)
                        } else {
                            anchorTaskGoods(dataBean)
                        }
                    }
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_LOOK_HISTORY -> {
                        lookHistoryVideo?.invoke(dataBean)
                    }
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_ITEM -> {
                        lookGoodsEvent?.invoke(dataBean)
                    }
                }
            }

            mGoodsFrame1.onClickSubItemEvent = { event, dataBean ->
                when (event) {
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_TO_OFFER -> {
                        toOfferEvent?.invoke(dataBean)
                    }
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_TAKE -> {
                        if (dataBean.status == "0") {
                            userRequestListenTask(dataBean)
                        } else {
                            this.anchorTaskGoods(dataBean)
                        }
                    }
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_LOOK_HISTORY -> {
                        lookHistoryVideo?.invoke(dataBean)
                    }
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_ITEM -> {
                        lookGoodsEvent?.invoke(dataBean)
                    }
                }
            }

            mGoodsFrame2.onClickSubItemEvent = { event, dataBean ->
                when (event) {
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_TO_OFFER -> {
                        toOfferEvent?.invoke(dataBean)
                    }
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_TAKE -> {
                        if (dataBean.status == "0") {
                            userRequestListenTask(dataBean)
                        } else {
                            anchorTaskGoods(dataBean)
                        }
                    }
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_LOOK_HISTORY -> {
                        lookHistoryVideo?.invoke(dataBean)
                    }
                    WatchGoodsListFragment.CLICK_SUBITEM_EVENT_ITEM -> {
                        lookGoodsEvent?.invoke(dataBean)
                    }
                }
            }

            // Tab order must match the type numbers 0, 1 and 2, because getGoodsNumberInfo
            // rewrites the titles by index.
            mGoodsPagerAdapter!!.addFragment(mGoodsFrame0, "讲解队列")
            mGoodsPagerAdapter!!.addFragment(mGoodsFrame1, "看讲解")
            mGoodsPagerAdapter!!.addFragment(mGoodsFrame2, "求讲解")
            viewPager3.adapter = mGoodsPagerAdapter
            // The mediator reads its titles from fragmentTitleList, so the changed titles show
            // once the adapter reports a data change.
            TabLayoutMediator(tablayout, viewPager3) { tab, position ->
                tab.text = mGoodsPagerAdapter!!.fragmentTitleList.get(position)
            }.attach()

            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A null tab is treated as position 0, and any position above 1 maps to the
                    // third fragment.
                    var position = tab?.position ?: 0
                    var frameFragment = when (position) {
                        0 -> {
                            mGoodsFrame0
                        }
                        1 -> {
                            mGoodsFrame1
                        }
                        else -> {
                            mGoodsFrame2
                        }
                    }
                    // A null refreshLayout means the fragment has no view yet, so the first-page
                    // fetch waits until the fragment attaches.
                    if (frameFragment.refreshLayout != null) {
                        getGoodsListData(true, frameFragment.refreshLayout, position, null)
                    } else {
                        frameFragment.onAttachListener = {
                            getGoodsListData(true, frameFragment.refreshLayout, position, null)
                        }
                    }
                }
            })


            live_goods_list.setOnClickListener {
                hiddenGoodsListView()
            }
            goods_list_close_imageview.setOnClickListener {
                hiddenGoodsListView()
            }

            // While searching, the total header is swapped for a back arrow and the overlay is
            // shown; losing focus reverses all three.
            goods_list_search_editextview?.setOnFocusChangeListener { view, hasFocus ->
                goods_list_total_textview.visibility = if (hasFocus) View.GONE else View.VISIBLE
                goods_list_search_back_imageview.visibility = if (hasFocus) View.VISIBLE else View.GONE
                hidden_keyboard_clover.visibility = if (hasFocus) View.VISIBLE else View.GONE
            }

            // The back arrow and the overlay both only clear focus and hide the keyboard; the
            // focus listener then restores the views.
            goods_list_search_back_imageview.setOnClickListener {
                goods_list_search_editextview?.clearFocus()
                goods_list_search_editextview?.hideSoftInput()
            }
            hidden_keyboard_clover.setOnClickListener {
                goods_list_search_editextview?.clearFocus()
                goods_list_search_editextview?.hideSoftInput()
            }

            goods_list_search_editextview?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Each text change refetches page 1 of the selected tab; the current text is read
                // as keywords inside getGoodsListData.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    var position = tablayout.selectedTabPosition
                    var frameFragment = when (position) {
                        0 -> {
                            mGoodsFrame0
                        }
                        1 -> {
                            mGoodsFrame1
                        }
                        else -> {
                            mGoodsFrame2
                        }
                    }
                    getGoodsListData(true, frameFragment.refreshLayout, position, null)
                }
            })
            mGoodsPagerAdapter!!.notifyDataSetChanged()
        }

        // Runs on every call: the panel is made visible, then slid up from the screen height to 0
        // over 250 ms.
        live_goods_list.visibility = View.VISIBLE
        var metrics = activity.resources.displayMetrics
        var winHeight = metrics.heightPixels
        var animator = ObjectAnimator.ofFloat(live_goods_layout, "translationY", winHeight.toFloat(), 0f)
        animator.setDuration(250)
        animator.start()

        getGoodsNumberInfo(null)
        // This passes no refreshLayout, so no indicator is finished; as a first-page tab 0 fetch
        // it also updates the banner.
        getGoodsListData(true, null, 0, null)

        // Defers an autoRefresh of the selected tab until its fragment attaches, since its
        // refreshLayout may not exist yet.
        when (tablayout.selectedTabPosition) {
            0 -> {
                mGoodsFrame0.onAttachListener = {
                    mGoodsFrame0.refreshLayout?.autoRefresh()
                }
            }
            1 -> {
                mGoodsFrame1.onAttachListener = {
                    mGoodsFrame1.refreshLayout?.autoRefresh()
                }
            }
            else -> {
                mGoodsFrame2.onAttachListener = {
                    mGoodsFrame2.refreshLayout?.autoRefresh()
                }
            }
        }
    }

    /**
     * Network runs on a background dispatcher and results are applied on Main. With complete
     * given, only the counts are handed over. A network failure or a non-zero error_code does
     * nothing.
     */
    fun getGoodsNumberInfo(complete: ((WatchGoodsListNumberBean)-> Unit)?) {
        // The launch uses the default dispatcher; mGoodsPagerAdapter is force-unwrapped on Main,
        // so showGoodsListView must have run when complete is null.
        GlobalScope.launch {
            var httpResult = try {
                RetrofitClient(1).service.liveGetGoodsNumberInfo(AppDataUtil.getToken(), anchorID)
            } catch (e: Exception) { null }
            if (httpResult?.error_code == 0) {
                GlobalScope.launch(Dispatchers.Main) {
                    var response = httpResult.datas
                    if (null != complete) {
                        complete.invoke(response)
                    } else {
                        //讲解队列
                        mGoodsPagerAdapter!!.fragmentTitleList.set(0, "讲解队列(${response.wait})")
                        //看讲解
                        mGoodsPagerAdapter!!.fragmentTitleList.set(1, "看讲解(${response.finish})")
                        //求讲解
                        mGoodsPagerAdapter!!.fragmentTitleList.set(2, "求讲解(${response.beg})")
                        // This adapter change makes the mediator rebuild the tabs, which shows the
                        // new titles.
                        mGoodsPagerAdapter!!.notifyDataSetChanged()
                        goods_list_total_textview.text = "货品清单(${response.total})"
                    }
                }
            }
        }
    }

    /**
     * Fetches page 1 (isGetFirst) or the next page of one tab. Types 0, 1 and 2 map to status
     * "wait", "finish" and "", and any other type falls back to tab 0. keywords is "" when there is
     * no search box.
     */
    fun getGoodsListData(isGetFirst: Boolean, refreshLayout: RefreshLayout?, type: Int, isFindTaskingGoods: ((WatchGoodsBeanItem?) -> Unit)?) {
        GlobalScope.launch {
            // A first-page fetch always asks for page 1; otherwise the tab's stored next page is
            // used.
            var page = if (isGetFirst) 1 else when (type) {
                0 -> mCurpage0
                1 -> mCurpage1
                2 -> mCurpage2
                else -> mCurpage0
            }
            var status = when (type) {
                0 -> "wait"
                1 -> "finish"
                2 -> ""
                else -> "wait"
            }
            // The text is read inside the coroutine, so it is the search text at the time the
            // fetch runs.
            var keywords = if (null != goods_list_search_editextview) goods_list_search_editextview?.text.toString() else ""
            var httpResult = try {
                RetrofitClient(1).service.liveGetGoodsList(AppDataUtil.getToken(), anchorID, status, page, keywords)
            } catch (e: Exception) { null }
            if (httpResult?.error_code == 0) {
                GlobalScope.launch(Dispatchers.Main) {
                    var datas = httpResult.datas.list
                    if (0 == type) {
                        if (isGetFirst) {
                            // The first item with is_explain "1" is taken; it is null if none on
                            // page 1 has it.
                            var tasking_goods = datas.find {
                                it.is_explain == "1"
                            }
                            // With a callback, only the found item (or null) is handed over, and
                            // the return skips the list reload, the page counters and the refresh
                            // finish.
                            if (isFindTaskingGoods != null) {
                                isFindTaskingGoods.invoke(tasking_goods)
                                return@launch
                            }
                            if (tasking_goods != null) {
                                tasking_linearlayout.visibility = View.VISIBLE
                                val tasking_imageview = tasking_linearlayout.findViewById<RoundedImageView>(R.id.tasking_imageview)
                                val tasking_goods_textview = tasking_linearlayout.findViewById<TextView>(R.id.tasking_goods_textview)
                                val tasking_offer_count_textview = tasking_linearlayout.findViewById<TextView>(R.id.tasking_offer_count_textview)
                                val tasking_to_offer_textview = tasking_linearlayout.findViewById<TextView>(R.id.tasking_to_offer_textview)
                                val tasking_wave_imageview = tasking_linearlayout.findViewById<ImageView>(R.id.tasking_wave_imageview)
                                // The span starts at index 3, right after the two-character prefix
                                // and its space, and covers the bid count; e.g. a bid_num of "12"
                                // colours indices 3 to 5.
                                val spanString = SpannableString("已有 ${tasking_goods.bid_num} 人出价")
                                spanString.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.live_tasking_color)), 3, 3 + tasking_goods.bid_num.length, 0)
                                tasking_offer_count_textview.text = spanString
                                Glide.with(activity).load(tasking_goods.product_img_path).into(tasking_imageview)
                                tasking_goods_textview.text = tasking_goods.product_name
                                // The wave drawable is tinted with live_tasking_color through a
                                // Glide colour-filter transformation.
                                Glide.with(activity).load(R.drawable.wave).apply(RequestOptions.bitmapTransform(ColorFilterTransformation(activity.resources.getColor(R.color.live_tasking_color)))).into(tasking_wave_imageview)
                                tasking_to_offer_textview.visibility = if (isAnchor) View.GONE else View.VISIBLE
                                // The click hands this banner item to toOfferEvent, the same
                                // callback used by the list's offer action.
                                tasking_to_offer_textview.setOnClickListener {
                                    toOfferEvent?.invoke(tasking_goods)
                                }
                            } else {
                                tasking_linearlayout.visibility = View.GONE
                            }
                        }
                        mGoodsFrame0.reloadData(isGetFirst, datas)
                    }
                    else if (1 == type) {
                        mGoodsFrame1.reloadData(isGetFirst, datas)
                    }
                    else if (2 == type) {
                        mGoodsFrame2.reloadData(isGetFirst, datas)
                    }
                    // Each tab's counter is moved only when more pages exist; with no more pages
                    // it stays where it is, and the layout is told that nothing is left.
                    if (httpResult.datas.paged.hasmore) {
                        when (type) {
                            0 -> {
                                mCurpage0 = page + 1
                            }
                            1 -> {
                                mCurpage1 = page + 1
                            }
                            2 -> {
                                mCurpage2 = page + 1
                            }
                        }
                        if (isGetFirst) {
                            refreshLayout?.finishRefresh()
                        } else {
                            refreshLayout?.finishLoadMore()
                        }
                    } else {
                        if (isGetFirst) {
                            refreshLayout?.finishRefreshWithNoMoreData()
                        } else {
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            } else {
                // On a server or network error both finish calls run, because it is unknown whether
                // a refresh or a load-more started the request.
                GlobalScope.launch(Dispatchers.Main) {
                    // Both are called because the request may have come from either a refresh or a
                    // load-more.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            }
        }
    }

    /**
     * If the item is already being explained, the finish endpoint is called; otherwise the start
     * endpoint is called, so each call toggles the state.
     */
    fun anchorTaskGoods(dataBean: WatchGoodsBeanItem) {
        GlobalScope.launch(Dispatchers.IO) {
            val isTasking = dataBean.is_explain == "1"
            val httpResult = try { if (!isTasking) RetrofitClient(1).service.anchorSettingGoodsStateTasking(AppDataUtil.getToken(), roomID, dataBean.id)
                                else RetrofitClient(1).service.anchorSettingGoodsStateTaskFinish(AppDataUtil.getToken(), roomID, dataBean.id) } catch (e: Exception) { null }
            if (httpResult?.error_code == 0) {
                val customMsg = CustomMsgBean()
                // getUserInfo is force-unwrapped, so a missing user throws here, inside the
                // coroutine.
                customMsg.avator = AppDataUtil.getUserInfo()!!.member_avatar
                customMsg.username = AppDataUtil.getUserInfo()!!.member_name
                // The whole item is serialised to JSON into num, so receivers get its full state
                // from before the toggle.
                customMsg.num = Gson().toJson(dataBean)
                // The timestamp is in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
                customMsg.timestamp = (System.currentTimeMillis() / 1000).toString()
                // isTasking holds the state before the toggle: an item being explained sends the
                // cancel type, and any other item sends the explain type.
                customMsg.type = if (isTasking) "cancelExplanation" else "anchorExplainGoods"
                customMsg.level = "0"
                customMsg.room_id = roomID
                sendImMessage?.invoke(customMsg)
                // Called on IO, but reloadData moves to Main itself before it touches any views.
                reloadData()
            }
        }
    }

    /**
     * Asks the server to queue this item for explanation; a failed call or a non-zero error_code
     * is ignored, with no message sent.
     */
    fun userRequestListenTask(dataBean: WatchGoodsBeanItem) {
        GlobalScope.launch(Dispatchers.IO) {
            val httpResult = try { RetrofitClient(1).service.userRequestListenTask(AppDataUtil.getToken(), anchorID, dataBean.id) } catch (e: Exception) { null }
            if (httpResult?.error_code == 0) {
                val customMsg = CustomMsgBean()
                customMsg.avator = AppDataUtil.getUserInfo()!!.member_avatar
                customMsg.username = AppDataUtil.getUserInfo()!!.member_name
                // Unlike anchorTaskGoods, num carries a readable line built from the product name
                // and not the JSON of the item.
                customMsg.num = "${dataBean.product_name} 加入讲解列队"
                customMsg.timestamp = (System.currentTimeMillis() / 1000).toString()
                customMsg.type = "addGoodsToExplanationQueue"
                customMsg.level = "0"
                customMsg.room_id = roomID
                sendImMessage?.invoke(customMsg)
                reloadData()
            }
        }
    }

    /**
     * Triggers autoRefresh on the selected tab's refresh layout on Main; if that fragment has no
     * view yet, nothing happens.
     */
    fun reloadData() {
        GlobalScope.launch(Dispatchers.Main) {
            when (tablayout.selectedTabPosition) {
                0 -> {
                    mGoodsFrame0.refreshLayout?.autoRefresh()
                }
                1 -> {
                    mGoodsFrame1.refreshLayout?.autoRefresh()
                }
                else -> {
                    mGoodsFrame2.refreshLayout?.autoRefresh()
                }
            }
        }
    }
}
