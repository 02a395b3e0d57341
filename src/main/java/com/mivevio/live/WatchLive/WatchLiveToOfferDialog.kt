/*
 * A bottom-sliding popup lets a viewer make a price offer on one live-stream product. While it is
 * open it shows the product image and dims the host activity, and it restores full brightness when
 * dismissed. The close button, the agreement toggle and the submit button all report to the single
 * onClick. Submitting first checks that the agreement is selected and that the entered price
 * parses to a positive number. It then sends the token, price and product id on a background
 * coroutine and posts any error toast back on the main thread.
 */
package com.mivevio.live.WatchLive

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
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

class WatchLiveToOfferDialog(context: Activity, val mBean:WatchGoodsBeanItem) : PopupWindow(context) , View.OnClickListener {

    private val mContext: Context = context
    private val mRootView: View

    var currentSelectScore:View? = null


    var onPicPopListner: OnPicPopListner? = null

    interface OnPicPopListner{
        fun onClickWithIndex(index:Int)
    }


    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mRootView = inflater.inflate(R.layout.dialog_to_offer, null)
        contentView = mRootView
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT

        // A focusable popup can take keyboard input, which the offer text field needs.
        isFocusable = true
        animationStyle = R.style.AnimBottom
        setBackgroundDrawable(null)
        // The dismiss listener below captures this same lp object and sets alpha back to 1, so the
        // activity is undimmed when the popup closes.
        val lp = (mContext as Activity).window.attributes
        lp.alpha = 0.5f //设置阴影透明度
        (mContext as Activity).window.addFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        (mContext as Activity).window.attributes = lp
        initView()
        setOnDismissListener {
            lp.alpha = 1f
            (mContext as Activity).window.attributes = lp
        }
        val goodImage = mRootView.findViewById<RoundedImageView>(R.id.good_imageview)
        Glide.with(mContext as Activity).load(mBean.product_img_path).into(goodImage)

        val submitTextView = mRootView.findViewById<TextView>(R.id.submit_textview)
        submitTextView.setOnClickListener(this)
        val agreenTextView = mRootView.findViewById<TextView>(R.id.agreen_textview)
        agreenTextView.setOnClickListener(this)


    }

    private fun initView() {
        val closeImageView = mRootView.findViewById<ImageView>(R.id.dialog_close_imageview)
        closeImageView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.dialog_close_imageview ->{
                dismiss()
            }
            R.id.submit_textview ->{
                submitEvent()
            }
            R.id.agreen_textview->{
                // This view's selected state is the only record of agreement, and submitEvent
                // reads it back to decide whether to continue.
                v.isSelected = !v.isSelected
            }
        }
    }

    fun submitEvent() {
        val offerEditText = mRootView.findViewById<TextView>(R.id.offer_edidtext)

        val agreenTextView = mRootView.findViewById<TextView>(R.id.agreen_textview)
        // The checks run in a fixed order (agreement, then empty text, then a non-positive value),
        // so only the first failing one shows a toast.
        if(!agreenTextView.isSelected){
            Toast.makeText(mContext,"请先阅读协议",Toast.LENGTH_SHORT).show()
            return
        }

        val offerPrice = offerEditText.text.toString()
        if(offerPrice.isEmpty()){
            Toast.makeText(mContext,"请输入你要出的价格",Toast.LENGTH_SHORT).show()
            return
        }
        // Entries such as "0", "-5" or a lone "." stop here.
        if((offerPrice.toFloatOrNull() ?: 0f) <= 0){
            Toast.makeText(mContext,"请输入有效的价格",Toast.LENGTH_SHORT).show()
            return
        }

        // On success nothing is shown and the popup stays open. Only a failed request or a
        // non-zero error_code produces a toast.
        GlobalScope.launch {
            // A thrown exception becomes a null result, which also fails the check below, so a
            // network failure shows the fallback message.
            val result = try { RetrofitClient().service.userToOffer(AppDataUtil.getToken(),offerPrice,mBean.product_id) } catch (e: Exception) { null }
            if(result?.error_code!=0){
                // The request coroutine runs on a background dispatcher, so the toast is posted on
                // the main thread instead.
                GlobalScope.launch(Dispatchers.Main){
                    Toast.makeText(mContext,result?.message ?: "出价失败，请稍后再试",Toast.LENGTH_SHORT).show()
                }
            }
        }

    }
}
