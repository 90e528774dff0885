/*
 * Inserts one upload row for every UPLOAD_STATUS value and runs UploadingTasksRemoval.doWork
 * directly on the test thread. It then checks that rows in UPLOADING, COMPRESSING or UPLOAD_INIT
 * become CANCELLED and that every other row keeps its status.
 */
package com.norbevex.services

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.norbevex.UploadStandIn.status
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.db.upload.UploadContract
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.Executor

/** The stale-upload worker, run as WorkManager would run it: by its doWork on the stored rows. */
@RunWith(RobolectricTestRunner::class)
class UploadingTasksRemovalTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun onlyUploadsStillRunningBecomeCancelled() {
        // Each row gets a path built from its status name, so status() can find that exact row
        // again afterwards.
        UPLOAD_STATUS.values().forEach { state ->
            val args = UploadInfoArgs("/videos/$state.mp4", "t", "d", "a - b", "1", "yes", "1 KB", duration = "1")
            app.contentResolver.insert(UploadContract.CONTENT_URI, args.toContentValues(state, 10))
        }
        // A same-thread executor runs anything the worker submits inline, so all its work has
        // finished when doWork returns.
        val direct = Executor { it.run() }
        // The last two lambdas are the progress and foreground updaters; the futures they return
        // are never completed.
        val parameters = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })

        assertEquals(ListenableWorker.Result.success(), UploadingTasksRemoval(app, parameters).doWork())

        val running = setOf(UPLOAD_STATUS.UPLOADING, UPLOAD_STATUS.COMPRESSING, UPLOAD_STATUS.UPLOAD_INIT)
        UPLOAD_STATUS.values().forEach { state ->
            assertEquals(state.name, if (state in running) UPLOAD_STATUS.CANCELLED else state, status("/videos/$state.mp4"))
        }
    }
}
