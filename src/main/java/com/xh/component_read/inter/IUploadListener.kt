/*
 * A single callback reporting whether an upload succeeded.
 */
package com.xh.component_read.inter

interface IUploadListener {

    fun onUploadEnd(success: Boolean)

}
