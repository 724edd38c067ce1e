/*
 * Checks the binding for single_withdraw_history under Robolectric. inflate must wire each field
 * to the view with the matching id. bind, given a tree that lacks a required view, must fail and
 * name that view.
 */
package com.belmerio.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belmerio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SingleWithdrawHistoryBindingTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun inflateBindsTheCardAndItsSevenViews() {
        val binding = SingleWithdrawHistoryBinding.inflate(inflater)
        val root = binding.root
        // fulllayoutclick is checked as a direct child of the root, not by id.
        assertSame(root, binding.fulllayoutclick.parent)
        assertSame(root.findViewById(R.id.withdraw_payment_date), binding.withdrawPaymentDate)
        assertSame(root.findViewById(R.id.withdraw_payment_method), binding.withdrawPaymentMethod)
        assertSame(root.findViewById(R.id.withdraw_payment_remark), binding.withdrawPaymentRemark)
        assertSame(root.findViewById(R.id.withdraw_payment_status), binding.withdrawPaymentStatus)
        assertSame(root.findViewById(R.id.withdraw_request_amt), binding.withdrawRequestAmt)
        assertSame(root.findViewById(R.id.withdraw_request_no), binding.withdrawRequestNo)
    }

    @Test
    fun bindNamesTheFirstMissingView() {
        // A null parent gives a detached tree, which bind accepts as it stands.
        val root = inflater.inflate(R.layout.single_withdraw_history, null)
        val remark = root.findViewById<android.view.View>(R.id.withdraw_payment_remark)
        (remark.parent as ViewGroup).removeView(remark)
        // try as an expression yields null when bind succeeds, so the assertion then fails by
        // comparing the message with null.
        val error = try {
            SingleWithdrawHistoryBinding.bind(root)
            null
        } catch (e: NullPointerException) {
            e
        }
        assertEquals("Missing required view with ID: com.belmerio:id/withdraw_payment_remark", error?.message)
    }
}
