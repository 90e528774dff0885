package com.norbevex

import com.norbevex.config.ServerSetting
import org.junit.rules.ExternalResource
import stubs.StandInServer

/** The stand-in server of stubs/ for each test, with the app pointed at it through ServerSetting, on a device with its ANDROID_ID. */
class StandInRule : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        server = StandInServer.start(0)
        System.setProperty(ServerSetting.PROPERTY, server.url())
        AppStart.setDeviceId()
    }

    override fun after() {
        System.clearProperty(ServerSetting.PROPERTY)
        server.stop()
    }
}
