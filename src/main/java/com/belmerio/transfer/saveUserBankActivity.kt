/*
 * Shows and edits a user's payout details (a bank account plus PhonePe, Google Pay and Paytm
 * entries), fetching them from the server when the screen opens and sending them back on save.
 * onCreate wires the back, save and edit controls, then starts loadUserBankDetails, whose callback
 * fills the seven fields and may lock them through inactive(). The edit control calls active() to
 * unlock the fields and show the save button, and a save the server accepts locks them again. Both
 * network calls send the session user id as unique_token and use myHideShowProgress to show a
 * spinner and block touches until their callback runs.
 */
package com.belmerio.transfer

import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import com.belmerio.AppDelegate
import com.belmerio.R
import com.belmerio.retrofit.AppKeyHolderClass
import com.belmerio.retrofit.RetrofitClient
import com.belmerio.session.MySession
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class saveUserBankActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; both requests read session_userid from it, so it must exist before
     * either is sent.
     */
    lateinit var session: MySession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        setContentView(R.layout.activity_account_detail)
        // Must stay above loadUserBankDetails, which reads session.session_userid; reading the
        // lateinit before this assignment throws UninitializedPropertyAccessException.
        session = MySession(this)

        // The back arrow calls onBackPressed and then finish on this activity.
        findViewById<ImageView>(R.id.newbackbtn).setOnClickListener { onBackPressed(); finish() }

        // Load the saved payment details from the server
        loadUserBankDetails()

        // All seven fields are read as raw text when save is tapped, with no trimming, so a field
        // holding only a space counts as filled.
        findViewById<AppCompatButton>(R.id.savebt).setOnClickListener {
            val accountname = findViewById<AppCompatEditText>(R.id.accountholdername).text.toString()
            val bankname = findViewById<AppCompatEditText>(R.id.bankname).text.toString()
            val acnumber = findViewById<AppCompatEditText>(R.id.acnumber).text.toString()
            val Ifscdetals = findViewById<AppCompatEditText>(R.id.Ifscdetals).text.toString()
            val phonepedetals = findViewById<AppCompatEditText>(R.id.phonepedetals).text.toString()
            val gpaydetals = findViewById<AppCompatEditText>(R.id.gpaydetals).text.toString()
            val paytmdetals = findViewById<AppCompatEditText>(R.id.paytmdetals).text.toString()

            // Bank details are not required when at least one UPI detail is given
            if(accountname.isNotEmpty()) {
                // Agar account holder naam hai, toh baaki fields bhi chahiye
                if(bankname.isNotEmpty() && acnumber.isNotEmpty() && Ifscdetals.isNotEmpty()) {
                    // Example: holder name, bank name, account number and IFSC all filled sends
                    // the save request; the UPI fields go along as typed, empty or not.
                    saveaccountdetails(bankname, accountname, acnumber, Ifscdetals, phonepedetals, gpaydetals, paytmdetals)
                } else {
                    // Vibration is used only for an incomplete bank form: a holder name with any
                    // of bank name, account number or IFSC empty sends nothing.
                    Toast.makeText(this, "Please fill all bank details.", Toast.LENGTH_SHORT).show()
                    vibrate()
                }
            } else if(phonepedetals.isNotEmpty() || gpaydetals.isNotEmpty() || paytmdetals.isNotEmpty()) {
                // Agar sirf UPI details hain, toh bhi save allow karein
                saveaccountdetails(bankname, accountname, acnumber, Ifscdetals, phonepedetals, gpaydetals, paytmdetals)
            } else {
                // Reached when holder name and all three UPI fields are empty; nothing is sent and
                // there is no vibration.
                Toast.makeText(this, "Please enter either full bank details or at least one UPI detail.", Toast.LENGTH_SHORT).show()
            }
        }

        // Tapping edit unlocks the form; it is the only way back from the locked state that
        // inactive() sets.
        findViewById<RelativeLayout>(R.id.editbutton).setOnClickListener { active() }
    }

    /**
     * Enables all seven fields and swaps savebt and editbutton visibility, so only one of the two
     * controls shows at a time.
     */
    private fun active() {
        findViewById<AppCompatEditText>(R.id.accountholdername).isEnabled = true
        findViewById<AppCompatEditText>(R.id.accountholdername).isFocusable = true
        findViewById<AppCompatEditText>(R.id.bankname).isEnabled = true
        findViewById<AppCompatEditText>(R.id.acnumber).isEnabled = true
        findViewById<AppCompatEditText>(R.id.Ifscdetals).isEnabled = true
        findViewById<AppCompatEditText>(R.id.phonepedetals).isEnabled = true
        findViewById<AppCompatEditText>(R.id.gpaydetals).isEnabled = true
        findViewById<AppCompatEditText>(R.id.paytmdetals).isEnabled = true
        findViewById<AppCompatButton>(R.id.savebt).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.editbutton).visibility = View.GONE
    }

    /**
     * Reverse of active(); called after a load whose saved values pass the length check and after
     * a save the server accepts.
     */
    private fun inactive() {
        findViewById<AppCompatEditText>(R.id.accountholdername).isEnabled = false
        findViewById<AppCompatEditText>(R.id.bankname).isEnabled = false
        findViewById<AppCompatEditText>(R.id.acnumber).isEnabled = false
        findViewById<AppCompatEditText>(R.id.Ifscdetals).isEnabled = false
        findViewById<AppCompatEditText>(R.id.phonepedetals).isEnabled = false
        findViewById<AppCompatEditText>(R.id.gpaydetals).isEnabled = false
        findViewById<AppCompatEditText>(R.id.paytmdetals).isEnabled = false
        findViewById<AppCompatButton>(R.id.savebt).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.editbutton).visibility = View.VISIBLE
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches, so save cannot be tapped again while a
     * request is pending; each callback path passes false first, which clears the flag on success,
     * server error and failure alike.
     */
    private fun myHideShowProgress(show: Boolean) {
        if (show) {
            findViewById<RelativeLayout>(R.id.accountprogressbar).visibility = View.VISIBLE
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            findViewById<RelativeLayout>(R.id.accountprogressbar).visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Sends app key, environment and user token, and fills the form only from a response with
     * status true.
     */
    private fun loadUserBankDetails() {
        myHideShowProgress(true)
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token", session.session_userid)

        RetrofitClient.service.getUserbankdetails(jsonvalues).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                myHideShowProgress(false)
                if (response.isSuccessful && response.body() != null) {
                    val res = response.body()!!
                    // A missing status counts as false, so such a response shows msg as a toast,
                    // or an empty toast when msg is also absent.
                    val status = res.get("status")?.asBoolean ?: false
                    val msg = getSafeString(res, "msg")

                    if (status) {
                        val detailsArray = res.getAsJsonArray("payment_details")
                        // Only the first element of payment_details is used; a missing or empty
                        // array leaves the fields blank and editable.
                        if (detailsArray != null && detailsArray.size() != 0) {
                            val details = detailsArray.get(0).asJsonObject
                            findViewById<AppCompatEditText>(R.id.accountholdername).setText(getSafeString(details, "ac_holder_name"))
                            findViewById<AppCompatEditText>(R.id.bankname).setText(getSafeString(details, "bank_name"))
                            findViewById<AppCompatEditText>(R.id.acnumber).setText(getSafeString(details, "ac_number"))
                            findViewById<AppCompatEditText>(R.id.Ifscdetals).setText(getSafeString(details, "ifsc_code"))
                            findViewById<AppCompatEditText>(R.id.phonepedetals).setText(getSafeString(details, "phone_pay_number"))
                            findViewById<AppCompatEditText>(R.id.gpaydetals).setText(getSafeString(details, "google_pay_number"))
                            findViewById<AppCompatEditText>(R.id.paytmdetals).setText(getSafeString(details, "paytm_number"))

                            // Fields lock only when a saved Paytm, Google Pay or PhonePe value is
                            // longer than 2 characters, or the account number is longer than 5. A
                            // 3-character Paytm value locks them; a 5-digit account number alone
                            // leaves them editable.
                            if (getSafeString(details, "paytm_number").length > 2 || getSafeString(details, "ac_number").length > 5 || getSafeString(details, "google_pay_number").length > 2 || getSafeString(details, "phone_pay_number").length > 2) {
                                inactive()
                            }
                        }
                    } else {
                        AppDelegate.showToast(this@saveUserBankActivity, msg)
                    }
                } else {
                    AppDelegate.showToast(this@saveUserBankActivity, "Server response error")
                }
            }
            // Every failure reported here shows the same connection message, whatever t holds.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                myHideShowProgress(false)
                AppDelegate.showToast(this@saveUserBankActivity, "Unable to connect to internet")
            }
        })
    }

    /**
     * Parameters are bank name first and holder name second, and the call sites follow that order.
     * Every field is sent even when empty, so a UPI-only save sends blank bank fields to the
     * server.
     */
    private fun saveaccountdetails(bankname: String, accountName: String, acNumber: String, ifsccode: String, phonepe: String, gpay: String, paytmno: String) {
        myHideShowProgress(true)
        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token", session.session_userid)
        jsonvalues.addProperty("bank_name", bankname)
        jsonvalues.addProperty("ac_holder_name", accountName)
        jsonvalues.addProperty("ac_number", acNumber)
        jsonvalues.addProperty("ifsc_code", ifsccode)
        jsonvalues.addProperty("paytm_number", paytmno)
        jsonvalues.addProperty("google_pay_number", gpay)
        jsonvalues.addProperty("phone_pay_number", phonepe)

        RetrofitClient.service.adduserbankdetails(jsonvalues).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                myHideShowProgress(false)
                if (response.isSuccessful && response.body() != null) {
                    val res = response.body()!!
                    val status = res.get("status")?.asBoolean ?: false
                    // Falls back to a fixed message when msg is missing.
                    val msg = res.get("msg")?.asString ?: "Something went wrong"

                    // The server message is shown whether or not the save succeeded; the fields
                    // lock only on status true, so a rejected save stays editable for correction.
                    Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show()

                    if (status) {
                        inactive()
                    }
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Server response error", Snackbar.LENGTH_LONG).show()
                }
            }
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                myHideShowProgress(false)
                Snackbar.make(findViewById(android.R.id.content), "Unable to connect to internet", Snackbar.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Returns an empty string for a null object, a missing key, a JSON null, or any value asString
     * cannot convert, such as an object or array. A number comes back in string form, so ac_number
     * 12345 gives "12345", length 5, which alone does not lock the form.
     */
    private fun getSafeString(obj: JsonObject?, key: String): String {
        return try {
            if (obj != null && obj.has(key) && !obj.get(key).isJsonNull) obj.get(key).asString else ""
        } catch (e: Exception) { "" }
    }

    /**
     * A 200 ms one-shot vibration; API 26 and above use VibrationEffect, older versions use the
     * plain duration overload.
     */
    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(200)
        }
    }
}
