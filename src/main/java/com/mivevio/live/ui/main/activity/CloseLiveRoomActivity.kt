/*
 * Loads and shows the summary of a finished live room identified by the roomId extra. initView
 * reads the id, then initData requests the details on the IO dispatcher and fills the text views
 * back on the main dispatcher.
 */
package com.mivevio.live.ui.main.activity

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.mivevio.live.R
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ui.base.BaseActivity
import com.mivevio.live.util.TCUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 直播结束：显示本场直播的数据
 */
class CloseLiveRoomActivity : BaseActivity() {

    private lateinit var mRoomId: String

    override fun setLayoutId() = R.layout.activity_close_live_room

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty id, which is still sent in the request.
        mRoomId = intent.getStringExtra("roomId") ?: ""
        findViewById<TextView>(R.id.tv_close_live_back).setOnClickListener { finish() }
    }

    override fun initData() {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient(1).service.getLiveDetails(AppDataUtil.getToken(), mRoomId)
                }
                // A non-zero error_code shows the server message and leaves the fields as laid
                // out.
                if (response.error_code != 0) {
                    Toast.makeText(this@CloseLiveRoomActivity, response.message, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                val details = response.datas
                findViewById<TextView>(R.id.tv_close_live_title).text = details.title
                // Duration is formatted by TCUtils2; the counts are shown as plain numbers and
                // gift_total as given.
                findViewById<TextView>(R.id.tv_close_live_duration).text = TCUtils2.formattedTime(details.live_duration)
                findViewById<TextView>(R.id.tv_close_live_visits).text = "${details.visits}"
                findViewById<TextView>(R.id.tv_close_live_goods_num).text = "${details.goods_num}"
                findViewById<TextView>(R.id.tv_close_live_bid_num).text = "${details.bid_num}"
                findViewById<TextView>(R.id.tv_close_live_gift_total).text = details.gift_total
            } catch (e: Exception) {
                // Any exception in the request or while filling the views gets the same generic
                // toast.
                Toast.makeText(this@CloseLiveRoomActivity, "获取直播数据失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
