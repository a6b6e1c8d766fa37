/*
 * Reports to JavaScript, through the React Native bridge, whether the device's location looks
 * mocked, answering via a promise. The bridge method hands off to a private helper that picks a
 * check by API level: a system setting on older releases, or the mock flag of the last cached GPS
 * fix on newer ones.
 */
package com.tornemex.wshejob

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class MockLocationModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(
    reactContext
) {
    /**
     * React Native registers the module under this name, so JavaScript looks it up by it.
     */
    override fun getName(): String {
        return "MockLocationModule"
    }

    @ReactMethod
    fun isMockLocationEnabled(promise: Promise) {
        try {
            promise.resolve(isMockLocationEnabled(reactApplicationContext))
        } catch (e: Exception) {
            // Any exception escaping the helper turns into a rejection with code "ERROR".
            promise.reject("ERROR", e.message)
        }
    }

    private fun isMockLocationEnabled(context: Context): Boolean {
        var isAllowMockLocation = false
        // Before API 23 the global setting is read, and any value other than "0" counts as enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isAllowMockLocation = !Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ALLOW_MOCK_LOCATION
            ).equals("0")
        } else {
            try {
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // A cached fix is read rather than a fresh one, so with no stored GPS fix the
                // result stays false.
                val testLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (testLocation != null) {
                    isAllowMockLocation = testLocation.isFromMockProvider
                }
            } catch (e: Exception) {
                // Exceptions here are only logged, so the helper returns false and the promise
                // resolves rather than rejects.
                e.printStackTrace()
            }
        }
        return isAllowMockLocation
    }
}
