/*
 * Runs the shopping-cart bulk detail sync on a worker thread and, when asked to, blocks the screen
 * with a progress dialog while it runs. The AsyncTask framework calls onPreExecute on the main
 * thread to show the dialog. It then calls doInBackground on a worker thread, which passes the
 * stored context to S2kUtility.bulkDetailSync. Last it calls onPostExecute on the main thread to
 * dismiss the dialog. If an activity was given, that method then calls checkoutBtnClick(false), so
 * checkout resumes only after the sync call has returned.
 */
package com.talrorel.mobilepos.Object;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talrorel.mobilepos.Activity.ShoppingCartActivity;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

/**
 * This class is used to execute the bulk sync for shopping cart items
 */
public class BulkAsyncTask extends AsyncTask<Boolean, Void, Boolean> {
    private AlertDialog alert;
    public static final String LOG_TAG = "S2kUtility";
    /**
     * This is final and built in each constructor, so the dialog shown in onPreExecute is the same
     * one dismissed in onPostExecute.
     */
    private final ProgressDialog dialog;
    private AlertDialog alertDialog;
    private Boolean blockUI;
    private Context myContext;
    private Boolean myOnlineStatus = false;
    private MyPreferences myPreferences;
    /**
     * This stays null when the three-argument constructor is used, and onPostExecute then skips
     * the checkout step.
     */
    private ShoppingCartActivity myActivity;
    public BulkAsyncTask(Context context, Boolean onlineStatus, Boolean uiBlocking) {
        myContext = context;
        myPreferences= new MyPreferences(myContext);
        myOnlineStatus = onlineStatus;
        blockUI = uiBlocking;
        alert = alertDialog;
        dialog = new ProgressDialog(context);
        myActivity = null;
    }
    // Variant that continues the checkout on the given activity once the sync is done
    public BulkAsyncTask(Context context, Boolean onlineStatus, Boolean uiBlocking,ShoppingCartActivity shoppingCartActivity) {
        myContext = context;
        myPreferences= new MyPreferences(myContext);
        myOnlineStatus = onlineStatus;
        blockUI = uiBlocking;
        alert = alertDialog;
        dialog = new ProgressDialog(context);
        myActivity = shoppingCartActivity;
    }
    /**
     * The execute arguments are not read, and true is returned whatever the sync does.
     */
    @Override
    protected Boolean doInBackground(Boolean... values) {
        Log.v(LOG_TAG, "doInBackground " + myOnlineStatus);
        S2kUtility.bulkDetailSync(myContext);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Log.v(LOG_TAG, "onPostExecute " + result);
        // This uses the same flag as the show call in onPreExecute, so the dialog is dismissed
        // only if it was shown.
        if (blockUI) {
            dialog.dismiss();
        }
        if(myActivity != null){
            myActivity.checkoutBtnClick(false);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (blockUI) {
            dialog.setMessage("Please wait, while we sync your shopping cart");
            // The dialog is not cancelable, so the back button cannot close it while the sync is
            // still running.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
