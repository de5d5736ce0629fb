/*
 * Tapping the dialog's vip_root layout dismisses it and then reports action 0 with that view to
 * clickListener.
 */
package com.beldanex.league.main.dialog

import app.main.core.listener.ActionListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.beldanex.league.R

class ReceiveVIP: BaseDialogFragment() {

    /**
     * Set by the caller before showing; it gets the vip_root view and 0.
     */
    var clickListener: ActionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_receive_vip, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isReceive = arguments?.getBoolean("is_receive")
        val rootView = requireView().findViewById<LinearLayout?>(R.id.vip_root)
        rootView?.setOnClickListener {
            dismissDialog()
            clickListener?.onAction(requireView().findViewById<LinearLayout>(R.id.vip_root), 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
