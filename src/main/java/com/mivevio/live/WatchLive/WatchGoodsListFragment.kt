/*
 * Shows goods items in a RecyclerView inside a SmartRefreshLayout, while the owner supplies the
 * data and the behaviour. A pull to refresh or a load more calls refreshEvent, and the owner
 * pushes the results back through reloadData. Row clicks become integer event codes on
 * onClickSubItemEvent. The callbacks are plain vars, not saved state, so they must be assigned
 * again after the fragment is recreated.
 */
package com.mivevio.live.WatchLive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.mivevio.live.R

class WatchGoodsListFragment(var isAnchor: Boolean,val showType:Int) : Fragment() {
    // The fragment manager recreates a fragment (rotation, process restore) through a
    // no-argument constructor.
    constructor() : this(false, 0)

    companion object{
        const val CLICK_SUBITEM_EVENT_TO_OFFER:Int=0
        const val CLICK_SUBITEM_EVENT_TAKE:Int=1
        const val CLICK_SUBITEM_EVENT_LOOK_HISTORY:Int=2
        const val CLICK_SUBITEM_EVENT_ITEM:Int=3
    }
    var onAttachListener:(()->Unit)?=null
    /**
     * Built once at construction from the constructor values, so assigning isAnchor later leaves
     * this adapter's copy unchanged.
     */
    var mAdapter =WatchGoodsListAdapter(isAnchor,showType)
    var onClickSubItemEvent:((Int,WatchGoodsBeanItem)->Unit)?=null
    var refreshLayout: SmartRefreshLayout? =null
    /**
     * isfirst is true for a pull to refresh and false for a load more, and the layout is handed to
     * the handler.
     */
    var refreshEvent:((isfirst:Boolean,re: RefreshLayout)->Unit)?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view= inflater.inflate(R.layout.fragment_watch_goods_list, container, false)
        val recyclerView=view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter=mAdapter
        recyclerView.layoutManager=LinearLayoutManager(context)
        // Only these three child ids reach the child click listener, and taps elsewhere in a row
        // go to the item click listener.
        mAdapter.addChildClickViewIds(R.id.to_offer,R.id.look_history_textview,R.id.take_textview)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item=mAdapter.getItem(position)
            val id=view.id
            // A child id other than the three listed sends no event.
            if (id==R.id.to_offer){
                onClickSubItemEvent?.invoke(CLICK_SUBITEM_EVENT_TO_OFFER,item)
            }else if (id==R.id.look_history_textview){
                onClickSubItemEvent?.invoke(CLICK_SUBITEM_EVENT_LOOK_HISTORY,item)
            }else if (id==R.id.take_textview){
                onClickSubItemEvent?.invoke(CLICK_SUBITEM_EVENT_TAKE,item)
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item=mAdapter.getItem(position)
            onClickSubItemEvent?.invoke(CLICK_SUBITEM_EVENT_ITEM,item)
        }
        refreshLayout=view.findViewById(R.id.refreshLayout)
        refreshLayout?.setEnableAutoLoadMore(true)
        refreshLayout?.setOnRefreshListener {
            re->refreshEvent?.invoke(true,re)
        }
        refreshLayout?.setOnLoadMoreListener{
                re->refreshEvent?.invoke(false,re)
        }
        // Runs after the adapter and listeners are wired, so data loaded from here lands in an
        // adapter already attached to the list.
        onAttachListener?.let {
            it.invoke()
        }
        return view
    }

    /**
     * A true isGetFirst replaces the list with a copy of datas, and a false value appends. For
     * example, 10 shown items plus 5 appended gives 15.
     */
    fun reloadData(isGetFirst:Boolean,datas:List<WatchGoodsBeanItem>){
        if (isGetFirst){
            mAdapter.setNewInstance(datas.toMutableList())
        }else{
            mAdapter.addData(datas)
        }
    }


}
