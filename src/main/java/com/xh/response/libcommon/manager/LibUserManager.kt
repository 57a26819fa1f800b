/*
 * Keeps a user id and a child id in one lazily built shared instance. The user id falls back to
 * the id read from CPVD user data when unset, while the child id has no fallback. The WithError
 * getters turn a null id into UserErrorException, and the WithCheck variants run a callback only
 * on success and rethrow only when asked.
 */
package com.xh.response.libcommon.manager

import com.xh.response.libcommon.event.UserChildChangeEvent
import com.xh.response.libcommon.exception.UserErrorException
import com.xh.response.libcommon.utils.EventBusUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xuehai.provider.core.db.CPVDUserData
import com.xuehai.provider.core.dto.CPVDUser
import kotlin.jvm.JvmStatic

class LibUserManager private constructor() {

    // 当前用户id
    private var userId: Long? = null

    // 当前登录孩子id
    private var childUserId: Long? = null

    /**
     * 获取CPVD信息
     */
    fun getCpvdUser(): CPVDUser? {
        // Any exception from reading CPVD data is logged and turned into null, so callers see a
        // missing user rather than a crash.
        return runCatching {
            CPVDUserData.getUser(XhBaseApplication.mContext)
        }.onFailure {
            LogUtils.e("获取CPVD用户数据失败")
        }.getOrNull()
    }

    /**
     * 获取CPVD登录用户id
     */
    fun getCpvdUserId(): Long? = getCpvdUser()?.userId

    /**
     * 设置用户id
     */
    fun setUserId(userId: Long?) {
        this.userId = userId
    }

    /**
     * 获取用户id，未设置时取CPVD登录用户id
     */
    fun getUserId(): Long? = userId ?: getCpvdUserId()

    /**
     * 设置登录孩子id
     */
    fun setChildUserId(childUserId: Long?, event: Boolean = false) {
        this.childUserId = childUserId
        // The event carries the new id, null included, and is sent only when event is true; the
        // default false updates silently.
        if (event) {
            // 发送孩子身份改变事件
            EventBusUtil.send(UserChildChangeEvent(childUserId))
        }
    }

    /**
     * 获取登录孩子id
     */
    fun getChildUserId(): Long? = childUserId

    /**
     * 直接获取用户id，有异常后抛出异常
     */
    fun getUserIdWithError(): Long {
        return getUserId() ?: throw UserErrorException(msg = "用户信息错误")
    }

    /**
     * 直接获取登录孩子id，有异常后抛出异常
     */
    fun getChildUserIdWithError(): Long {
        return getChildUserId() ?: throw UserErrorException(msg = "用户信息错误")
    }

    /**
     * 成功后执行block，throwError为true时抛出异常
     */
    fun getUserIdWithCheck(throwError: Boolean = false, block: (Long) -> Unit) {
        // block runs before any rethrow, and with throwError false a missing id is silently
        // ignored; an exception thrown by block itself is not caught here.
        val result = runCatching { getUserIdWithError() }
        if (result.isSuccess) {
            block(result.getOrThrow())
        }
        val ex = result.exceptionOrNull()
        ex?.let {
            if (throwError) throw it
        }
    }

    /**
     * 成功后执行block，throwError为true时抛出异常
     */
    fun getChildUserIdWithCheck(throwError: Boolean = false, block: (Long) -> Unit) {
        val result = runCatching { getChildUserIdWithError() }
        if (result.isSuccess) {
            block(result.getOrThrow())
        }
        val ex = result.exceptionOrNull()
        ex?.let {
            if (throwError) throw it
        }
    }

    companion object {
        /**
         * lazy gives one-time, thread-safe creation, so every get() call shares the same ids.
         */
        private val instance by lazy { LibUserManager() }

        @JvmStatic
        fun get(): LibUserManager = instance
    }
}
