/*
 * Feeds a ViewPager one inflated item_tik_tok page per MyVideoBean. instantiateItem queues a
 * preload of the page's video_url through PreloadManager and loads the cover into the TikTokView
 * thumb, and destroyItem removes the page and its preload task. The page view itself is the key
 * object, and its ViewHolder sits in view.tag, so code that holds the page view can reach the
 * player container and the position.
 */
package com.mivevio.live.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.mivevio.live.R
import com.mivevio.live.data.bean.MyVideoBean
import com.mivevio.live.util.cache.PreloadManager
import com.mivevio.live.view.coustomview.TikTokView

/**
 * 短视频翻页：每页一个封面（TikTokView）和放播放器的容器；页面创建时预加载它的视频，销毁时取消
 */
class Tiktok2Adapter(private val mVideoBeans: List<MyVideoBean>) : PagerAdapter() {

    override fun getCount(): Int = mVideoBeans.size

    /**
     * Identity comparison works because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean = view === o

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false)
        val viewHolder = ViewHolder(view)
        view.tag = viewHolder
        val item = mVideoBeans[position]
        PreloadManager.getInstance(context).addPreloadTask(item.video_url, position)
        Glide.with(context).load(item.cover_url).into(viewHolder.mTikTokView.thumb)
        viewHolder.mPosition = position
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(o as View)
        // position may no longer index the list if it has shrunk; then no preload task is removed.
        if (position < mVideoBeans.size) {
            PreloadManager.getInstance(container.context).removePreloadTask(mVideoBeans[position].video_url)
        }
    }

    class ViewHolder(v: View) {
        var mPosition = 0
        val mTikTokView: TikTokView = v.findViewById(R.id.tiktok_View)
        val mPlayerContainer: FrameLayout = v.findViewById(R.id.container)
    }
}
