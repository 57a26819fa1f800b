/*
 * Opens a book in an external reading app through a view intent, times how long the user stays
 * away, and uploads the resulting record. startRead launches the app from the last activity and
 * registers an application lifecycle hook. When that activity resumes, the hook builds a
 * ReadRecordBean and hands it to the status listener. upload sends a record through
 * UploadViewModel and passes its single result to the listener. Both methods rely on
 * ViewTaskManager's last activity, and the ViewModel stays tied to whichever activity was last
 * when it was first used.
 */
package com.xh.component_read

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.xh.component_read.bean.ReadParams
import com.xh.component_read.bean.ReadRecordBean
import com.xh.component_read.inter.IReadClient
import com.xh.component_read.inter.IReadStatusListener
import com.xh.component_read.inter.IUploadListener
import com.xh.component_read.viewmodel.UploadViewModel
import com.xh.response.libcommon.extension.toast
import com.xh.response.libcommon.manager.ViewTaskManager
import com.xh.xhcore.common.base.BaseActivityLifecycleCallbacks
import com.xh.xhcore.common.http.strategy.LogUtils

class KaDaReadClient :IReadClient{
    private val kaDaPackageName = "com.hhdd.kadahd"

    /**
     * Wall-clock milliseconds taken just after the reader is launched; endTime is taken on return,
     * and timeLength is the gap in whole seconds.
     */
    var startTime = 0L

    var endTime = 0L

    var timeLength = 0L

    var uploadListener:IUploadListener? = null

    /**
     * Created once per client from the activity last seen at first access; later calls reuse it
     * even if another activity is now on top.
     */
    val uploadViewModel by lazy {
        ViewModelProvider(ViewTaskManager.instance.lastActivity as ViewModelStoreOwner)[UploadViewModel::class.java]
    }

    val uploadObserver: Observer<Boolean> = object :Observer<Boolean>{
        override fun onChanged(t: Boolean?) {
            // A null value counts as failure; the observer then detaches, so it reports one result
            // per upload.
            uploadListener?.onUploadEnd(t?:false)
            uploadViewModel.uploadSuccess.removeObserver(this)
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    override fun startRead(readParams: ReadParams, readingListener: IReadStatusListener) {
        try {
            val activity = ViewTaskManager.instance.lastActivity

            activity?.let {
                // With no last activity the install check is skipped, the launch does nothing and
                // no hook is registered, so onEndRead never fires.
                if (!isAppInstalled(it.baseContext,kaDaPackageName)) {
                    "KaDa故事未安装".toast()
                    return
                }
            }

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(readParams.data))

            activity?.startActivity(intent)

            // Only an AppCompatActivity gets the resume hook; for any other activity, onEndRead is
            // never called.
            val appCompatActivity = activity as? AppCompatActivity

            startTime = System.currentTimeMillis()

            appCompatActivity?.application?.registerActivityLifecycleCallbacks(object :BaseActivityLifecycleCallbacks(){
                override fun onActivityResumed(activity: Activity) {
                    super.onActivityResumed(activity)
                    // Resumes of other activities are ignored; the first resume of the launching
                    // activity marks the end of reading.
                    if (activity == appCompatActivity){
                        endTime = System.currentTimeMillis()

                        // Integer division drops the remainder; for example, 95,400 ms gives 95.
                        timeLength = (endTime - startTime) / 1000

                        readingListener.onEndRead(ReadRecordBean(readParams.bookId,readParams.data,startTime,endTime,timeLength))

                        appCompatActivity?.application?.unregisterActivityLifecycleCallbacks(this)
                    }
                }

                // An activity destroyed while the reader is open never resumes, so it is let go.
                override fun onActivityDestroyed(activity: Activity) {
                    super.onActivityDestroyed(activity)
                    if (activity == appCompatActivity) appCompatActivity?.application?.unregisterActivityLifecycleCallbacks(this)
                }
            })

        }catch (e:Exception){
            LogUtils.e(e.toString())
        }
    }

    override fun upload(readRecordBean: ReadRecordBean, uploadListener: IUploadListener) {
        // Stored in a field because uploadObserver reads it from there; each call replaces the
        // previous listener.
        this.uploadListener = uploadListener
        val activity = ViewTaskManager.instance.lastActivity
        // A fresh LiveData per upload, so the observer gets this upload's result rather than the
        // last one replayed; observing before upload starts makes sure it is not missed.
        uploadViewModel.uploadSuccess = MutableLiveData()
        uploadViewModel.uploadSuccess.observe(activity as LifecycleOwner,uploadObserver)

        uploadViewModel.upload(readRecordBean)
    }

    /**
     * Linear scan over the installed package list, looking for an exact name match.
     */
    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        val packageInfoList = packageManager.getInstalledPackages(0)
        for (i in packageInfoList.indices) {
            if (packageName == packageInfoList[i].packageName) {
                return true
            }
        }
        return false
    }

}
