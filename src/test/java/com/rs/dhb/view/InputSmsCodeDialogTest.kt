/*
 * Tests the SMS code dialog in a Robolectric host that records NetworkCallBack replies. The dialog
 * must show the payment's amount and type, stay undraggable, and fill its boxes from the keypad.
 * It must then report the server's answer to the host and close. It also must close cleanly from
 * its icon and after recreation. Each test gets its own local API server from ServerTest.
 */
package com.rs.dhb.view

import android.view.ViewGroup
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.rs.dhb.R
import com.rs.dhb.base.app.App
import com.rs.dhb.pay.model.PayMethodsResult
import com.rsung.dhbplugin.net.NetworkCallBack
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import server.ServerTest

/**
 * Acts as the dialog's caller and stores each reply as text, so tests compare them in order.
 */
class PayActivity : AppCompatActivity(), NetworkCallBack {
    val replies = mutableListOf<String>()
    override fun networkSuccess(taskId: Int, data: Any?) { replies += "success $taskId $data" }
    override fun networkFailure(taskId: Int, data: Any?) { replies += "failure $taskId $data" }
}

@RunWith(RobolectricTestRunner::class)
class InputSmsCodeDialogTest : ServerTest() {
    private val host = Robolectric.setupActivity(PayActivity::class.java)
    /**
     * Trans id T1 is what the server echoes back in its error message.
     */
    private val dialog = InputSmsCodeDialog.show(host.supportFragmentManager, "T1", PayMethodsResult.PayMethods("¥9", "中金", "ic_pay"), host)
    /**
     * The view is lazy, so the main looper runs the pending fragment transaction only when a test
     * first touches it.
     */
    private val view by lazy { idleMainLooper(); dialog.requireView() }

    private fun ViewGroup.kids() = (0 until childCount).map(::getChildAt)

    /**
     * Clicks keypad buttons by label; first throws if no button has that text.
     */
    private fun press(vararg keys: String) = keys.forEach { key ->
        view.findViewById<ViewGroup>(R.id.keyBoardView).kids().first { (it as Button).text == key }.performClick()
    }

    @Test
    fun typedCodeIsConfirmedAndTheAnswerReachesTheCaller() {
        assertEquals("¥9 中金", "${view.findViewById<TextView>(R.id.tvPay).text} ${view.findViewById<TextView>(R.id.tvPayType).text}")
        assertFalse(BottomSheetBehavior.from(dialog.dialog!!.findViewById<ViewGroup>(R.id.design_bottom_sheet)).isDraggable)
        // The server rejects an empty skey as missing, so the session key must be set before the
        // code completes.
        App.sKey = "K1"
        // The trace is: 1 gives "1", the dot is ignored, 2 gives "12", delete gives "1", then 3
        // and 4 give "134".
        press("1", ".", "2", "删除", "3", "4")
        idleMainLooper()
        assertEquals("134", view.findViewById<ViewGroup>(R.id.recySmsCode).kids().joinToString("") { (it as TextView).text })
        // More digits and a delete follow; whatever they trigger, the host must end with exactly
        // one reply.
        press("5", "6", "7", "删除", "8")
        waitUntil { host.replies.isNotEmpty() }
        // waitUntil returns at the first reply; the pause gives any second request time to arrive
        // before the list is checked.
        Thread.sleep(400)
        idleMainLooper()
        // The server answers 402 whenever all fields are present, so this failure, with task id
        // 2082, is the expected outcome.
        assertEquals(listOf("failure 2082 交易T1未支付"), host.replies)
        // A failed confirm must still close the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun closeIconDismissesAndTellsTheListener() {
        var dismissed = 0
        var error: Throwable? = null
        // Errors that no subscriber handles, such as a result arriving after the dialog is gone,
        // would land here.
        RxJavaPlugins.setErrorHandler { error = it }
        press("1", "2", "3", "4", "5")
        // The listener is set after typing; the close must call it exactly once.
        dialog.mOnDismissListener = android.content.DialogInterface.OnDismissListener { dismissed++ }
        view.findViewById<ImageView>(R.id.ivClose).performClick()
        idleMainLooper()
        assertEquals(1, dismissed)
        assertFalse(dialog.isAdded)
        // The pause lets any late network result arrive. The handler is reset before the
        // assertion, so a failure here doesn't leak into other tests.
        Thread.sleep(400)
        idleMainLooper()
        RxJavaPlugins.reset()
        assertNull(error)
    }

    @Test
    fun restoredDialogClosesInsteadOfCrashing() {
        // Recreation restores the dialog fragment from saved state, and it must then close without
        // throwing.
        host.recreate()
        idleMainLooper()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
