/*
 * Builds a full-width bottom comment panel over an activity, listing comments in a RecyclerView
 * with an input box and send button. While the panel is open the activity's window alpha drops to
 * 0.5 with dim-behind set, and the dismiss listener sets it back to 1. A tap that lifts above the
 * inner panel closes it. Sending passes the typed text to listener and clears the box.
 * setCommentList swaps the shown comments later.
 */
package com.mivevio.live.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mivevio.live.R
import com.mivevio.live.data.bean.VideoCommentBean
import com.mivevio.live.ui.adapter.VideoCommentAdapter

@SuppressLint("WrongConstant", "ClickableViewAccessibility")
class VideoCommentDialog constructor(
        private val mContext: Activity,
        var commentlist: List<VideoCommentBean>

) : PopupWindow(mContext) {

    /**
     * Must be set before the user sends non-empty text, since the send click dereferences it with
     * !!.
     */
    var listener: RemindListener? = null
    /**
     * Assigned in init, so callers can use it right after construction.
     */
    lateinit var refreshLayout: SmartRefreshLayout
    private var videoCommentAdapter: VideoCommentAdapter = VideoCommentAdapter()
    private val mRootView =
            (mContext.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.pop_video_comment,
                    null
            )

    init {

        setContentView(mRootView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        //设置弹出窗体动画效果
        animationStyle = R.style.AnimBottom
        this.setBackgroundDrawable(null)
        // lp is the activity window's attribute object. The dismiss listener reuses the same
        // instance to restore alpha.
        val lp = mContext.window.attributes
        lp.alpha = 0.5f
        mContext.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        mContext.window.attributes = lp
        // 设置弹出窗体可点击
        isOutsideTouchable = true
        super.setTouchable(true)
        // On ACTION_UP above the top edge of mPopView (outside the panel), the popup closes.
        // Returning true consumes every touch that reaches the root.
        mRootView.setOnTouchListener { v: View, event: MotionEvent ->

            // 获取弹窗内容区域的顶部坐标
            val panelTop = mRootView.findViewById<View>(R.id.mPopView).top
            //获取点击事件的Y坐标
            val y = event.y.toInt()
            //若为抬起事件
            if (event.action == MotionEvent.ACTION_UP) { //判断是否在指定位置
                // event.y is relative to the root view. With panelTop 400, a release at y 300
                // dismisses and a release at y 500 does not.
                if (y < panelTop) {
                    dismiss()
                }
            }
            true
        }
        setOnDismissListener {
            lp.alpha = 1f
            mContext.window.attributes = lp
        }
        refreshLayout = mRootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Runs after mRootView is inflated and set, filling the list from the constructor's
        // commentlist.
        initView()

    }

    fun initView() {
        videoCommentAdapter.setList(commentlist)
        val rv_comment_list = mRootView.findViewById<RecyclerView>(R.id.rv_comment_list)
        rv_comment_list.adapter = videoCommentAdapter
        val bt_send_msg = mRootView.findViewById<AppCompatButton>(R.id.bt_send_msg)
        bt_send_msg.setOnClickListener {
            val text = mRootView.findViewById<EditText>(R.id.input_comment).text

            // Checks raw length, so whitespace-only input such as " " (length 1) is still sent.
            if (text.length > 0) {
                listener!!.onRemindSure(
                        mRootView.findViewById<EditText>(R.id.input_comment).text.toString()
                )
                // Cleared only after the listener returns.
                mRootView.findViewById<EditText>(R.id.input_comment).setText("")
            }
        }
    }

    /**
     * Replaces the adapter's data and redraws the whole list. The commentlist property is left
     * unchanged.
     */
    fun setCommentList(commentlist: List<VideoCommentBean>) {
        videoCommentAdapter.setList(commentlist)
        videoCommentAdapter.notifyDataSetChanged()
    }


    interface RemindListener {
        fun onRemindSure(content: String)
    }
}
