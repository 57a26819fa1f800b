/*
 * Provides one shared instance that reads the current user from LibUserManager on every property
 * access and falls back to a default user when none is available. The derived properties all go
 * through user, so each one fetches afresh.
 */
package com.xh.common_service.manager

import android.util.Log
import com.xh.response.libcommon.manager.LibUserManager
import com.xuehai.provider.core.dto.CPVDUser

class UserManager private constructor() {

    fun onGetUserInfoFailed() {
        Log.e("UserManager", "onGetUserInfoFailed")
    }

    //offer用户信息或默认用户信息
    private val defUser = CPVDUser()
    /**
     * On null it logs and returns defUser, whose fields hold whatever a new CPVDUser starts with,
     * so callers never get null.
     */
    val user: CPVDUser
        get() {
            val user = LibUserManager.get().getCpvdUser()
            if (user == null) {
                Log.e("user", "user == null")
                onGetUserInfoFailed()
                return defUser
            }
            return user
        }

    //判断是否登录
    val isLogin: Boolean
        get() = user.loginStatus == 1

    //获取用户相关信息
    val longUserId: Long
        get() = user.userId

    val schoolId: Int
        get() = user.schoolId


    val schoolName: String
        get() = user.schoolName

    val userName: String
        get() = user.username

    companion object {
        private var mInstance: UserManager? = null

        //单例
        val instance: UserManager?
            get() {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (mInstance == null) {
                    synchronized(UserManager::class.java) {
                        if (mInstance == null) {
                            mInstance = UserManager()
                        }
                    }
                }
                return mInstance
            }
    }
}
