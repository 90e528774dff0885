/*
 * Waits for the asynchronous Firebase instance ID task and then logs the token at debug level, or
 * logs a warning with the task's exception if the task failed.
 */
package com.norbevex.ui.activities

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import timber.log.Timber

internal object InstanceIdCompleteListener : OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        if (!task.isSuccessful) {
            Timber.w(task.exception, "getInstanceId failed")
            // Returning here means result is never read from a failed task, where it would throw.
            return
        }
        // Get new Instance ID token
        val token = task.result?.token
        Timber.d(token)
    }
}
