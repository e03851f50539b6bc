/*
 * Relays a scan between a caller and an external scanner app. It starts the scan only on first
 * creation and joins a successful reply's format and code into one string. It always finishes, so
 * a cancelled scan leaves the caller with no data.
 */
package com.rs.dhb.goods.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

// Asks the device's scanner app for a code; replies "erweima" = "FORMAT:CODE" in the bundle "".
class HwScanQRCodeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, before the activity starts, as the Activity Result API
        // requires, so the callback still receives a result after recreation.
        val scan = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                // A missing extra prints as "null", so a reply with no format gives "null:CODE".
                val code = "${it.data?.getStringExtra("SCAN_RESULT_FORMAT")}:${it.data?.getStringExtra("SCAN_RESULT")}"
                setResult(RESULT_OK, Intent().putExtra("", Bundle().apply { putString("erweima", code) }))
            }
            // On cancel no result is set, so the caller gets RESULT_CANCELED and no Intent.
            finish()
        }
        // After a restore the scan is already pending and its result comes back to the callback,
        // so launching again would open a second scanner.
        if (savedInstanceState == null) {
            scan.launch(Intent("com.google.zxing.client.android.SCAN").putExtra("PROMPT_MESSAGE", intent.getStringExtra("title")))
        }
    }

    companion object {
        fun startForResult(activity: Activity, title: String, launcher: ActivityResultLauncher<Intent>) =
            launcher.launch(Intent(activity, HwScanQRCodeActivity::class.java).putExtra("title", title))
    }
}
