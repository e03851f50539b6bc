/*
 * Wraps a view as a function that finds its llExpand child on each call.
 */
package rs.dhb.manager.view

import android.view.View
import com.rs.qiaoyp.com.R

private class ExpandViewProvider(private val view: View) : Function0<View?> {

    override fun invoke(): View? {
        // Yields null when no descendant has that id.
        return view.findViewById(R.id.llExpand)
    }
}
