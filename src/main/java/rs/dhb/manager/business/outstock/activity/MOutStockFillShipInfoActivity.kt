/*
 * Shows a form for adding or editing one shipment's delivery info (date, logistics company,
 * tracking number, remark) and submits it. The caller picks the mode through the companion
 * factories: a ShipInfoModel means edit, while an order id and ship id mean a new record. onCreate
 * builds one shipInfoRequest, every widget listener writes into it as the user types or picks, and
 * submitData sends it to the update or add endpoint. On success the activity returns the model to
 * the caller and posts refresh events. The back key or the title-bar back button returns a
 * cancelled result.
 */
package rs.dhb.manager.business.outstock.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.hjq.shape.view.ShapeButton
import com.lxj.xpopup.XPopup
import com.rs.dhb.R
import com.rs.dhb.goods.activity.HwScanQRCodeActivity
import com.rs.dhb.tools.okhttp.ErrorHandler
import com.rs.dhb.tools.okhttp.bindLifecycle
import com.rs.dhb.tools.okhttp.request.ShipInfoModel
import com.rs.dhb.tools.okhttp.response.OutStockDetailRecordList
import com.rs.dhb.view.DHBLimitEditText
import com.rsung.dhbplugin.date.DateFormatter
import com.rsung.dhbplugin.view.ProgressDialog
import network.api.manager.business.outstock.data.repository.OutStockRepository
import org.greenrobot.eventbus.EventBus
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.view.DHBTitleBar
import rs.dhb.manager.view.DialogHelper
import rs.dhb.manager.view.EmptyTextWatcher
import rs.dhb.manager.view.popup.DHBDatetimeSelectPopup
import java.util.Date

class MOutStockFillShipInfoActivity : MOutStockFrameActivity() {
    /**
     * Order and ship ids from the intent, used only to seed a new request; createIntentWithModel
     * passes neither, so both are null in edit mode.
     */
    var ordersId: String? = null
    var shipsId: String? = null

    /**
     * Non-null only in edit mode; submitData checks it to choose update over add.
     */
    private var shipInfoBefore: ShipInfoModel? = null
    private var logisticsList: ArrayList<OutStockDetailRecordList.Logistics>? = null
    /**
     * The single model that all field listeners write into and that submitData sends.
     */
    private var shipInfoRequest = ShipInfoModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fill_ship_info)
        shipInfoBefore = intent.extras?.getSerializable("shipInfoModel") as ShipInfoModel?
        ordersId = intent.extras?.getString("orderId")
        shipsId = intent.extras?.getString("shipId")
        // The factories store the list as an ArrayList extra, hence the unchecked cast; it is null
        // when the caller passed no list.
        @Suppress("UNCHECKED_CAST")
        logisticsList = intent.extras?.getSerializable("logisticsList") as java.util.ArrayList<OutStockDetailRecordList.Logistics>?

        shipInfoBefore?.let { shipInfoRequest = it } ?: run {
            shipInfoRequest.apply {
                orders_id = ordersId
                ships_id = shipsId
            }
        }
        // Defaults the date to today in DateFormatter's format; the date popup relies on this
        // because it reads ships_date with !!.
        shipInfoRequest.run {
            if (this.ships_date == null) {
                this.ships_date = DateFormatter.getDateFormat().format(Date())
            }
        }

        initView()
    }

    /// 返回键退出时
    override fun onBackPressed() {
        super.onBackPressed()
        setBackResult(false)
    }

    private fun initView() {
        findViewById<DHBTitleBar>(R.id.titleBar).let {
            it.setBackButtonClickListener { setBackResult(false) }
        }

        findViewById<TextView>(R.id.tvShipDate).let { textView ->
            textView.text = shipInfoRequest.ships_date
            // 点击弹窗
            val onClick = View.OnClickListener {
                val popup = DHBDatetimeSelectPopup(this, shipInfoRequest.ships_date!!) { time ->
                    textView.text = time
                    shipInfoRequest.ships_date = time
                }
                XPopup.Builder(mContext).asCustom(popup).show()
            }
            textView.setOnClickListener(onClick)
            findViewById<ImageView>(R.id.ivShipDate).setOnClickListener(onClick)
        }

        // The label shows the company whose id matches the request's logistics_id, or stays empty
        // if none matches or the list is null; the same lookup preselects the row in the popup.
        findViewById<TextView>(R.id.tvLogisticsCompany).let { textView ->
            textView.text = logisticsList?.find { it.logistics_id == shipInfoRequest.logistics_id }?.logistics_name
            // 点击弹窗
            val onClick = View.OnClickListener {
                val popup = LogisticsListPopup(
                    mContext,
                    logisticsList, logisticsList?.find { it.logistics_id == shipInfoRequest.logistics_id }
                ) { _, logistics ->
                    textView.text = logistics.logistics_name
                    shipInfoRequest.logistics_id = logistics.logistics_id
                }
                popup.showPopup()
            }
            textView.setOnClickListener(onClick)
            findViewById<ImageView>(R.id.ivLogisticsCompany).setOnClickListener(onClick)
        }

        // Typing writes the tracking number into the request. The scan launcher is registered
        // here, during onCreate, because the Activity Result API requires registration before the
        // activity starts.
        findViewById<EditText>(R.id.etExpressNumber).let { editText ->
            editText.setText(shipInfoRequest.express_num)
            editText.addTextChangedListener(object : EmptyTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    shipInfoRequest.express_num = s.toString()
                }
            })
            // 扫描二维码
            val scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == AppCompatActivity.RESULT_OK) {
                    if (null != result.data) {
                        result.data?.extras?.getBundle("")?.getString("erweima")?.let {
                            // Only results with the QR_CODE: prefix are used, and the text between
                            // the first and second colon becomes the number, so QR_CODE:SF123
                            // gives SF123. Setting the text fires the watcher, so express_num
                            // updates too.
                            if (it.startsWith("QR_CODE:")) {
                                val list = it.split(":")
                                editText.setText(list[1])
                            }
                        }
                    }
                }
            }
            findViewById<ImageView>(R.id.ivExpressNumber).setOnClickListener {
                HwScanQRCodeActivity.startForResult(this, "", scanLauncher)
            }
        }

        findViewById<DHBLimitEditText>(R.id.etRemark).let {
            it.setText(shipInfoRequest.remark)
            it.addTextChangedListener(object : EmptyTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    shipInfoRequest.remark = s.toString()
                }
            })
        }

        // 保存
        findViewById<ShapeButton>(R.id.btnSubmit).setOnClickListener { submitData() }
    }

    /// 提交数据
    private fun submitData() {
        // Blocks the screen while the request runs; the dialog is dismissed on both success and
        // failure.
        ProgressDialog.show(this, "")
        (
                if (this.shipInfoBefore != null) {
                    OutStockRepository.getInstance().updateShipInfo(this.shipInfoRequest)
                } else {
                    OutStockRepository.getInstance().addShipInfo(this.shipInfoRequest)
                }
        )
            .bindLifecycle(this).subscribe(
                {
                    ProgressDialog.dismiss()
                    // The result is returned and the screen closed only from the tip's callback,
                    // while the refresh events below are posted right away so the list and detail
                    // pages reload.
                    DialogHelper.showTip(this, "") {
                        this.setBackResult(true)
                    }
                    EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockList))
                    EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockDetail))
                },
                {
                    ProgressDialog.dismiss()
                    ErrorHandler.handle(it)
                }
            )

    }

    /// 设置返回值参数
    private fun setBackResult(success: Boolean) {
        // On success the model goes back under the same shipInfoModel key that the factories use;
        // both branches close the screen.
        if (success) {
            val data = Intent()
            data.putExtra("shipInfoModel", shipInfoRequest)
            this.setResult(AppCompatActivity.RESULT_OK, data)
        } else {
            this.setResult(AppCompatActivity.RESULT_CANCELED)
        }
        this.finish()
    }

    companion object {
        /**
         * Starts a new record: the ids seed the request and no model is passed, so submitting
         * calls addShipInfo.
         */
        fun createIntent(
            context: Context,
            orderId: String,
            shipId: String,
            logisticsList: List<OutStockDetailRecordList.Logistics>?
        ): Intent {
            val intent = Intent(context, MOutStockFillShipInfoActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("shipId", shipId)
            // Copied into an ArrayList so it can be stored as a Serializable extra; when the list
            // is null it is left out, and onCreate then reads null.
            logisticsList?.apply {
                intent.putExtra("logisticsList", ArrayList(this))
            }
            return intent
        }

        /**
         * Starts edit mode, with the ids taken from the model itself. A null model leaves
         * shipInfoBefore null, so the screen behaves as a new record with no ids.
         */
        fun createIntentWithModel(
            context: Context,
            shipInfoModel: ShipInfoModel?,
            logisticsList: List<OutStockDetailRecordList.Logistics>?
        ): Intent {
            val intent = Intent(context, MOutStockFillShipInfoActivity::class.java)
            intent.putExtra("shipInfoModel", shipInfoModel)
            logisticsList?.apply {
                intent.putExtra("logisticsList", ArrayList(this))
            }
            return intent
        }
    }
}
