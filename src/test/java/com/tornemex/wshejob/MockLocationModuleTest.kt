/*
 * Checks under Robolectric that MockLocationModule resolves false before any GPS fix is set, then
 * true once the last known GPS location is flagged as mock.
 */
package com.tornemex.wshejob

import android.location.Location
import android.location.LocationManager
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.PromiseImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MockLocationModuleTest {
    @Test
    fun resolvesWhetherTheLastGpsFixIsMock() {
        val app = RuntimeEnvironment.getApplication()
        val module = MockLocationPackage().createNativeModules(BridgeReactContext(app))[0] as MockLocationModule
        val answers = mutableListOf<Any?>()
        // Each call passes a fresh promise whose resolve callback appends its first argument, so
        // answers records results in call order; reject is null.
        val ask = { module.isMockLocationEnabled(PromiseImpl(Callback { answers.add(it[0]) }, null)) }
        ask()
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setLastKnownLocation("gps", Location("gps").apply { isMock = true })
        ask()
        assertEquals(listOf(false, true), answers)
    }
}
