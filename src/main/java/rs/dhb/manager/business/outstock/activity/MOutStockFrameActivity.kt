/*
 * A base activity whose mContext getter returns the activity itself.
 */
package rs.dhb.manager.business.outstock.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

open class MOutStockFrameActivity : AppCompatActivity() {
    val mContext: Context
        get() = this
}
