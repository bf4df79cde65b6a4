/*
 * Callback contract for reporting a resolved address or a failed lookup.
 */
package com.mirabex.core.common

import android.location.Address

interface SAddressListener {
    fun getAddressFailure()
    fun getAddressSuccess(address: Address)
}
