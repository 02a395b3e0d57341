/*
 * Holds short-video screen data: video info, liking and unliking, the comment list, and posting a
 * comment. Each method makes one backend call through the shared request helper on the IO
 * dispatcher and writes the result to LiveData on the main thread. Video info and the comment list
 * update only on error_code 0. Like and unlike post a Boolean for every answer. commentVideo posts
 * only true and just logs failures. If a call throws, request logs it and nothing is posted.
 */
package com.mivevio.live.vm.main

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.data.bean.MyVideoListBean
import com.mivevio.live.data.bean.VideoCommentListBean
import com.mivevio.live.data.bean.VideoInfoBean
import com.mivevio.live.ext.AppDataUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 短视频：视频信息、点赞、评论
 */
class TikTokViewModel : ViewModel() {

    val TAG: String = "TikTokViewModel"

    val myVideoListBean = MutableLiveData<MyVideoListBean>()
    val videoInfo = MutableLiveData<VideoInfoBean>()
    val isLike = MutableLiveData<Boolean>()
    val isCancel = MutableLiveData<Boolean>()
    val videoCommentList = MutableLiveData<VideoCommentListBean>()
    val commentVideo = MutableLiveData<Boolean>()

    /**
     * This is a getter, so each use builds a new RetrofitClient(1) and takes its service.
     */
    private val service get() = RetrofitClient(1).service

    private fun request(block: suspend CoroutineScope.() -> Unit) = request(TAG, block)

    /**
     * 视频信息：作者头像、点赞数、评论数、是否已点赞
     */
    fun getVideoInfo(id: String, orderStr: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.getVideoInfo(AppDataUtil.getToken(), id, orderStr) }
            if (response.error_code == 0) videoInfo.value = response.datas
        }
    }

    fun likeVideo(id: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.likeVideo(AppDataUtil.getToken(), id) }
            // Posts false on a non-zero error_code, so observers get an answer either way unless
            // the call throws.
            isLike.value = response.error_code == 0
        }
    }

    fun cancelLikeVideo(id: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.cancelLikeVideo(AppDataUtil.getToken(), id) }
            // Works the same way as likeVideo, but on its own LiveData, so like and unlike results
            // never overwrite each other.
            isCancel.value = response.error_code == 0
        }
    }

    /**
     * 评论列表（分页）
     */
    fun videoCommentList(id: String, page: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.videoCommentList(AppDataUtil.getToken(), id, page) }
            // Each page replaces the previous value; no pages are merged here.
            if (response.error_code == 0) videoCommentList.value = response.datas
        }
    }

    /**
     * 发表评论，quoteId 为回复的评论 id（"0" 为不回复）
     */
    fun commentVideo(id: String, content: String, quoteId: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.commentVideo(AppDataUtil.getToken(), id, content, quoteId) }
            if (response.error_code == 0) {
                // Only true is ever posted; on failure observers hear nothing and the backend
                // message is only logged.
                commentVideo.value = true
            } else {
                Log.e(TAG, "评论失败::${response.message}")
            }
        }
    }
}
