/*
 * Drives saveUserBankActivity from the launcher intent against BankServer. The class starts that
 * server once on BASE_URL, and it keeps saved details in memory across tests, so each test that
 * saves uses its own token. A test signs in by writing a token into the MySession preferences, may
 * seed details straight through RetrofitClient, and then opens the screen. settle pumps the main
 * looper until the load or save request is answered. The helpers pair values with fields by index,
 * and seed uses the same key order.
 */
package com.belmerio.transfer

import android.content.Context
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.belmerio.R
import com.belmerio.retrofit.RetrofitClient
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Runs the screen from the launcher intent, against the server stand-in on this machine. */
@RunWith(RobolectricTestRunner::class)
class saveUserBankActivityTest {
    companion object {
        /**
         * lateinit because startServer sets it; errorsShowTheirMessageAndLeaveFieldsEditable
         * replaces it after a restart, so stopServer stops whichever server is current.
         */
        lateinit var server: HttpServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = BankServer.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop(0)
    }

    /**
     * Order matters: fill, texts and seed pair values by index, so index 4 is phonepedetals and
     * phone_pay_number alike.
     */
    private val fields = intArrayOf(R.id.accountholdername, R.id.bankname, R.id.acnumber, R.id.Ifscdetals,
        R.id.phonepedetals, R.id.gpaydetals, R.id.paytmdetals)

    private fun signIn(token: String) {
        // commit writes synchronously, so the token is in place before the activity is created and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MySession", Context.MODE_PRIVATE)
            .edit().putString("session_userid", token).commit()
    }

    /**
     * Returns the controller before any lifecycle step, so a test can choose between full setup
     * and create alone.
     */
    private fun launch(): ActivityController<saveUserBankActivity> {
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(saveUserBankActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName))
    }

    /** Runs the main looper until the request in flight has been answered; touch is back then. */
    private fun settle(activity: saveUserBankActivity): saveUserBankActivity {
        val overlay = activity.findViewById<View>(R.id.accountprogressbar)
        // Ten-second cap: if the overlay is still visible then, the loop ends and the assertion
        // below fails instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        // do-while makes at least one pass, so callbacks that are already queued run even when the
        // overlay is gone.
        do {
            // The sleep gives the HTTP call on its background thread time to finish. idle then
            // runs the callback it posted through RetrofitClient's callbackExecutor.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (overlay.visibility == View.VISIBLE && System.currentTimeMillis() < end)
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        return activity
    }

    private fun open() = settle(launch().setup().get())

    private fun texts(activity: saveUserBankActivity) = fields.map { activity.findViewById<EditText>(it).text.toString() }

    /**
     * values needs an entry for each of the seven fields; with fewer, the array index throws.
     */
    private fun fill(activity: saveUserBankActivity, vararg values: String) =
        fields.forEachIndexed { i, id -> activity.findViewById<EditText>(id).setText(values[i]) }

    /**
     * Reads the Material snackbar that the save response shows, whether the save succeeded or
     * failed.
     */
    private fun save(activity: saveUserBankActivity): String {
        activity.findViewById<View>(R.id.savebt).performClick()
        settle(activity)
        val shown = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
        // Snackbars queue one at a time: let this one time out so that the next save shows its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return shown
    }

    /**
     * Editable means fields enabled, save shown and edit hidden; locked (false) requires the
     * reverse of all three.
     */
    private fun assertEditable(activity: saveUserBankActivity, editable: Boolean) {
        fields.forEach { assertEquals(editable, activity.findViewById<View>(it).isEnabled) }
        assertEquals(editable, activity.findViewById<View>(R.id.savebt).visibility == View.VISIBLE)
        assertEquals(editable, activity.findViewById<View>(R.id.editbutton).visibility == View.GONE)
    }

    private fun seed(token: String, vararg values: String) {
        val body = JsonObject()
        body.addProperty("unique_token", token)
        listOf("ac_holder_name", "bank_name", "ac_number", "ifsc_code", "phone_pay_number", "google_pay_number",
            "paytm_number").forEachIndexed { i, key -> body.addProperty(key, values[i]) }
        // execute runs synchronously on the test thread, so the details are stored before the
        // screen loads them.
        RetrofitClient.service.adduserbankdetails(body).execute()
    }

    @Test
    fun opensEditableAndEmptyForAUserWithNoDetails() {
        signIn("user-without-details")
        val activity = open()
        // The server has nothing under this token and answers an empty payment_details list, so
        // all seven fields stay empty.
        assertEquals(List(7) { "" }, texts(activity))
        assertEditable(activity, true)
    }

    @Test
    fun backButtonClosesTheScreen() {
        val activity = open()
        activity.findViewById<View>(R.id.newbackbtn).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun editUnlocksLockedFields() {
        signIn("user-to-edit")
        // Full bank details with a 9-digit account number open the screen locked.
        seed("user-to-edit", "Asha Rao", "State Bank", "123456789", "SBIN0001", "", "", "")
        val activity = open()
        assertEditable(activity, false)
        activity.findViewById<View>(R.id.editbutton).performClick()
        assertEditable(activity, true)
    }

    @Test
    fun saveChecksItsInputBeforeSending() {
        signIn("user-with-bad-input")
        val activity = open()
        // Holder, bank and IFSC without an account number count as incomplete bank details.
        fill(activity, "Asha Rao", "State Bank", "", "SBIN0001", "", "", "")
        activity.findViewById<View>(R.id.savebt).performClick()
        assertEquals("Please fill all bank details.", ShadowToast.getTextOfLatestToast())
        // The rejection also vibrates for 200 ms. The overlay stays gone, so no request was sent.
        assertEquals(200L, shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.accountprogressbar).visibility)

        // All seven empty: neither bank details nor any UPI id, which gives a different message.
        fill(activity, "", "", "", "", "", "", "")
        activity.findViewById<View>(R.id.savebt).performClick()
        assertEquals("Please enter either full bank details or at least one UPI detail.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.accountprogressbar).visibility)
    }

    @Test
    fun loadShowsSavedDetailsAndLocksByTheRule() {
        signIn("user-with-upi")
        seed("user-with-upi", "", "", "", "", "9000000001", "", "abc")
        // create only: the load request is still in flight, so the overlay shows and touch stays
        // blocked until settle.
        val activity = launch().create().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.accountprogressbar).visibility)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        settle(activity)
        // Only a phonepedetals number and a 3-character paytmdetals id are saved, and that alone
        // locks the screen.
        assertEquals(listOf("", "", "", "", "9000000001", "", "abc"), texts(activity))
        assertEditable(activity, false)

        // A 5-digit account number and 2-character UPI ids leave the fields editable.
        signIn("user-with-short-details")
        seed("user-with-short-details", "Asha Rao", "State Bank", "12345", "SBIN0001", "", "ab", "ab")
        val short = open()
        assertEquals(listOf("Asha Rao", "State Bank", "12345", "SBIN0001", "", "ab", "ab"), texts(short))
        assertEditable(short, true)
    }

    @Test
    fun saveSendsEachFieldAndLocks() {
        signIn("user-saving")
        val activity = open()
        val values = arrayOf("Asha Rao", "State Bank", "123456789", "SBIN0001", "9000000001", "9000000002", "9000000003")
        fill(activity, *values)
        assertEquals("Bank details saved.", save(activity))
        assertEditable(activity, false)
        // A second activity opened afresh reads back all seven values, so they went through the
        // server and not just the first screen.
        assertEquals(values.toList(), texts(open()))

        signIn("user-saving-upi")
        val upi = open()
        // One UPI id with no bank details is enough for the save to be accepted.
        fill(upi, "", "", "", "", "", "9000000002", "")
        assertEquals("Bank details saved.", save(upi))
        assertEquals(listOf("", "", "", "", "", "9000000002", ""), texts(open()))
    }

    @Test
    fun errorsShowTheirMessageAndLeaveFieldsEditable() {
        // Nobody signed in: the server answers status false.
        val refused = open()
        // The failed load shows its message as a toast, while a failed save shows the same text in
        // a snackbar.
        assertEquals("Please sign in first.", ShadowToast.getTextOfLatestToast())
        fill(refused, "", "", "", "", "9000000001", "", "")
        assertEquals("Please sign in first.", save(refused))
        assertEditable(refused, true)

        // With the server stopped the connection fails, and both load and save show the activity's
        // own connection message.
        server.stop(0)
        try {
            signIn("user-offline")
            val offline = open()
            assertEquals("Unable to connect to internet", ShadowToast.getTextOfLatestToast())
            fill(offline, "", "", "", "", "9000000001", "", "")
            assertEquals("Unable to connect to internet", save(offline))
            assertEditable(offline, true)
        } finally {
            // Restarts on the same port so later tests find a server. The saved map lives in
            // BankServer, so earlier details survive the restart.
            server = BankServer.start()
        }
    }
}
