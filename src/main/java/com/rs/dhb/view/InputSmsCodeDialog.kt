/*
 * Shows a bottom-sheet dialog where the user types a five-digit SMS code to confirm a payment
 * transaction. A custom keyboard types into a hidden EditText that is limited to five characters
 * and drops ".". A text watcher copies the digits into itemList, padded with -1, and
 * SmsCodeAdapter draws that list in a horizontal RecyclerView. Once the text reaches five
 * characters, a 300 ms RxJava timer calls payTransConfirm, which posts the code, transId and
 * session key through RSungNet. The timer is disposed when the view is destroyed, and dismissal is
 * passed on to mOnDismissListener.
 */
package com.rs.dhb.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rs.dhb.R
import com.rs.dhb.base.adapter.SmsCodeAdapter
import com.rs.dhb.base.app.App
import com.rs.dhb.config.C
import com.rs.dhb.pay.model.PayMethodsResult
import com.rs.dhb.tools.net.RSungNet
import com.rs.dhb.utils.DrawableHelper
import com.rsung.dhbplugin.json.JsonHelper
import com.rsung.dhbplugin.keyboard.DHBDialogKeyBoardView
import com.rsung.dhbplugin.net.NetworkCallBack
import com.rsung.dhbplugin.view.ProgressDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * 新版支付-输入短信验证码dialog
 */
class InputSmsCodeDialog(
    private val transId: String = "", private var payMethod: PayMethodsResult.PayMethods = PayMethodsResult.PayMethods(),
    private var callback: NetworkCallBack? = null
) : BottomSheetDialogFragment() {
    /**
     * Holds five slots, one per code digit, where -1 marks an empty slot. The watcher clears and
     * refills this same list and then notifies the adapter it was given to, so the list must not
     * be reassigned.
     */
    val itemList = mutableListOf(-1,-1,-1,-1,-1)
    var etInputPlaceHolder:EditText?=null
    var adapter:SmsCodeAdapter?=null
    companion object {
        @JvmStatic
        fun show(
            fm: FragmentManager,
            transId: String, payMethod: PayMethodsResult.PayMethods,
            callback: NetworkCallBack
        ): InputSmsCodeDialog {
            // The transaction data goes in through the constructor rather than a Bundle, so an
            // instance recreated by the system lacks it; onCreate dismisses in that case.
            val dialog = InputSmsCodeDialog(transId, payMethod, callback)
            dialog.show(fm, InputSmsCodeDialog::class.java.simpleName)
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, or the custom
        // bottom-sheet theme is not applied.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Restored without its transaction and caller, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The design_bottom_sheet container is looked up when the dialog shows, once its content
        // view is in place.
        dialog.setOnShowListener {
            disableDragging(dialog, it)
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super.onDismiss, so the outside listener hears of it once the fragment's own
        // dismissal work has run.
        notifyDismissListener(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.dialog_input_sms_code, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(this::onCloseClick)
        val recySmsCode = view.findViewById<RecyclerView>(R.id.recySmsCode)
        etInputPlaceHolder = view.findViewById<EditText>(R.id.etInputPlaceHolder)
        val keyBoardView = view.findViewById<DHBDialogKeyBoardView>(com.rs.qiaoyp.com.R.id.keyBoardView)
        val tvPay = view.findViewById<TextView>(R.id.tvPay)
        val ivPayType = view.findViewById<ImageView>(R.id.ivPayType)
        val tvPayType = view.findViewById<TextView>(R.id.tvPayType)
        tvPay.text = payMethod.shouldPay
        tvPayType.text = payMethod.paytype
        ivPayType.setImageDrawable(DrawableHelper.getInstance().getDrawable(context, payMethod.imgIcon))

        keyBoardView.attachEditText(etInputPlaceHolder)
        keyBoardView.setupEditText(etInputPlaceHolder)
        // Filters run in array order: at most five characters are kept, and an inserted "." is
        // dropped.
        val lengthFilter = InputFilter.LengthFilter(5)
        val decimalPointFilter = InputFilter { source, start, end, dest, dstart, dend ->
            filterDecimalPoint(source, start, end, dest, dstart, dend)
        }
        etInputPlaceHolder!!.filters = arrayOf(lengthFilter, decimalPointFilter)
        etInputPlaceHolder!!.addTextChangedListener(object : TextWatcher{
            @SuppressLint("NotifyDataSetChanged")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //短信验证码
                itemList.clear()
                // Characters that are not digits are skipped. For example, "12a" gives [1, 2],
                // which is then padded to [1, 2, -1, -1, -1]. The length filter keeps the list
                // from ever growing past five.
                s.toString().toCharArray().toList().forEach {
                    if (Character.isDigit(it)) itemList.add(it.digitToInt())
                }
                if (itemList.size<5){
                    itemList.addAll(List<Int>(5-itemList.size){
                        -1
                    })
                }
                adapter?.notifyDataSetChanged()
                // This checks the raw character count of s, not how many digits landed in
                // itemList.
                if (s!!.length==5){
                    // Any pending timer is cancelled first. If the last digit is deleted and
                    // retyped within 300 ms, only one confirm fires, counted from the latest edit.
                    disposable?.let {
                        if (!it.isDisposed){
                            it.dispose()
                        }
                    }
                    //延迟后调用支付confirm接口
                    disposable = Observable.timer(300,TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe{
                        payTransConfirm()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        //设置适配器
        val layoutManager = object : LinearLayoutManager(context) {
            // Turning off horizontal scrolling keeps the five slots fixed in place.
            override fun canScrollHorizontally(): Boolean = false
        }
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recySmsCode.layoutManager = layoutManager
        adapter = SmsCodeAdapter(requireContext(),itemList)
        recySmsCode.adapter = adapter
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun filterDecimalPoint(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Returning "" discards the insertion only when it is exactly "."; returning null accepts
        // the source unchanged. Pasted text such as "1.2" is not equal to "." and so passes this
        // filter.
        if (source!=null && source == ".")return ""
        return null
    }
    //按下不可拖动
    private fun disableDragging(bottomSheetDialog: BottomSheetDialog, dialog: DialogInterface) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // With dragging off, the sheet cannot be pulled down to close it, so it closes only
            // through ivClose or a dismiss call.
            behavior.isDraggable = false
        }
    }
    var mOnDismissListener: DialogInterface.OnDismissListener?=null
    //通知外部监听dialog已关闭
    private fun notifyDismissListener(it: DialogInterface?) {
        // The listener is a public field that the caller may set after show(); if it is null,
        // nothing is notified.
        mOnDismissListener?.onDismiss(it)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops a pending timer from calling payTransConfirm, and with it
        // requireActivity, after the view is gone.
        disposable?.dispose()
    }

    private var disposable: Disposable? = null

    fun payTransConfirm(){
        ProgressDialog.show(requireActivity(), getString(R.string.jiazaizhong_kh6))
        val url: String = C.BaseUrl
        val skey = App.sKey
        val mapVal: MutableMap<String, String> = HashMap()
        mapVal["skey"] = skey
        mapVal["trans_id"] = transId
        // Reads the field's current text, which holds five characters when the timer triggers this
        // call.
        mapVal["sms_code"] = etInputPlaceHolder?.text.toString()
        val map: HashMap<String, String> = HashMap()
        map["c"] = "ZhongjinPayApi"
        map["a"] = "payTransConfirm"
        // The skey, trans_id and sms_code values are sent as one JSON string under "val", while
        // "c" and "a" name the API class and action.
        map["val"] = JsonHelper.toJson(mapVal)
        // The post is sent only when callback is an Activity or a Fragment. Any other type, or
        // null, sends nothing.
        if (callback is Activity) {
            RSungNet.doPostWithHandleError(callback as Activity?, url, 2082, map)
        } else if (callback is Fragment) {
            RSungNet.doPostWithHandleError(callback as Fragment?, url, 2082, map)
        }
    }
}
