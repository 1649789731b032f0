// Stand-in for the Xsolla payments library (not served here), a billing service: its pay station
// answers unpaid (CANCELLED) unless a test's own call sets stationStatus.
package com.xsolla.android.payments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.xsolla.android.payments.data.AccessToken

class XPayments private constructor() {

    enum class Status { COMPLETED, CANCELLED, UNKNOWN }

    data class Result(val status: Status, val token: String?) {
        companion object {
            @JvmStatic
            fun fromResultIntent(intent: Intent): Result {
                val status = intent.getStringExtra(EXTRA_STATUS)?.let { Status.valueOf(it) } ?: Status.UNKNOWN
                return Result(status, intent.getStringExtra(EXTRA_TOKEN))
            }
        }
    }

    class IntentBuilder internal constructor(private val context: Context) {
        private var accessToken: AccessToken? = null
        private var sandbox = false

        fun accessToken(accessToken: AccessToken) = apply { this.accessToken = accessToken }

        fun isSandbox(sandbox: Boolean) = apply { this.sandbox = sandbox }

        /**
         * The sandbox flag is written into the intent, but PayStationActivity never reads it, so
         * sandbox and live requests get the same answer; the real library uses the flag to open
         * its test pay station.
         */
        fun build(): Intent = Intent(context, PayStationActivity::class.java)
            .putExtra(EXTRA_TOKEN, accessToken?.token)
            .putExtra(EXTRA_SANDBOX, sandbox)
    }

    /**
     * The pay station: answers with stationStatus at once.
     */
    class PayStationActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setResult(RESULT_OK, Intent()
                .putExtra(EXTRA_STATUS, stationStatus.name)
                .putExtra(EXTRA_TOKEN, intent.getStringExtra(EXTRA_TOKEN)))
            finish()
        }
    }

    companion object {
        private const val EXTRA_STATUS = "xsolla_status"
        private const val EXTRA_TOKEN = "xsolla_token"
        private const val EXTRA_SANDBOX = "xsolla_sandbox"

        /** What the pay station answers; unpaid unless a test sets it. */
        @JvmStatic
        var stationStatus: Status = Status.CANCELLED

        @JvmStatic
        fun createIntentBuilder(context: Context) = IntentBuilder(context)
    }
}
