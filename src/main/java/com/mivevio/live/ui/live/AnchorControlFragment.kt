/*
 * Anchor-side control overlay for a live room. Buttons wired in onViewCreated forward to the
 * AnchorControl callback, while the panels and seek bars drive the TXBeautyManager and
 * TXAudioEffectManager the host hands in. Push mode, video push, RTMP path and start-button
 * visibility live in fields; each setter stores its value and then calls updateViews, which
 * returns early until the view exists and runs again at the end of onViewCreated. The two
 * panel-visibility methods let the host hide a panel when a touch lands above it.
 */
package com.mivevio.live.ui.live

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.liteav.audio.TXAudioEffectManager
import com.tencent.liteav.beauty.TXBeautyManager
import com.mivevio.live.R
import com.mivevio.live.ui.AnchorControl

/**
 * 直播间主播页：返回、翻转摄像头、镜像、美颜、音效、竖屏/横屏开播；
 * OBS 推流（非手机推流）时显示推流地址和拉流播放按钮。
 * 页面创建前 LiveRoomActivity 就会调用各 set 方法，所以先记下，页面创建后再显示。
 */
class AnchorControlFragment : Fragment() {

    /**
     * Set by newInstance or taken from the host in onAttach; while null, every button does
     * nothing.
     */
    private var control: AnchorControl? = null

    /**
     * Null until the host calls the setters, so seek-bar changes made before then are dropped.
     */
    private var beautyManager: TXBeautyManager? = null
    private var audioEffectManager: TXAudioEffectManager? = null

    // true 手机推流，否则 OBS 推流
    private var isMobilePush = true
    // 视频推流（推一个视频地址）
    private var isVideoPush = false
    private var rtmpPath: String = ""
    /**
     * Kept in a field so that a visibility set before the view exists is still applied.
     */
    private var startVisibility = View.VISIBLE
    private var isMirror = false

    companion object {
        /**
         * The callback is held in a field, not in arguments, so it is lost when the fragment is
         * recreated.
         */
        fun newInstance(control: AnchorControl): AnchorControlFragment {
            val fragment = AnchorControlFragment()
            fragment.control = control
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 重建后没有 newInstance 传入的回调，取宿主
        if (control == null && context is AnchorControl) {
            control = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_anchor_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.anchor_back_textview).setOnClickListener { control?.onLiveRoomBackClick() }
        view.findViewById<View>(R.id.anchor_camera_textview).setOnClickListener { control?.onLiveRoomCameraClick() }
        view.findViewById<View>(R.id.anchor_mirror_textview).setOnClickListener {
            // The flag flips first, then the button's selected state and the host follow it; the
            // first tap sends true.
            isMirror = !isMirror
            it.isSelected = isMirror
            control?.onLiveRoomMirrorImageClick(isMirror)
        }
        view.findViewById<View>(R.id.anchor_beauty_textview).setOnClickListener {
            // Opening one panel closes the other, so these buttons never leave both open.
            view.findViewById<View>(R.id.anchor_audio_effect_panel).visibility = View.GONE
            view.findViewById<View>(R.id.anchor_beauty_panel).visibility = View.VISIBLE
        }
        view.findViewById<View>(R.id.anchor_audio_effect_textview).setOnClickListener {
            // The host hears the audio-effect tap before its panel opens; the beauty button sends
            // no callback.
            control?.onLiveRoomMusicClick()
            view.findViewById<View>(R.id.anchor_beauty_panel).visibility = View.GONE
            view.findViewById<View>(R.id.anchor_audio_effect_panel).visibility = View.VISIBLE
        }
        // is_hengping：0 竖屏，1 横屏
        view.findViewById<View>(R.id.anchor_start_portrait_textview).setOnClickListener { control?.onLiveRoomStartPublishClick(0) }
        view.findViewById<View>(R.id.anchor_start_landscape_textview).setOnClickListener { control?.onLiveRoomStartPublishClick(1) }
        view.findViewById<View>(R.id.anchor_start_player_textview).setOnClickListener { control?.onLiveRoomStartPlayerClick() }

        // Progress is passed on as the level without scaling: progress 5 sets beauty level 5.0.
        onSeek(view, R.id.anchor_beauty_seekbar) { beautyManager?.setBeautyLevel(it.toFloat()) }
        onSeek(view, R.id.anchor_whiteness_seekbar) { beautyManager?.setWhitenessLevel(it.toFloat()) }
        onSeek(view, R.id.anchor_ruddy_seekbar) { beautyManager?.setRuddyLevel(it.toFloat()) }
        onSeek(view, R.id.anchor_voice_volume_seekbar) { audioEffectManager?.setVoiceCaptureVolume(it) }
        view.findViewById<CheckBox>(R.id.anchor_ear_monitor_checkbox).setOnCheckedChangeListener { _, isChecked ->
            audioEffectManager?.enableVoiceEarMonitor(isChecked)
        }
        // Applies any state the host set before the view existed.
        updateViews()
    }

    /**
     * Only onProgressChanged reacts, and fromUser is ignored, so progress set from code changes
     * the effect too.
     */
    private fun onSeek(view: View, id: Int, onChange: (Int) -> Unit) {
        view.findViewById<SeekBar>(id).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                onChange(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * 按推流方式和开播状态显示：手机推流显示摄像头工具，OBS 推流显示地址（视频推流不需要拉流播放）
     */
    private fun updateViews() {
        // Before onCreateView or after the view is destroyed there is nothing to update; the
        // fields keep the state for later.
        val view = view ?: return
        view.findViewById<View>(R.id.anchor_tools_linearlayout).visibility = if (isMobilePush) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.anchor_obs_linearlayout).visibility = if (isMobilePush) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.anchor_rtmp_title_textview).setText(
            if (isVideoPush) R.string.anchor_video_title else R.string.anchor_rtmp_title)
        view.findViewById<TextView>(R.id.anchor_rtmp_path_textview).text = rtmpPath
        view.findViewById<View>(R.id.anchor_start_player_textview).visibility = if (isVideoPush) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.anchor_start_linearlayout).visibility = startVisibility
    }

    /**
     * Only the field changes; the seek listeners read it on every change, so nothing needs
     * rewiring.
     */
    fun setBeautyManager(beautyManager: TXBeautyManager) {
        this.beautyManager = beautyManager
    }

    fun setAudioEffectManager(audioEffectManager: TXAudioEffectManager) {
        this.audioEffectManager = audioEffectManager
    }

    fun setMIsMobilePush(mobilePush: Boolean) {
        isMobilePush = mobilePush
        updateViews()
    }

    fun setMVideoPush(videoPush: Boolean) {
        isVideoPush = videoPush
        updateViews()
    }

    fun setLiveRoomRtmpPath(path: String) {
        rtmpPath = path
        updateViews()
    }

    /**
     * 开播按钮的显示，开播后 GONE
     */
    fun updateLiveRoomStart(visibility: Int) {
        startVisibility = visibility
        updateViews()
    }

    fun setBeautyPanelVisibility(visibility: Int, rawY: Float) {
        // Before the view exists the panel is null and the call does nothing.
        setPanelVisibility(view?.findViewById(R.id.anchor_beauty_panel), visibility, rawY)
    }

    fun setAudioEffectPanelVisibility(visibility: Int, rawY: Float) {
        setPanelVisibility(view?.findViewById(R.id.anchor_audio_effect_panel), visibility, rawY)
    }

    /**
     * 显示直接显示；隐藏只在触摸点（屏幕坐标 rawY）在面板上方时才隐藏，面板内的拖动不受影响
     */
    private fun setPanelVisibility(panel: View?, visibility: Int, rawY: Float) {
        if (panel == null) return
        if (visibility == View.VISIBLE) {
            panel.visibility = View.VISIBLE
            return
        }
        // A panel that is already hidden is left alone, so an INVISIBLE panel is not turned into
        // GONE.
        if (panel.visibility != View.VISIBLE) return
        val location = IntArray(2)
        // getLocationOnScreen gives the panel top in screen pixels, the same frame as rawY: with
        // the top at 1200, a touch at 900 hides the panel, while one at 1300 keeps it.
        panel.getLocationOnScreen(location)
        if (rawY < location[1]) {
            panel.visibility = visibility
        }
    }
}
