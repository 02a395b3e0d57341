/*
 * Shows a bottom-sheet list with a title, an empty-state view and a quick adapter. Each Row sets
 * an optional image, a title, an optional subtitle and up to two action buttons. setRows replaces
 * the content. A tap on an action button reports the row position and the button's index to
 * onAction.
 */
package com.mivevio.live.view.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivevio.live.R

/**
 * 直播间通用列表弹窗（礼物、礼物榜、优惠券、评论、观众、直播间商品）：标题 + 列表。
 * 每行可有一张图、两行文字和最多两个操作按钮，点操作回调 onAction(行位置, 第几个操作)
 */
class LiveRoomListDialog(
    context: Context,
    title: String,
    private val onAction: (position: Int, action: Int) -> Unit = { _, _ -> }
) : BottomSheetDialog(context) {

    /**
     * image 为 null 时不显示图片
     */
    data class Row(
        val image: String?,
        val title: CharSequence,
        val subtitle: CharSequence? = null,
        val actions: List<String> = emptyList()
    )

    // The order of these ids defines the action index: 0 for the first button, 1 for the second.
    private val actionIds = intArrayOf(R.id.cell_live_room_list_action0, R.id.cell_live_room_list_action1)

    val adapter = object : BaseQuickAdapter<Row, BaseViewHolder>(R.layout.cell_live_room_list) {
        override fun convert(holder: BaseViewHolder, item: Row) {
            val image = holder.getView<ImageView>(R.id.cell_live_room_list_image)
            // Rows are recycled, so visibility is set both ways on each bind.
            image.visibility = if (item.image == null) View.GONE else View.VISIBLE
            if (item.image != null) {
                // The placeholder shows while the image loads.
                Glide.with(image).load(item.image).placeholder(R.drawable.audience_ic_avatar_default).into(image)
            }
            holder.setText(R.id.cell_live_room_list_title, item.title)
            // A null or empty subtitle hides its view.
            holder.setText(R.id.cell_live_room_list_subtitle, item.subtitle)
            holder.setGone(R.id.cell_live_room_list_subtitle, item.subtitle.isNullOrEmpty())
            // Buttons past the row's action count are hidden, and actions past two are ignored.
            // For example, ["Reply"] shows only the first button.
            actionIds.forEachIndexed { i, id ->
                holder.setGone(id, i >= item.actions.size)
                holder.setText(id, item.actions.getOrNull(i))
            }
        }
    }

    init {
        setContentView(R.layout.dialog_live_room_list)
        findViewById<TextView>(R.id.dialog_live_room_list_title)?.text = title
        // Views missing from the layout are skipped without error.
        findViewById<RecyclerView>(R.id.dialog_live_room_list_recyclerview)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Only registered child ids trigger the child-click listener below.
        adapter.addChildClickViewIds(*actionIds)
        adapter.setOnItemChildClickListener { _, view, position ->
            onAction(position, actionIds.indexOf(view.id))
        }
    }

    /**
     * 替换列表内容，空列表显示“暂无数据”
     */
    fun setRows(rows: List<Row>) {
        adapter.setList(rows)
        // The empty view depends only on the list passed in.
        findViewById<View>(R.id.dialog_live_room_list_empty)?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }
}
