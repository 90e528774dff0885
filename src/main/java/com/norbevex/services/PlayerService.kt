/*
 * A Service whose onBind returns null, so clients get no binder.
 */
package com.norbevex.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

class PlayerService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
