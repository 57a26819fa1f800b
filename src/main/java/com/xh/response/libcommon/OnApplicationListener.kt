package com.xh.response.libcommon

/**
 * 由 LibBaseApplication 实现的应用标记接口
 */
interface OnApplicationListener
