/*
 * A bottom popup in which a viewer rates an anchor and leaves a message. Building it sets the
 * content view, makes the host activity window half transparent with FLAG_DIM_BEHIND, puts that
 * alpha back on dismiss, and starts loading anchor info. The three score options, the message box
 * and the submit button only work after that load succeeds, because they are bound in its success
 * branch. onClick keeps one selected option as scoreIndex 1–3, and submitEvent sends it with the
 * room id and the message.
 */
package com.mivevio.live.WatchLive

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.mivevio.live.R
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.ext.AppDataUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WatchLiveEvaluateAnchorDialog(context: Activity,private val mAnchorId:String,private val mRoomId:String):
        PopupWindow(context), View.OnClickListener {
    private val mContext: Context = context
    /**
     * Assigned only when the anchor-info load succeeds; submitEvent reads it, which is safe only
     * because the submit listener is bound at the same moment.
     */
    lateinit var messge_edittext:EditText
    //当前选中的View
    var currentSelectScore : View?=null
    /**
     * If the viewer submits without tapping an option, 1 (the good option) is sent.
     */
    var scoreIndex = 1
    //PopupWindow观察到的View
    private val mRootView = (mContext).getSystemService(
        Context.LAYOUT_INFLATER_SERVICE
    )
        .let { it as LayoutInflater }

        .inflate(
            R.layout.dialog_live_evaluate,
            null
        )


    var onPicPopListner: OnPicPopListner? = null
    init {

        // 设置视图
        this.contentView = mRootView
        // 设置弹出窗体的宽
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置弹出窗体的高
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 设置弹出窗体可点击
        isFocusable = true
        // 设置弹出窗体动画效果
        animationStyle = R.style.AnimBottom
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(null)
        // This one LayoutParams object is changed here and again in the dismiss listener, and it
        // has to be assigned back to window.attributes each time for the change to take effect.
        val lp = (mContext as Activity).window
            .attributes
        lp.alpha = 0.5f
        //        设置背景变暗，必须设置属性Flag ，否则不会生效！
        (mContext as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        (mContext as Activity).window.attributes = lp
        initView()
        // Puts the activity window back to full opacity however the popup is closed, whether by
        // the close icon, a successful submit or an outside tap.
        setOnDismissListener {
            lp.alpha = 1f
            (mContext as Activity).window.attributes = lp
        }
        getAnchorInfo()
    }

    private fun initView() {
        mRootView.findViewById<ImageView>(R.id.dialog_close_imageview).setOnClickListener(this)
    }
    fun getAnchorInfo() {
        // The request runs off the main thread, and views are touched only after switching to
        // Dispatchers.Main. If the request fails or error_code is not 0, nothing is bound: the
        // score options and submit get no listeners and messge_edittext stays unassigned.
        GlobalScope.launch {
            // Any exception, for example a network failure, is turned into null, so a failed load
            // leaves the popup showing only its static layout.
            val response = try { RetrofitClient(1).getService().getAnchorInfo(AppDataUtil.getToken(),mAnchorId) } catch (e: Exception) { null }
            if(response?.error_code == 0)
            {
                // A new coroutine on Dispatchers.Main, because the outer one runs on the default
                // dispatcher, where views must not be touched.
                GlobalScope.launch (Dispatchers.Main){

                    var anchorInfo =  response.datas.anchor_info
                    var icon_imageview = mRootView.findViewById<RoundedImageView>(R.id.icon_imageview)
                    var username_textview = mRootView.findViewById<TextView>(R.id.username_textview)
                    var grad_textview = mRootView.findViewById<TextView>(R.id.grad_textview)
                    var gard_bad_linearlayout= mRootView.findViewById<LinearLayout>(R.id.gard_bad_linearlayout)
                    var gard_good_linearlayout= mRootView.findViewById<LinearLayout>(R.id.gard_good_linearlayout)
                    var gard_middle_linearlayout= mRootView.findViewById<LinearLayout>(R.id.gard_middle_linearlayout)
                    gard_good_linearlayout.setOnClickListener(this@WatchLiveEvaluateAnchorDialog)
                    gard_middle_linearlayout.setOnClickListener(this@WatchLiveEvaluateAnchorDialog)
                    gard_bad_linearlayout.setOnClickListener(this@WatchLiveEvaluateAnchorDialog)
                    messge_edittext = mRootView.findViewById<EditText>(R.id.messge_edittext)
                    mRootView.findViewById<TextView>(R.id.submit_textview).setOnClickListener(this@WatchLiveEvaluateAnchorDialog)
                    Glide.with(mContext).load(anchorInfo.avatar_path).into(icon_imageview)
                    username_textview.text = anchorInfo.nickname
                    // For example, good_pre 98 shows as "98%".
                    grad_textview.text = anchorInfo.good_pre.toString() + "%"
                }
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id)
        {
            R.id.dialog_close_imageview->{
                dismiss()
            }
            R.id.gard_good_linearlayout,R.id.gard_middle_linearlayout,R.id.gard_bad_linearlayout-> {
                // Tapping the option that is already selected does nothing, so once one is chosen
                // a selection can be changed but never cleared.
                if(currentSelectScore == v)
                {
                    return
                }
                // Keeps a single highlighted option: for example, choosing good and then bad
                // clears good, highlights bad and sets scoreIndex to 3.
                currentSelectScore?.isSelected=false
                v.isSelected = true;
                currentSelectScore = v
                when(v.id)
                {
                    R.id.gard_good_linearlayout->{
                        scoreIndex = 1
                    }
                    R.id.gard_middle_linearlayout->{
                        scoreIndex = 2
                    }
                    R.id.gard_bad_linearlayout->{
                        scoreIndex = 3
                    }
                }
            }
            R.id.submit_textview->{
                submitEvent()
            }
        }
    }

    fun submitEvent() {
        // The text is read here on the main thread, before the work moves to a background
        // coroutine.
        val content = messge_edittext.text.toString()

        GlobalScope.launch {
            // The score goes as a string, for example "2" for the middle option, and an empty
            // message is sent as it is.
            val response = try { RetrofitClient(1).getService().scoreAnchor(AppDataUtil.getToken(),mRoomId,scoreIndex.toString(),content) } catch (e: Exception) { null }
            GlobalScope.launch (Dispatchers.Main){
                // On success the popup closes and a thank-you toast shows. Otherwise the server
                // message (or, when the request failed, a fixed one) is shown and the popup stays open.
                if(response?.error_code ==0)
                {
                    //执行成功
                    dismiss()
                    Toast.makeText(mContext,"感谢您的评价",Toast.LENGTH_SHORT).show()
                }
                else
                {
                    Toast.makeText(mContext,response?.message ?: "评价失败，请稍后再试",Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 设置点击事件的接口
     */
    interface OnPicPopListner {
        fun onClickWithIndex(i: Int)
    }
}
