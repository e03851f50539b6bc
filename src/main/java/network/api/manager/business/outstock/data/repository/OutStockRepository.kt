/*
 * Saves ship info by posting a form to C.BaseUrl with fields c, a and val, where val holds the
 * model as JSON. Each Observable sends nothing until it is subscribed. It then runs the blocking
 * post on the io scheduler and emits the raw reply or the server's error message.
 */
package network.api.manager.business.outstock.data.repository

import com.rs.dhb.config.C
import com.rs.dhb.tools.net.RSungNet
import com.rs.dhb.tools.okhttp.request.ShipInfoModel
import com.rsung.dhbplugin.json.JsonHelper
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object OutStockRepository {
    fun getInstance() = this

    fun addShipInfo(model: ShipInfoModel) = post("addShipInfo", model)

    fun updateShipInfo(model: ShipInfoModel) = post("updateShipInfo", model)

    private fun post(action: String, model: ShipInfoModel): Observable<String> = Observable.fromCallable {
        RSungNet.post(C.BaseUrl, mapOf("c" to "ManagerOutStock", "a" to action, "val" to JsonHelper.toJson(model)))
    }.subscribeOn(Schedulers.io())
}
