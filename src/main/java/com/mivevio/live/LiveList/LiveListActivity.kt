/*
 * A uni-app native component that shows a pull-to-refresh list of live rooms and reports taps back
 * to the host script through global events. initComponentHostView inflates the layout once and
 * wires the list, the refresh layout, the item taps and the back button, then loads the first
 * page; each resume reloads it. Network calls run on GlobalScope coroutines, and their results are
 * applied on the main thread. A tap on a room from a user with no stored member id first fetches
 * user info and then an IM signature, storing both in AppDataUtil, and the room event fires only
 * when both succeed.
 */
package com.mivevio.live.LiveList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mivevio.live.R
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.ext.AppDataUtil

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.feature.uniapp.ui.component.UniComponent
import io.dcloud.feature.uniapp.ui.component.UniComponentProp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The lateinit views and context are set only in initComponentHostView, so every method that
 * touches them relies on that having run first.
 */
class LiveListActivity(instance: UniSDKInstance?, parent: AbsVContainer<*>?, componentData: AbsComponentData<*>?) :
    UniComponent<ConstraintLayout>(instance, parent, componentData) {
    val mAdapter = LiveListAdapter()
    lateinit var recycler_view: RecyclerView
    lateinit var mContext: Context
    lateinit var refreshLayout:SmartRefreshLayout
    override fun initComponentHostView(context: Context): ConstraintLayout {
        mContext = context
        var layout = LayoutInflater.from(context).inflate(R.layout.activity_live_list,null) as ConstraintLayout

        recycler_view = layout.findViewById(R.id.recycler_view)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = mAdapter

        refreshLayout = layout.findViewById(R.id.refreshLayout)
        refreshLayout.setEnableAutoLoadMore(true)//滚动到底部时自动加载更多

        refreshLayout.setOnRefreshListener { getData(true) }
        refreshLayout.setOnLoadMoreListener { getData(false) }
        mAdapter.setOnItemClickListener { _, _, position ->
            var item = mAdapter.getItem(position)

            // Rooms whose live_status is the string "0" ignore taps.
            if(item.live_status=="0")
                return@setOnItemClickListener

            val userInfo = AppDataUtil.getUserInfo()
            // A missing user or an empty member_id means the login data is not loaded yet. The
            // room opens only if getEnterLiveBaseInfo reports true; otherwise its toast is the
            // only feedback.
            if(userInfo==null||userInfo.member_id.isNullOrEmpty())
                getEnterLiveBaseInfo{
                    if(it)
                        jumpToLivePage(item.room_id)
                }
            else
                jumpToLivePage(item.room_id)
        }

        layout.findViewById<View>(R.id.ivBackNavigationBar).setOnClickListener {
            val map: MutableMap<String, Any> = HashMap()
            map["key"] = "value"
            // The back button does no navigation itself; it fires onClickBackItem with a fixed
            // one-entry map and leaves the action to the listener.
            mUniSDKInstance.fireGlobalEventCallback("onClickBackItem", map)
        }

        getData(true)
        return layout
    }

    /**
     * Each time the hosting activity resumes, the first page is fetched again.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        getData(true)
    }

    /**
     * Opening the room is left to the host: the room id is sent under "detail" in an onClickItem
     * event.
     */
    fun jumpToLivePage(roomId:String){
        val map: MutableMap<String, Any> = HashMap()
        map["detail"] = roomId
        mUniSDKInstance.fireGlobalEventCallback("onClickItem", map)
    }

    fun getData(isGetFirst:Boolean){
        GlobalScope.launch {
            // A network failure counts as a failed answer (null).
            var response = try { RetrofitClient(1).service.getLiveListData(AppDataUtil.getToken(),"") } catch (e: Exception) { null }
            GlobalScope.launch(Dispatchers.Main) {
                // Only a successful first-page fetch replaces the list; success or failure, both
                // loading indicators are stopped.
                if(isGetFirst && response?.error_code==0){
                    mAdapter.setNewInstance(response.datas.list.toMutableList())
                }
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        }
    }

    /**
     * The userkey property from the script stores the token, then preloads user info and the IM
     * signature with no callback, so a failure shows only as a toast.
     */
    @UniComponentProp(name = "userkey")
    fun setUserKey(value:String){
        AppDataUtil.setToken(value)
        getEnterLiveBaseInfo(null)
    }
    fun getEnterLiveBaseInfo(complete:((success: Boolean) -> Unit)?){
        GlobalScope.launch(Dispatchers.IO) {
            // A network failure counts as a failed answer (null).
            val userInfoResponse = try { RetrofitClient(1).service.getUserInfo(AppDataUtil.getToken()) } catch (e: Exception) { null }
            // Both a null response and a nonzero error_code take this branch. The built-in text is
            // shown when the response or its message is null.
            if(userInfoResponse?.error_code!=0) {
                GlobalScope.launch(Dispatchers.Main) {
                    Toast.makeText(mContext,userInfoResponse?.message ?: "获取用户信息失败",Toast.LENGTH_SHORT).show()
                    complete?.invoke(false)
                }
                return@launch
            }
            // User info is saved before the signature call, so it stays stored even if the next
            // step fails.
            AppDataUtil.setUserInfo(userInfoResponse.datas)
            val userSigResponse = try { RetrofitClient(3).service.loginIMNew(AppDataUtil.getToken(),userInfoResponse.datas.member_id) } catch (e: Exception) { null }
            if(userSigResponse?.error_code==0) {
                AppDataUtil.setUserSig(userSigResponse.datas)
                GlobalScope.launch(Dispatchers.Main) {
                    complete?.invoke(true)
                }
            }else{
                GlobalScope.launch(Dispatchers.Main) {
                    Toast.makeText(mContext,userSigResponse?.message ?: "获取用户信息失败",Toast.LENGTH_SHORT).show()
                    complete?.invoke(false)
                }
            }
        }
    }
}
