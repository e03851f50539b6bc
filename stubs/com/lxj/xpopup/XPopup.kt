// Stand-in for the XPopup library (com.lxj.xpopup), which no reachable registry serves: only the calls this project makes.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView

class XPopup {
    class Builder(context: Context) {
        fun asCustom(popup: BasePopupView) = popup
    }
}
