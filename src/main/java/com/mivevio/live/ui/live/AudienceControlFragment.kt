/*
 * Drives the host-side live room overlay: the activity pushes data in through the update methods,
 * which copy it into the fragment's lists and redraw the bound views. Taps on the overlay and in
 * its dialogs go back out through the AudienceControl callback. The view binding exists only
 * between onCreateView and onDestroyView, so every binding access is null-checked. The list copies
 * outlive the view, so an open dialog can still be refreshed. List dialogs are reused while
 * showing through showList, and chat messages accumulate in chatList, which backs the comment
 * ListView through chatAdapter.
 */
package com.mivevio.live.ui.live

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.mivevio.live.R
import com.mivevio.live.WatchLive.WatchLiveIMInputDialog
import com.mivevio.live.data.bean.AudienceBean
import com.mivevio.live.data.bean.CustomMsgBean
import com.mivevio.live.data.bean.GiftBean
import com.mivevio.live.data.bean.GoodsBean
import com.mivevio.live.data.bean.GoodsVouchers
import com.mivevio.live.data.bean.LiveRoomActivityBean
import com.mivevio.live.data.bean.LiveRoomMemberBean
import com.mivevio.live.data.bean.LiveRoomRankBean
import com.mivevio.live.databinding.HolderViewpagerAudienceBinding
import com.mivevio.live.ui.AudienceControl
import com.mivevio.live.util.IMUtil
import com.mivevio.live.view.dialog.LiveRoomListDialog
import com.mivevio.live.view.dialog.LiveRoomListDialog.Row
import com.mivevio.live.view.dialog.RemindDialog
import com.mivevio.live.view.dialog.SharePop
import de.hdodenhof.circleimageview.CircleImageView
import java.net.MalformedURLException
import java.net.URL

/**
 * 直播间观众页（开播后的主播互动页）：主播信息、时长、观众、聊天、点赞、礼物、讲解商品，
 * 底部按钮和各弹窗通过 AudienceControl 回调 LiveRoomActivity。
 */
class AudienceControlFragment : Fragment() {

    private val TAG = "AudienceControlFragment"

    /**
     * Set by newInstance or, after recreation, taken from the host in onAttach; every use is a
     * safe call, so while it is null the taps and dialog actions do nothing.
     */
    private var control: AudienceControl? = null
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: HolderViewpagerAudienceBinding? = null

    /**
     * Stored by setPlayUrl and sent with share events; an empty string goes out when none was set.
     */
    private var playUrl: String? = null

    // 直播间商品（讲解用）与正在讲解的商品
    private val goodsList = mutableListOf<GoodsBean>()
    /**
     * Id of the goods being explained, matched against goods_id in goodsRows to label that row
     * 结束讲解; the goods dialog toggles it, and updateLiveRoomExplain clears it when the explain bar
     * is hidden.
     */
    private var explainGoodsId: String? = null

    /**
     * Latest audience snapshot, shared by the avatar pile, the audience dialog rows and that
     * dialog's click handler, which indexes it by row position.
     */
    private val audienceList = mutableListOf<AudienceBean>()
    /**
     * Copy of the vouchers last passed to showLiveRoomVoucher; the dialog rows follow its order,
     * and the exchange callback passes only the row position.
     */
    private val voucherList = mutableListOf<GoodsVouchers>()
    /**
     * Every chat message added so far, oldest first; chatAdapter reads it directly, so each change
     * is followed by notifyDataSetChanged.
     */
    private val chatList = mutableListOf<CustomMsgBean>()

    /**
     * Kept so showList can reuse a dialog that is still showing instead of opening a second one,
     * and so list updates can refresh it in place; the voucher and comment dialogs are not kept
     * and open fresh each time.
     */
    private var goodsDialog: LiveRoomListDialog? = null
    private var audienceDialog: LiveRoomListDialog? = null
    private var giftDialog: LiveRoomListDialog? = null
    private var giftTopDialog: LiveRoomListDialog? = null

    companion object {
        // 头像堆最多显示的观众数
        const val MAX_AVATAR = 3

        /**
         * Passes the callback through a plain field, which is not restored when the fragment is
         * recreated; onAttach covers that case.
         */
        fun newInstance(control: AudienceControl): AudienceControlFragment {
            val fragment = AudienceControlFragment()
            fragment.control = control
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 重建后没有 newInstance 传入的回调，取宿主
        if (control == null && context is AudienceControl) {
            control = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // itself.
        val b = HolderViewpagerAudienceBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        // chatAdapter is a property created with the fragment, so it already exists here and keeps
        // chatList across view recreation.
        b.listviewLiveRoomComment.adapter = chatAdapter
        b.ivLiveRoomGoods.setOnClickListener { control?.onLiveRoomGoodsClick() }
        // 长按商品按钮或点讲解中的商品：直播间商品列表，开始/结束讲解
        b.ivLiveRoomGoods.setOnLongClickListener {
            showLiveRoomGoods()
            true
        }
        // Tapping the explain bar opens the same goods dialog as the long press, so the explained
        // goods can be ended from there.
        b.anchorTakingLinearlayout.setOnClickListener { showLiveRoomGoods() }
        b.ivLiveRoomCoupon.setOnClickListener { control?.onLiveRoomVoucherClick() }
        b.ivLiveRoomGift.setOnClickListener { control?.onLiveRoomGiftClick() }
        b.ivLiveRoomFudai.setOnClickListener { control?.onLiveRoomFudaiClick() }
        b.ivLiveRoomComment.setOnClickListener { control?.onLiveRoomCommentClick() }
        b.ivLiveRoomAudience.setOnClickListener { control?.onLiveRoomAudienceClick() }
        b.vLiveRoomWatcherAvatar.setOnClickListener { control?.onLiveRoomAudienceClick() }
        b.tvLiveRoomWatcherCountMore.setOnClickListener { control?.onLiveRoomAudienceClick() }
        b.ivLiveRoomShare.setOnClickListener { control?.onLiveRoomShareClick() }
        b.tvLiveRoomInput.setOnClickListener { control?.onLiveRoomInputClick() }
        b.ivLiveRoomClose.setOnClickListener { control?.onLiveRoomCloseClick() }
        b.tvLiveRoomCountdownTimer.setOnClickListener { control?.onLiveRoomCountDownTimerClick() }
        // Hides the close button's parent view directly, without going through the AudienceControl
        // callback.
        b.ivFragAudienceBroadClose.setOnClickListener { (b.ivFragAudienceBroadClose.parent as View).visibility = View.GONE }
    }

    override fun onDestroyView() {
        // Cleared so later update calls from the activity return early instead of touching views
        // of a destroyed layout; the data lists are kept.
        binding = null
        super.onDestroyView()
    }

    fun setPlayUrl(url: String?) {
        playUrl = url
    }

    // ---------------- 页面数据 ----------------

    fun updateLiveRoomInfo(avatar: String, nickName: String, content: String?) {
        val b = binding ?: return
        Glide.with(this).load(avatar).placeholder(R.drawable.audience_ic_avatar_default).into(b.ivLiveRoomAuchorAvatar)
        b.tvLiveRoomAuchorName.text = nickName
        updateLiveTip(content)
    }

    /**
     * 直播间公告（直播内容），有内容时显示公告条
     */
    fun updateLiveTip(content: String?) {
        val b = binding ?: return
        // The bar that is shown or hidden is the content view's grandparent, so the layout must
        // keep that nesting; null or empty content hides it.
        b.tvFragAudienceBroadContent.text = content
        (b.tvFragAudienceBroadContent.parent.parent as View).visibility =
            if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun updateLiveRoomWatchCount(count: String) {
        // The count goes into the string resource as given, so the caller decides how it is
        // formatted.
        binding?.tvLiveRoomWatchCount?.text = getString(R.string.audience_watch_count, count)
    }

    fun updateLiveRoomCountDownTimer(time: String) {
        binding?.tvLiveRoomCountdownTimer?.text = time
    }

    /**
     * 观众头像堆（前 MAX_AVATAR 个）和观众人数；观众弹窗开着时一并刷新
     */
    fun updateLiveRoomAudienceAvatar(list: List<AudienceBean>) {
        // The list is copied before the binding check, so an open audience dialog is refreshed
        // even while the view is gone.
        audienceList.clear()
        audienceList.addAll(list)
        // Only a dialog that is still showing is refreshed; a dismissed one is rebuilt from
        // audienceList the next time it opens.
        audienceDialog?.takeIf { it.isShowing }?.setRows(audienceRows())
        val b = binding ?: return
        val pile = b.vLiveRoomWatcherAvatar
        // Old avatars are removed first, so repeated updates replace the pile rather than append
        // to it.
        pile.removeAllViews()
        // Each avatar is a square that uses the pile's layout height for both sides.
        val size = pile.layoutParams.height
        // Example: with 5 viewers, 3 avatars are added and the count text shows 5, the full total
        // rather than the remainder.
        audienceList.take(MAX_AVATAR).forEach {
            val avatar = CircleImageView(requireContext())
            avatar.layoutParams = ViewGroup.LayoutParams(size, size)
            pile.addView(avatar)
            Glide.with(this).load(it.member_avatar).placeholder(R.drawable.audience_ic_avatar_default).into(avatar)
        }
        b.tvLiveRoomWatcherCountMore.text = "${audienceList.size}"
    }

    fun updateLiveRoomTCChatMsg(bean: CustomMsgBean) {
        // Appends to the end, then moves the list to the newest row at index size - 1.
        chatList.add(bean)
        chatAdapter.notifyDataSetChanged()
        binding?.listviewLiveRoomComment?.setSelection(chatList.size - 1)
    }

    /**
     * 商品消息：在聊天区显示
     */
    fun updateLiveRoomDanmuMgr(bean: CustomMsgBean) {
        // Goods messages share the chat list, and chatText picks their wording by type.
        updateLiveRoomTCChatMsg(bean)
    }

    fun updateLiveRoomLike() {
        binding?.heartLayout?.addFavor()
    }

    /**
     * 播放礼物动画：introduce 为礼物 SVGA 动画的地址
     */
    fun updateLiveRoomGift(introduce: String?) {
        // The target view is captured now, so the asynchronous callback still holds it after the
        // binding is cleared.
        val svga = binding?.svgaImageviewLiveRoomGift ?: return
        // An unparsable address is logged and skipped, so no animation plays and nothing is thrown
        // to the caller.
        val url = try {
            URL(introduce)
        } catch (e: MalformedURLException) {
            Log.d(TAG, "礼物动画地址无效::$introduce")
            return
        }
        // On success the decoded item replaces whatever the view was showing and starts playing;
        // on error only a log line is written.
        SVGAParser(requireContext()).decodeFromURL(url, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svga.setVideoItem(videoItem)
                svga.startAnimation()
            }

            override fun onError() {
                Log.d(TAG, "礼物动画加载失败::$introduce")
            }
        })
    }

    /**
     * 讲解中的商品：图片和直播价
     */
    fun updateLiveRoomExplain(visibility: Int, imageUrl: String?, price: String?) {
        // Cleared before the binding check, so ending the explanation resets the goods dialog
        // label even when the view is gone.
        if (visibility != View.VISIBLE) explainGoodsId = null
        val b = binding ?: return
        b.anchorTakingLinearlayout.visibility = visibility
        if (visibility == View.VISIBLE) {
            Glide.with(this).load(imageUrl).into(b.taskingImageview)
            Glide.with(this).load(R.drawable.wave).into(b.taskingWaveImageview)
            // The price view is found by its tag inside the bar; a null price is formatted as an
            // empty string.
            b.anchorTakingLinearlayout.findViewWithTag<TextView>("explain_price").text =
                getString(R.string.audience_price, price ?: "")
        }
    }

    fun updateLiveRoomCounpon(visibility: Int) {
        binding?.ivLiveRoomCoupon?.visibility = visibility
    }

    /**
     * 红包：1 显示，0 隐藏
     */
    fun updateLiveRoomRedEnvelope(state: Int, info: LiveRoomActivityBean?) {
        // Only state 1 shows the button; any other value, not just 0, hides it, and info is not
        // read.
        binding?.ivLiveRoomRedEnvelope?.visibility = if (state == 1) View.VISIBLE else View.GONE
    }

    fun updateLiveRoomFudai(visibility: Int) {
        binding?.ivLiveRoomFudai?.visibility = visibility
    }

    /**
     * 直播间商品（已按 sort 排好），商品弹窗开着时一并刷新
     */
    fun updateLiveRoomGoods(list: List<GoodsBean>) {
        // Replaced wholesale; goods dialog positions index this list, so the click handler sees
        // the new order after an update.
        goodsList.clear()
        goodsList.addAll(list)
        goodsDialog?.takeIf { it.isShowing }?.setRows(goodsRows())
    }

    // ---------------- 弹窗 ----------------

    /**
     * 弹窗已开着就只换内容，否则新开一个
     */
    private fun showList(old: LiveRoomListDialog?, title: String, rows: List<Row>,
                         onAction: (Int, Int) -> Unit = { _, _ -> }): LiveRoomListDialog {
        // A showing dialog is reused with the onAction it was built with, so the callbacks passed
        // here read the fragment's fields at click time; a null or dismissed one is replaced by a
        // new dialog built with this onAction.
        val dialog = if (old != null && old.isShowing) old else LiveRoomListDialog(requireContext(), title, onAction)
        // Rows are set on every call, so a reused dialog shows the new content.
        dialog.setRows(rows)
        dialog.show()
        return dialog
    }

    /**
     * Each row carries one action, labelled by whether this goods is the one being explained.
     */
    private fun goodsRows() = goodsList.map {
        Row(it.goods_image_url, it.goods_name, "直播价 ¥${it.live_price}",
            listOf(if (it.goods_id == explainGoodsId) "结束讲解" else "讲解"))
    }

    /**
     * 直播间商品：开始讲解一个商品，或结束正在讲解的商品
     */
    fun showLiveRoomGoods() {
        goodsDialog = showList(goodsDialog, "直播间商品", goodsRows()) { position, _ ->
            val goods = goodsList[position]
            // Example: while goods A is explained, tapping A gives isClose true and clears the id;
            // tapping B gives false and makes B the explained goods in place of A.
            val isClose = goods.goods_id == explainGoodsId
            explainGoodsId = if (isClose) null else goods.goods_id
            // The host gets the position in goodsList, then a request to refresh goods; the dialog
            // then closes, so it reopens with relabelled rows.
            control?.onLiveRoomExplainEvent(position, isClose)
            control?.onLiveRoomGoodsUpdateEvent()
            goodsDialog?.dismiss()
        }
    }

    fun showLiveRoomGift(list: List<GiftBean>) {
        // Gift rows carry no actions, so the default no-op callback applies.
        giftDialog = showList(giftDialog, "收到的礼物", list.map {
            Row(it.gift_image_url, "${it.member_name} 送出 ${it.gift_name} x${it.num}", "${it.add_datetime}  ¥${it.gift_price}")
        })
    }

    /**
     * 礼物榜，下面是直播间成员
     */
    fun showLiveRoomGiftTopDialog(rankList: List<LiveRoomRankBean>, memberList: List<LiveRoomMemberBean>) {
        val rows = mutableListOf<Row>()
        // The rank number is the list position plus one; no sorting happens here.
        rankList.forEachIndexed { i, it ->
            rows.add(Row(it.member_avatar, "${i + 1}. ${it.member_name}", "贡献 ${it.total}"))
        }
        // A header row without an avatar separates ranks from members and shows the member count,
        // for example 直播间成员（12） for 12 members.
        rows.add(Row(null, "直播间成员（${memberList.size}）"))
        memberList.forEach { rows.add(Row(it.member_avatar, it.member_name)) }
        giftTopDialog = showList(giftTopDialog, "礼物榜", rows)
    }

    fun showLiveRoomVoucher(list: List<GoodsVouchers>) {
        voucherList.clear()
        voucherList.addAll(list)
        // Declared before assignment so the click lambda can dismiss its own dialog; clicks come
        // only after showList returns, by which time it is set.
        lateinit var dialog: LiveRoomListDialog
        // Passing null makes showList build a new voucher dialog each time, even if one is already
        // showing.
        dialog = showList(null, "优惠券", voucherList.map {
            Row(null, "¥${it.voucher_t_price} ${it.voucher_t_title}",
                "满${it.voucher_t_limit}可用 · ${it.voucher_t_points}积分 · 有效期至${it.voucher_t_end_date}", listOf("兑换"))
        }) { position, _ ->
            control?.onLiveRoomCouponExchangeClick(position)
            dialog.dismiss()
        }
    }

    /**
     * 评论列表，可回复
     */
    fun showLiveRoomComment(list: List<CustomMsgBean>) {
        // Same self-reference pattern as the voucher dialog; comment dialogs are likewise new each
        // time.
        lateinit var dialog: LiveRoomListDialog
        dialog = showList(null, "评论", list.map {
            // Rows without a username get no reply action. Example: username Li produces the reply
            // prefix @Li with a trailing space.
            Row(it.avator ?: "", it.username ?: "", it.num, if (it.username.isNullOrEmpty()) emptyList() else listOf("回复"))
        }) { position, _ ->
            dialog.dismiss()
            // The dialog is dismissed first, then the host receives the reply prefix.
            control?.onLiveRoomReplyCommentEvent("@${list[position].username} ")
        }
    }

    private fun audienceRows() = audienceList.map {
        // Action 0 is always kick; action 1 is the mute toggle, labelled from is_forbidden.
        Row(it.member_avatar ?: "", IMUtil.getUserName(it), null,
            listOf("踢出", if (it.is_forbidden() == 1) "禁言" else "解除禁言"))
    }

    /**
     * 观众：踢出，禁言/解除禁言（is_forbidden 为 1 表示可禁言，0 表示已禁言）
     */
    fun showLiveRoomAudience(list: List<AudienceBean>) {
        audienceList.clear()
        audienceList.addAll(list)
        // The list copy means the click handler and later avatar updates index the same rows;
        // action 0 kicks, and any other action goes to the mute event.
        audienceDialog = showList(audienceDialog, "观众", audienceRows()) { position, action ->
            val member = audienceList[position]
            audienceDialog?.dismiss()
            if (action == 0) control?.onLiveRoomKickEvent(member) else control?.onLiveRoomMuteEvent(member)
        }
    }

    /**
     * 输入框；回复时带上 msg（如“@昵称 ”）
     */
    fun showLiveRoomInput(isReply: Boolean, msg: String?) {
        val b = binding ?: return
        // Submitted text goes straight to the host; this fragment adds nothing to chatList itself.
        val dialog = WatchLiveIMInputDialog(requireActivity()) { control?.onLiveRoomCommentEvent(it) }
        // Prefill happens only for replies with a message, with the cursor at the end; for
        // example, @Li plus a space puts it at 4.
        if (isReply && msg != null) {
            // Reaches into the dialog's content view by id, so the input layout must contain
            // edittextview.
            val edit = dialog.contentView.findViewById<EditText>(R.id.edittextview)
            edit.setText(msg)
            edit.setSelection(msg.length)
        }
        dialog.showAtLocation(b.root, Gravity.BOTTOM, 0, 0)
    }

    /**
     * 分享：微信好友、朋友圈分享直播间；QQ 暂无分享渠道
     */
    fun showLiveRoomShare() {
        val b = binding ?: return
        lateinit var pop: SharePop
        // pop is lateinit so each listener method can dismiss the popup it belongs to.
        pop = SharePop(requireActivity(), object : SharePop.OnShareListener {
            override fun shareWeixin(scene: Int) {
                pop.dismiss()
                // Both WeChat choices forward the popup's scene with the stored play URL, or an
                // empty string if setPlayUrl was never called.
                control?.onLiveRoomShareEvent(scene, playUrl ?: "")
            }

            override fun sharePengYouQuan(scene: Int) {
                pop.dismiss()
                control?.onLiveRoomShareEvent(scene, playUrl ?: "")
            }

            override fun shareQQ(scene: Int) {
                // The QQ choices only close the popup; no share event is sent.
                pop.dismiss()
            }

            override fun shareQQSpace(scene: Int) {
                pop.dismiss()
            }
        })
        pop.showAtLocation(b.root, Gravity.BOTTOM, 0, 0)
    }

    /**
     * 结束直播确认
     */
    fun showLiveRoomClose(context: Context) {
        val dialog = RemindDialog(context, R.style.LightProgressDialog, getString(R.string.audience_close_remind), null, null)
        dialog.listener = object : RemindDialog.RemindListener {
            override fun onResult(agreen: Boolean) {
                // The close event fires only when the user agrees; declining sends nothing.
                if (agreen) control?.onLiveRoomCloseEvent()
            }
        }
        dialog.show()
    }

    // ---------------- 聊天列表 ----------------

    private val chatAdapter = object : BaseAdapter() {
        // Reads chatList directly, so the count follows whatever updateLiveRoomTCChatMsg has
        // appended as of the last notify.
        override fun getCount() = chatList.size

        override fun getItem(position: Int) = chatList[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are reused; both branches below set the level visibility and the text,
            // so no stale state carries over.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.cell_watch_live_im, parent, false)
            val item = chatList[position]
            val text = chatText(item)
            val level = view.findViewById<LinearLayout>(R.id.level_linearlayout)
            val message = view.findViewById<TextView>(R.id.message_textview)
            // 系统类消息不带昵称和等级；其余前面 10 个空格留给等级标签，昵称和冒号着色
            if (text == null) {
                level.visibility = View.GONE
                message.text = item.num
            } else {
                level.visibility = View.VISIBLE
                val name = item.username ?: ""
                val sp = SpannableString("          $name：$text")
                // The span starts after the 10 padding spaces and covers the name plus the
                // full-width colon. Example: name Ann gives range 10 to 14, colouring Ann：; an
                // empty name colours only the colon.
                sp.setSpan(ForegroundColorSpan(parent.context.resources.getColor(R.color.live_im_username)), 10, 10 + name.length + 1, 0)
                message.text = sp
            }
            return view
        }
    }

    /**
     * 昵称后的内容；null 表示只显示 num 的系统消息
     */
    private fun chatText(item: CustomMsgBean): String? = when (item.type) {
        // These types return null, so the adapter shows only num, without name or level.
        CustomMsgBean.TYPE_TIP, CustomMsgBean.TYPE_HELLO_LOCAL, CustomMsgBean.TYPE_ADD_GOODS_TO_EXPLANATION_QUEUE -> null
        CustomMsgBean.TYPE_GIFT -> "送出了${item.gift_name ?: "礼物"}"
        CustomMsgBean.TYPE_LIKE -> "点赞了直播间"
        CustomMsgBean.TYPE_FOLLOW -> "关注了主播"
        // Goods messages prefer their own num text and fall back to a buying phrase with the goods
        // name; any other type shows num or an empty string.
        CustomMsgBean.TYPE_GOODS -> item.num ?: "正在抢购${item.goods_name ?: ""}"
        else -> item.num ?: ""
    }
}
