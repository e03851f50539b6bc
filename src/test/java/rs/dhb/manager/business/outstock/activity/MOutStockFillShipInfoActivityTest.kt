/*
 * Drives the fill-ship-info screen in Robolectric against ServerTest's local server. New and
 * edited shipments are filled through the date popup, the company list and the scanner relay. They
 * are saved after a confirm dialog and returned to the caller as a ShipInfoModel. A server error
 * keeps the screen open, and both back paths cancel. The test object itself subscribes to EventBus
 * to record refresh events.
 */
package rs.dhb.manager.business.outstock.activity

import android.app.Activity
import android.content.Intent
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import com.rs.dhb.R
import com.rs.dhb.goods.activity.HwScanQRCodeActivity
import com.rs.dhb.tools.okhttp.request.ShipInfoModel
import com.rs.dhb.tools.okhttp.response.OutStockDetailRecordList.Logistics
import network.api.manager.business.outstock.data.repository.OutStockRepository
import org.greenrobot.eventbus.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import server.ServerTest

@RunWith(RobolectricTestRunner::class)
class MOutStockFillShipInfoActivityTest : ServerTest() {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The company at index 1 has id 2, and the saved model must carry the id, not the index.
     */
    private val companies = listOf(Logistics("1", "顺丰"), Logistics("2", "圆通"))
    /**
     * Pages received, in order, while the test is registered with EventBus.
     */
    private val events = mutableListOf<PageRefreshEvent.Page>()
    private lateinit var activity: Activity

    /**
     * EventBus calls this on the posting thread by default.
     */
    @Subscribe
    fun onRefresh(event: PageRefreshEvent) { events += event.page }

    /**
     * setup() runs create, start and resume, so the screen is ready for clicks.
     */
    private fun open(intent: Intent) { activity = Robolectric.buildActivity(MOutStockFillShipInfoActivity::class.java, intent).setup().get() }
    /**
     * Looks in the activity first, then in the newest dialog, where the popups and the confirm
     * dialog put their views.
     */
    private fun <T : View> find(id: Int): T = activity.findViewById(id) ?: ShadowDialog.getLatestDialog().findViewById(id)
    private fun click(id: Int) = find<View>(id).performClick()
    /**
     * Date, company name and express number joined by spaces, for example "2026-02-01 <name> SF9".
     */
    private fun fields() = listOf(R.id.tvShipDate, R.id.tvLogisticsCompany, R.id.etExpressNumber).joinToString(" ") { find<TextView>(it).text }

    /**
     * The confirm dialog appears only after the server accepts the save, hence the wait. Accepting
     * it must finish the screen with RESULT_OK and the model in the result Intent.
     */
    private fun saveAndConfirm(): ShipInfoModel {
        click(R.id.btnSubmit)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        return shadowOf(activity).resultIntent.getSerializableExtra("shipInfoModel") as ShipInfoModel
    }

    @Test
    fun savesNewShipInfo() {
        // Registered only for this test, so only this test's refresh events are counted.
        EventBus.getDefault().register(this)
        // A new shipment for order O1, shipment S1; the date field starts at today's date.
        open(MOutStockFillShipInfoActivity.createIntent(context, "O1", "S1", companies))
        assertEquals(com.rsung.dhbplugin.date.DateFormatter.getDateFormat().format(java.util.Date()), find<TextView>(R.id.tvShipDate).text)
        // The date icon opens the date popup; picker month 0 is January, so confirming writes
        // 2026-01-05.
        click(R.id.ivShipDate)
        find<DatePicker>(R.id.datePicker).updateDate(2026, 0, 5)
        click(R.id.btnConfirm)
        // Tapping the company field opens the list; position 1 picks the company with id 2.
        click(R.id.tvLogisticsCompany)
        find<ListView>(R.id.listView).performItemClick(null, 1, 0)
        // The scan relay is played by hand. The screen's start intent builds the relay activity.
        // The relay's scanner request gets a QR result, and the relay's reply is fed back to the
        // screen.
        click(R.id.ivExpressNumber)
        val scanStart = shadowOf(activity).nextStartedActivityForResult
        val scanner = shadowOf(Robolectric.buildActivity(HwScanQRCodeActivity::class.java, scanStart.intent).setup().get())
        val code = Intent().putExtra("SCAN_RESULT", "YT2").putExtra("SCAN_RESULT_FORMAT", "QR_CODE")
        scanner.receiveResult(scanner.nextStartedActivityForResult.intent, Activity.RESULT_OK, code)
        // The relay returns "QR_CODE:YT2", yet the express field must show only YT2.
        shadowOf(activity).receiveResult(scanStart.intent, scanner.resultCode, scanner.resultIntent)
        find<EditText>(R.id.etRemark).setText("易碎")
        assertEquals("2026-01-05 圆通 YT2", fields())
        // Order and shipment ids come from the intent; logistics_id is the chosen company's id, 2.
        assertEquals("O1 S1 2026-01-05 2 YT2 易碎", saveAndConfirm().run { "$orders_id $ships_id $ships_date $logistics_id $express_num $remark" })
        // The save must post both refresh events, list first and then detail, in Page's declared
        // order.
        assertEquals(PageRefreshEvent.Page.values().toList(), events)
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun savesEditedShipInfo() {
        val model = ShipInfoModel().apply { orders_id = "O1"; ships_id = "S2"; ships_date = "2026-02-01"; logistics_id = "1"; express_num = "SF9" }
        // The shipment is created on the server first, because updateShipInfo answers 404 for an
        // unknown ships_id.
        OutStockRepository.getInstance().addShipInfo(model).blockingFirst()
        // Opened with a model, the screen must show its date, the name for logistics_id 1, and its
        // number.
        open(MOutStockFillShipInfoActivity.createIntentWithModel(context, model, companies))
        assertEquals("2026-02-01 顺丰 SF9", fields())
        click(R.id.ivLogisticsCompany)
        // The current company, id 1 at index 0, must be pre-checked.
        assertEquals(0, find<ListView>(R.id.listView).checkedItemPosition)
        find<EditText>(R.id.etExpressNumber).setText("SF10")
        // Only the express number changed, and the result must carry SF10.
        assertEquals("SF10", saveAndConfirm().express_num)
    }

    @Test
    fun errorReplyIsShownAndTheScreenStays() {
        // S9 was never saved. The expected toast is updateShipInfo's 404 message, so opening with
        // a model must take the update path.
        open(MOutStockFillShipInfoActivity.createIntentWithModel(context, ShipInfoModel().apply { ships_id = "S9"; ships_date = "2026-02-01" }, companies))
        click(R.id.btnSubmit)
        // The toast text is the server's msg, carried by RSungNet's exception.
        waitUntil { ShadowToast.getTextOfLatestToast() == "发货单S9不存在" }
        // After an error, neither a confirm dialog nor finishing may follow.
        assertFalse(ShadowDialog.getLatestDialog().isShowing || activity.isFinishing)
    }

    @Test
    fun backEndsTheScreenCancelled() {
        // Both the title bar's first child and system back must cancel; each run opens a fresh
        // activity.
        for (back in listOf({ find<ViewGroup>(R.id.titleBar).getChildAt(0).performClick() }, { activity.onBackPressed() })) {
            open(MOutStockFillShipInfoActivity.createIntent(context, "O1", "S1", companies))
            back()
            // RESULT_CANCELED is also the default when no result was set.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
            assertTrue(activity.isFinishing)
        }
    }
}
