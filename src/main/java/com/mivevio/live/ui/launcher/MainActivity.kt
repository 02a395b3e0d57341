/*
 * Hosts the app's home screen. A bottom navigation bar swaps fragments inside R.id.fl_container;
 * each fragment is added once under the tag "fragment<position>" and afterwards only hidden or
 * shown. The selected index lives in lastPosition, survives state saving, and drives
 * setSelectedFragment. On creation the activity registers for LoginOutEvent on EventBus, asks for
 * permissions, and listens for a "set_theme" event that recreates it after its tagged fragments
 * are removed.
 */
package com.mivevio.live.ui.launcher

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tbruyelle.rxpermissions3.RxPermissions
import com.mivevio.live.LoginOutEvent
import com.mivevio.live.R
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ui.base.BaseActivity
import com.mivevio.live.ui.main.fragment.StartLiveFragment
import com.mivevio.live.view.dialog.RemindDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Desc : APP默认首页
 */
class MainActivity : BaseActivity() {

    /**
     * fragment管理数组，缓存数组
     */
    private val fragments: ArrayList<Fragment> = ArrayList()

    /**
     * 用于记录上一次点击的Item
     */
    private var lastPosition = 0


    /**
     * Set to the same value as lastPosition at the end of every setSelectedFragment call.
     */
    private var mPosition: Int = 0

    /**
     * The lazy delegate caches the first lookup, so the first access must come after the content
     * view is in place.
     */
    private val bottom_nav_view by lazy { findViewById<BottomNavigationView>(R.id.bottom_nav_view) }

    override fun setLayoutId() = R.layout.activity_main


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must stay paired with the unregister in onDestroy, or EventBus keeps a reference to this
        // destroyed activity.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true).barColor(R.color.white).transparentStatusBar().init()
        // Uses the framework request with code 101; the loop makes one call per array entry, which
        // is one call for this single-entry array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val REQUEST_CODE_CONTACT = 101
            val permissions = arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            for (str in permissions) {
                //申请权限
                requestPermissions(permissions, REQUEST_CODE_CONTACT)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LoginOutEvent) {
        // The null-safe equals is false when msg is null, so an event without a message does
        // nothing.
        if (event?.msg.equals("loginout")) {
            AppDataUtil.setToken("")
            Toast.makeText(this,"您已在其他客户端登录",Toast.LENGTH_SHORT).show()
            finish()
        }
        // Same as "loginout" but closes without the toast.
        if (event?.msg.equals("loginout1")) {
            AppDataUtil.setToken("")
            finish()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //保存上一次选中的索引
        outState.putInt("last_position", lastPosition)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Uses the same "last_position" key written in onSaveInstanceState.
        lastPosition = savedInstanceState.getInt("last_position")
        setSelectedFragment(lastPosition)
        bottom_nav_view.selectedItemId = bottom_nav_view.menu.getItem(lastPosition).itemId
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The no-argument overload defined below, which runs the RxPermissions flow, not the
        // framework call from onCreate.
        requestPermissions()
        //切换主题后重建页面
        LiveEventBus.get<Any>("set_theme").observe(this) {
            // Goes through the override of recreate below, which removes the tagged fragments
            // first.
            recreate()
        }
        // The list index is the position used in tags and menu lookups, so entries must be added
        // before any setSelectedFragment call indexes into it.
        fragments.add(StartLiveFragment())

        // On a restore, onRestoreInstanceState does the selection from the saved index instead.
        if (savedInstanceState == null) {
            setSelectedFragment(0)
        }
        bottom_nav_view.run {
            //取消itemIconTintList 以更好的显示自定义icon
            itemIconTintList = null
            // Returns true for every item, so an id with no branch is still shown as selected but
            // switches nothing.
            setOnNavigationItemSelectedListener { item ->
                when(item.itemId){
                    //开始直播
                    R.id.home_start->setSelectedFragment(0)
                }
                return@setOnNavigationItemSelectedListener true
            }


        }
    }

    override fun initData() {
    }

    private var newApkDialog: RemindDialog? = null
    private var previousTimeMillis: Long = 0



    private var currentFragment: Fragment? = null
    /**
     * Example: on a fresh start lastPosition and position are both 0 and no "fragment0" exists, so
     * the second branch adds fragments[0]. Going from 0 to 1 would hide "fragment0" and then add
     * or show "fragment1".
     */
    private fun setSelectedFragment(position: Int) {
        bottom_nav_view.menu.getItem(position).setChecked(true)
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment = supportFragmentManager.findFragmentByTag("fragment$position")
        hideFragment = supportFragmentManager.findFragmentByTag("fragment$lastPosition")
        if (position != lastPosition) {
            if(hideFragment!=null){transaction.hide(hideFragment!!)}
            if (currentFragment == null) {
                currentFragment = fragments[position]
                currentFragment?.let { transaction.add(R.id.fl_container,it,"fragment$position") }
            } else {
                currentFragment?.let { transaction.show(it) }
            }
        }
        // Covers the first selection and a restore after recreate, when position equals
        // lastPosition but nothing is attached under that tag yet.
        if (position == lastPosition && currentFragment == null) {
            currentFragment = fragments[position]
            currentFragment?.let { transaction.add(R.id.fl_container, it,"fragment$position") }
        }

        transaction.commit()
        // Updated last, so the next call finds this fragment by tag and hides it.
        lastPosition = position
        mPosition=position
    }

    /**
     * Holds the fragment tagged with the previous position during setSelectedFragment.
     */
    private var hideFragment: Fragment? = null
    override fun recreate() {
        val transaction=supportFragmentManager.beginTransaction()
        // Without this removal the rebuilt activity could get back the old fragments; after it,
        // onRestoreInstanceState finds no tag and adds a fresh one.
        for (i in 0..2){
            supportFragmentManager.findFragmentByTag("fragment$i")?.let {
                transaction.remove(it)
            }
        }
        // Allows state loss, so the commit does not throw if state has already been saved.
        transaction.commitAllowingStateLoss()
        super.recreate()
    }


    //权限申请
    private fun requestPermissions(){
        val rxPermissions = RxPermissions(this)
        // Set when any permission is denied without "never ask again", and read once the request
        // stream completes.
        var askAgain = false
        rxPermissions.requestEach(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.VIBRATE,
            Manifest.permission.SET_DEBUG_APP,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.READ_LOGS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_APN_SETTINGS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.CAMERA
        ).subscribe({ permission ->
            if (permission.granted) { // 用户已经同意该权限
            } else if (permission.shouldShowRequestPermissionRationale) { // 用户拒绝了该权限，没有选中『不再询问』（Never ask again），再次请求
                askAgain = true
            }
        }, {}, {
            // Once every answer is in, the whole set is asked for again if any permission was
            // denied without "never ask again".
            if (askAgain) requestPermissions()
        })
    }

}
