/*
 * Resolves the device's position to a postal address and reports it through a shared
 * SAddressListener. getLocation checks that GPS or network location is on and gets location
 * permission if needed. It then uses the most accurate last known fix, or registers for updates
 * and geocodes the fixes they bring. Geocoding runs on a worker thread that posts its result to a
 * handler, which calls the listener on the handler's thread. The manager, listener and latest fix
 * live in singleton fields shared across calls, so isLocationProviderEnabled must set
 * locationManager before any other step reads it.
 */
package com.mirabex.core.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import com.mirabex.xx.permissions.OnPermission
import com.mirabex.xx.permissions.Permission
import com.mirabex.xx.permissions.XXPermissions
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

object SLocationUtils {
    private const val TAG = "SLocationUtils"
    private lateinit var locationManager: LocationManager
    /**
     * Each getLocation call overwrites this, so a lookup still in flight reports to the most
     * recent listener.
     */
    private lateinit var sAddressListener: SAddressListener
    private var location: Location? = null
    /** The application context that a fix from the updates is geocoded with. */
    private lateinit var updateContext: Context
    /**
     * Stores the newest fix and geocodes it, so a lookup that waited for updates gets its answer.
     */
    private val locationListener = LocationListener { loc ->
        SLog.d("SLocationUtils:locationListener onChanged = $loc")
        location = loc
        getAddress(updateContext)
    }

    @JvmStatic
    fun getLocation(activity: Activity, addressListener: SAddressListener) {
        sAddressListener = addressListener
        // Whether the location service is available
        if (!isLocationProviderEnabled(activity)) {
            SUtils.showToast(activity, "Location service is unavailable")
            openLocationSetting(activity)
            sAddressListener.getAddressFailure()
            return
        }
        // Below API M this condition is false, so older devices always go through the permission
        // request branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && XXPermissions.isHasPermission(activity, Permission.Group.LOCATION)
        ) {
            getLocation(activity)
        } else {
            activity.runOnUiThread {
                XXPermissions.with(activity)
                    .constantRequest(false)
                    .permission(Permission.Group.LOCATION)
                    .request(object : OnPermission {
                        override fun hasPermission(permissions: MutableList<String>?, all: Boolean) {
                            getLocation(activity)
                        }

                        override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                            // Failure is reported only when both coarse and fine location were
                            // denied; denying just one leaves the listener without any callback.
                            if (!denied.isNullOrEmpty()) {
                                if (denied.contains("android.permission.ACCESS_COARSE_LOCATION") && denied.contains("android.permission.ACCESS_FINE_LOCATION")) {
                                    SUtils.showToast(activity, "Permission not granted")
                                    sAddressListener.getAddressFailure()
                                }
                            }
                        }
                    })
            }
        }
    }

    private fun getLocation(context: Context) {
        location = getLastKnownLocation()
        if (location != null) {
            getAddress(context)
        } else {
            requestLocationUpdate(context)
        }
    }

    private fun requestLocationUpdate(context: Context) {
        SLog.d("SLocationUtils:requestLocationUpdate")
        val providers = locationManager.getProviders(true)
        // GPS is preferred over network; with neither enabled the lookup fails at once.
        val locationProvider = if (providers.contains(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER else if (providers.contains(LocationManager.NETWORK_PROVIDER)) LocationManager.NETWORK_PROVIDER else null
        if (locationProvider == null) {
            SUtils.showToast(context, "Location service is unavailable")
            sAddressListener.getAddressFailure()
            return
        }

        updateContext = context.applicationContext
        try {
            // Updates arrive at most every 5000 ms and only after at least 10 m of movement.
            locationManager.requestLocationUpdates(locationProvider, 5000, 10f, locationListener)
        } catch (se: SecurityException) {
            sAddressListener.getAddressFailure()
            return
        }
        // Reads the cached fix again right away; if it is still null, the listener geocodes the
        // first fix that the updates bring.
        location = getLastKnownLocation()
        if (location != null) {
            getAddress(context)
        }
    }

    private fun getLastKnownLocation(): Location? {
        // Access to the phone local position.
        SLog.d("SLocationUtils:getLastKnownLocation")
        val providers = locationManager.getProviders(true)
        var loc: Location? = null
        for (provider in providers) {
            try {
                val l = locationManager.getLastKnownLocation(provider)
                        ?: continue
                // Keep the most accurate known location.
                if (loc == null || l.accuracy < loc.accuracy) {
                    loc = l
                }
            } catch (se: SecurityException) {
            }
        }
        return loc
    }

    private fun getAddress(context: Context) {
        SLog.d("SLocationUtils:getAddress")
        // Geocoder can block on network I/O, so the lookup runs off the caller's thread.
        object : Thread() {
            override fun run() {
                val msg = Message()
                // This value must match the branch in MyHandler.handleMessage or the result is
                // dropped.
                msg.what = 1
                var address: Address? = null
                try {
                    val loc = location
                    if (loc != null) {
                        SLog.d("SLocationUtils:getAddress location info = $loc")
                        val geoCoder = Geocoder(context)
                        val addressList = geoCoder.getFromLocation(loc.latitude, loc.longitude, 1)
                        if (addressList != null) {
                            // An empty list makes this index throw; the catch below then leaves
                            // address null, which becomes a failure callback.
                            address = addressList[0]
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                msg.obj = address
                handler.sendMessage(msg)
            }
        }.start()
    }

    /**
     * Bound to the looper of whichever thread first touches SLocationUtils; that thread must have
     * a Looper or initialization throws.
     */
    private val handler: Handler = MyHandler(WeakReference(SLocationUtils))

    private class MyHandler(private val weakRef: WeakReference<SLocationUtils?>) : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val thisRef = weakRef.get()
            if (thisRef != null) {
                when (msg.what) {
                    1 -> {
                        SLog.d("SLocationUtils:address info = " + msg.obj)
                        if (msg.obj == null) {
                            sAddressListener.getAddressFailure()
                        } else {
                            sAddressListener.getAddressSuccess(msg.obj as Address)
                        }
                    }
                }
            }
        }
    }

    private fun isLocationProviderEnabled(context: Context): Boolean {
        try {
            // Caches the manager in the lateinit field that requestLocationUpdate,
            // getLastKnownLocation and stopLocation depend on.
            val locationManager: LocationManager? = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (locationManager != null) {
                this.locationManager = locationManager
                return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    private fun openLocationSetting(context: Context) {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    @JvmStatic
    fun stopLocation() {
        // Throws if called before any getLocation call has initialized locationManager.
        locationManager.removeUpdates(locationListener)
    }
}
