/*
 * Collects a contact and company registration form, checks it, and hands it to the background
 * service MyWebService as an Intent with one extra per field. The reply comes back as a local
 * broadcast whose action is read from the serviceResponse string resource. The receiver is
 * registered in onResume and removed in onPause, so only a resumed screen gets replies. The submit
 * path runs checkBtnClick, then inputFieldsValidation, then either sendRegistrationRequest or
 * showInputFieldNotValidAlert. A "RegistrationEmail" reply shows its message in a dialog whose OK
 * button closes the screen.
 */
package com.talrorel.mobilepos.Activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.talrorel.mobilepos.R
import com.talrorel.mobilepos.Utility.MyPreferences
import com.talrorel.mobilepos.Utility.S2kUtility

import org.json.JSONException
import org.json.JSONObject

class EmailRegistrationActivity : BaseActivity() {

    private lateinit var contactName: EditText
    private lateinit var lastName: EditText
    private lateinit var contactEmail: EditText
    private lateinit var contactPhone: EditText
    private lateinit var companyName: EditText
    private lateinit var companyId: EditText
    private lateinit var city: EditText
    private lateinit var state: EditText

    private lateinit var myPre: MyPreferences
    /**
     * Set true when a request is sent and false when any reply arrives, whatever that reply
     * contains.
     */
    private var waitForResponse = false
    private var receiver: MyRequestReceiver? = null
    private var processResponse = ""

    /**
     * Expects a JSON reply with "success" and "message". Both outcomes show the same dialog, so
     * the server's message alone tells the user whether registration worked. A reply that is not
     * JSON, or lacks either key, throws JSONException, which is printed, and no dialog appears.
     */
    private val mReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val serviceName = intent.getStringExtra("requestType")
            val result = intent.getStringExtra("response")
            // Cleared before parsing, so an unreadable reply still ends the wait.
            waitForResponse = false
            try {
                val jsonResponse = JSONObject(result)
                val success = jsonResponse.getBoolean("success")
                val message = jsonResponse.getString("message")
                if (success) {
                    if (serviceName == "RegistrationEmail") {
                        showRegistrationResponseMessageAlert(message)
                    }
                } else {
                    if (serviceName == "RegistrationEmail") {
                        showRegistrationResponseMessageAlert(message)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_registeration)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // Needs the theme to supply an action bar; without one, the !! throws here even though the
        // line above used a safe call.
        actionBar!!.title = "Registration"
        myPre = MyPreferences(this)
        findViews()
    }

    override fun onResume() {
        // The service must broadcast with this same action and the default category for mReceiver
        // to get the reply.
        processResponse = baseContext.resources.getString(R.string.serviceResponse)
        val mFilter = IntentFilter(processResponse)
        mFilter.addCategory(Intent.CATEGORY_DEFAULT)
        receiver = MyRequestReceiver()
        // Paired with the unregister call in onPause, so each resume registers mReceiver exactly
        // once.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mFilter)
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
    }

    private fun findViews() {
        contactName = findViewById(R.id.contactName)
        lastName = findViewById(R.id.lastName)
        contactEmail = findViewById(R.id.contactEmail)
        contactPhone = findViewById(R.id.contactPhone)
        companyName = findViewById(R.id.companyName)
        companyId = findViewById(R.id.companyId)
        city = findViewById(R.id.city)
        state = findViewById(R.id.state)
    }

    /**
     * Only the view with id submitBtn acts; any other view passed in is ignored.
     */
    fun checkBtnClick(view: View) {
        if (view.id == R.id.submitBtn) {
            if (inputFieldsValidation()) {
                sendRegistrationRequest()
            } else {
                showInputFieldNotValidAlert()
            }
        }
    }

    /**
     * Company name and company id are optional. Every field is trimmed
     * before the empty check. The email must also match Patterns.EMAIL_ADDRESS after trimming.
     */
    private fun inputFieldsValidation(): Boolean {

        return contactName.text.toString().trim().isNotEmpty() &&
                lastName.text.toString().trim().isNotEmpty() &&
                contactEmail.text.toString().trim().isNotEmpty() &&
                contactPhone.text.toString().trim().isNotEmpty() &&
                city.text.toString().trim().isNotEmpty() &&
                state.text.toString().trim().isNotEmpty() &&
                isValidEmail(contactEmail.text.toString().trim())
    }

    /**
     * Checks the fields in form order and shows only the first failing field's message. The
     * invalid-email branch shows its alert without moving focus.
     */
    private fun showInputFieldNotValidAlert() {
        if (contactName.text.toString().trim().isEmpty()) {
            contactName.requestFocus()
            S2kUtility.getErrorAlert(this, "First Name is required")
        } else if (lastName.text.toString().trim().isEmpty()) {
            lastName.requestFocus()
            S2kUtility.getErrorAlert(this, "Last Name is required")
        } else if (contactEmail.text.toString().trim().isEmpty()) {
            contactEmail.requestFocus()
            S2kUtility.getErrorAlert(this, "Contact Email is required")
        } else if (!isValidEmail(contactEmail.text.toString().trim())) {
            S2kUtility.getErrorAlert(this, "Email is not valid")
        } else if (contactPhone.text.toString().trim().isEmpty()) {
            contactPhone.requestFocus()
            S2kUtility.getErrorAlert(this, "Contact Phone is required")
        } else if (city.text.toString().trim().isEmpty()) {
            city.requestFocus()
            S2kUtility.getErrorAlert(this, "City is required")
        } else if (state.text.toString().trim().isEmpty()) {
            state.requestFocus()
            S2kUtility.getErrorAlert(this, "State is required")
        }
    }

    /**
     * Optional fields left blank are sent as empty strings. The company id field travels as
     * "accountId", while "company" carries the app's own company_name resource, not user input.
     */
    private fun sendRegistrationRequest() {
        waitForResponse = true
        val request = Intent(this, MyWebService::class.java)
        request.putExtra("requestType", "RegistrationEmail")
        // The target URL comes from the stored preferences, not from the form.
        request.putExtra("requestURL", myPre.serviceUrl)
        request.putExtra("contactEmail", contactEmail.text.toString().trim())
        request.putExtra("contactPhone", contactPhone.text.toString().trim())
        request.putExtra("companyName", companyName.text.toString().trim())
        request.putExtra("accountId", companyId.text.toString().trim())
        request.putExtra("firstName", contactName.text.toString().trim())
        request.putExtra("lastName", lastName.text.toString().trim())
        request.putExtra("city", city.text.toString().trim())
        request.putExtra("state", state.text.toString().trim())
        request.putExtra("company", baseContext.resources.getString(R.string.company_name))
        // No result comes back from this call; the answer arrives later through the local
        // broadcast handled by mReceiver.
        startService(request)
    }

    /**
     * Handles a reply the same way as mReceiver: it clears the wait flag and shows the message for
     * "RegistrationEmail" replies.
     */
    internal inner class MyRequestReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            val serviceName = intent.getStringExtra("requestType")
            val result = intent.getStringExtra("response")
            waitForResponse = false
            try {
                val jsonResponse = JSONObject(result)
                val success = jsonResponse.getBoolean("success")
                val message = jsonResponse.getString("message")
                if (success) {
                    if (serviceName == "RegistrationEmail") {
                        showRegistrationResponseMessageAlert(message)
                    }
                } else {
                    if (serviceName == "RegistrationEmail") {
                        showRegistrationResponseMessageAlert(message)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Gives callers outside the activity the same receiver instance that onResume registers.
     */
    fun getMReceiver(): BroadcastReceiver {
        return mReceiver
    }

    /**
     * OK finishes the activity, so after any registration reply the user leaves the form, whether
     * the server reported success or failure.
     */
    fun showRegistrationResponseMessageAlert(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
                .setPositiveButton("OK") { dialog, id ->
                    finish()
                }
        builder.create().show()
    }

    private fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
