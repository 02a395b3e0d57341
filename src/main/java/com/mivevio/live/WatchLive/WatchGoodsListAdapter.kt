/*
 * Binds goods rows into the cell_live_goods_list layout, choosing labels and buttons from two
 * constructor flags. convert loads the product image and writes the name and a bid-count line with
 * the count colored. It then sets the index, join time and action views from showType and
 * isAnchor. Every visibility is set in each branch, so a recycled row never keeps the previous
 * row's state. getTimeDifference turns a join_time in seconds into a relative label.
 */
package com.mivevio.live.WatchLive

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.mivevio.live.R
import java.text.SimpleDateFormat

class WatchGoodsListAdapter(

    val isAnchor: Boolean,
    val showType: Int // 0 讲解中，1历史   2带讲解
) :BaseQuickAdapter<WatchGoodsBeanItem, BaseViewHolder>(R.layout.cell_live_goods_list,null){

    override fun convert(helper: BaseViewHolder, item: WatchGoodsBeanItem) {
        val convertView = helper.itemView
        Glide.with(convertView.context).load(item.product_img_path).into(convertView.findViewById<RoundedImageView>(R.id.tasking_imageview))
        convertView.findViewById<TextView>(R.id.goods_name_textview).setText(item.product_name)

        val spannableString = SpannableString("已有 ${item.bid_num} 人出价")

        // 创建 ForegroundColorSpan 对象
        val foregroundColorSpan = ForegroundColorSpan(
            convertView.context.getResources().getColor(R.color.live_tasking_color)
        )

        // 出价人数在文本中的位置
        val start = 3
        // The prefix before the count is three characters, so for bid_num "12" the span covers
        // indices 3 to 5 and colors exactly the number.
        val end = start + item.bid_num.length

        // 将 ForegroundColorSpan 应用到特定文本片段
        spannableString.setSpan(foregroundColorSpan, start, end, 0)
        convertView.findViewById<TextView>(R.id.offer_count_textview).setText(spannableString)



        convertView.findViewById<TextView>(R.id.index_textview).visibility = if (showType == 0){
            View.VISIBLE

        }else{
            View.GONE
        }

        // Reads back the visibility just set, so this branch runs only when showType is 0.
        if (convertView.findViewById<TextView>(R.id.index_textview).visibility != View.GONE){
            // indexOf scans data using data-class equality, and adding 1 gives a 1-based rank from
            // the item's position.
            val ind = data.indexOf(item)

            convertView.findViewById<TextView>(R.id.index_textview).setText((ind+1).toString())
            // join_time must be numeric seconds; toLong throws NumberFormatException otherwise.
            convertView.findViewById<TextView>(R.id.add_time_textview).setText(getTimeDifference(
                item.join_time.toLong()
            ))

        }else{
            // Cleared so a recycled row does not show an older row's time.
            convertView.findViewById<TextView>(R.id.add_time_textview).setText("")

        }

        if (isAnchor){
            // 主播
            convertView.findViewById<TextView>(R.id.to_offer).visibility = View.GONE
            convertView.findViewById<TextView>(R.id.look_history_textview).visibility = View.GONE
            // The anchor sees the explain label only in showType 0, and its text depends on
            // whether is_explain is "1".
            convertView.findViewById<TextView>(R.id.take_textview).visibility = if (showType == 0){
                View.VISIBLE
            }else{
                View.GONE
            }

            if (convertView.findViewById<TextView>(R.id.take_textview).visibility != View.GONE){
                convertView.findViewById<TextView>(R.id.take_textview).setText(if (item.is_explain == "1"){
                    "讲解中"
                }else{
                    "讲解"
                })
            }

        }else{

            // Viewers always get the offer button; the history view shows only in showType 1 and
            // the request-explain label only in showType 2.
            convertView.findViewById<TextView>(R.id.to_offer).visibility =  View.VISIBLE
            convertView.findViewById<TextView>(R.id.look_history_textview).visibility =  if (showType == 1){
                View.VISIBLE
            }else{
                View.GONE
            }

            convertView.findViewById<TextView>(R.id.take_textview).visibility = if (showType == 2){
                View.VISIBLE
            }else{
                View.GONE
            }

            if (convertView.findViewById<TextView>(R.id.take_textview).visibility != View.GONE){
                convertView.findViewById<TextView>(R.id.take_textview).setText("求讲解")
            }
        }

    }

    /**
     * Multiplies the seconds timestamp by 1000 before subtracting, then works in seconds. Example:
     * a row joined 5400 seconds ago passes the 60 and 3600 checks and yields 5400/3600 = 1 hour. A
     * timestamp in the future gives a negative difference and returns the just-now label.
     */
    fun getTimeDifference(timestamp: Long): String {
        val currentTimeMillis = System.currentTimeMillis()
        val timeDifference = (currentTimeMillis - timestamp * 1000) / 1000

        if (timeDifference < 60) {
            return "刚刚"
        } else if (timeDifference < 3600) {
            val minutesAgo = timeDifference / 60
            return minutesAgo.toString() + "分钟前"
        } else if (timeDifference < 86400) {
            val hoursAgo = timeDifference / 60 / 60
            return hoursAgo.toString() + "小时前"
        } else if (timeDifference < 86400 * 30) {
            val daysAgo = timeDifference / 60 / 60 / 24
            return daysAgo.toString() + "天前"
        } else {
            // Beyond 30 days (2,592,000 seconds), the date is formatted in the device's default
            // time zone.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            return dateFormat.format(java.util.Date(timestamp * 1000))
        }
    }
}
