/*
 * Lists the current account's open AR items, ticking those with a selected amount above zero.
 * onCreate finds the list view, opens OpenARDb, and then reads the cursor once into OpenAR
 * objects. The list is not reloaded while the screen is open. MyArrayAdapter draws each item as a
 * row, with amounts as dollars to two decimals.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.OpenAR;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OpenARDb;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SelectedOpenARActivity extends BaseActivity {

    private MyPreferences myPre;
    private Account myAccount;
    /**
     * Pattern "0.00" gives two decimals and no grouping, e.g. 1234.5 becomes "1234.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    private MyArrayAdapter arrayAdapter;
    private ListView listView;
    private OpenARDb openARDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_open_ar);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        myPre = new MyPreferences(this);
        myAccount = myPre.getAccount();
        // The list view and the database must both be ready before displayOpenARList runs, so
        // these calls come first.
        viewSetup();
        openDatabase();
        displayOpenARList();
    }

    private void viewSetup() {
        listView = (ListView)findViewById(R.id.listView);
    }


    /***********************************************************************************************
     *
     *                             Database Related Methods
     *
     **********************************************************************************************/
    private void openDatabase() {
        openARDb = new OpenARDb(this);
        openARDb.open();
    }

    private void closeDatabase() {
        if (openARDb != null) openARDb.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database is closed here, after the superclass teardown.
        closeDatabase();
    }

    private void displayOpenARList() {
        ArrayList<OpenAR> openARList = new ArrayList<>();
        boolean includeInvoices = true;
        // The two empty strings and the true flag are passed to getItems as they are; the cursor
        // holds the rows for this account.
        Cursor c = openARDb.getItems(myAccount, "", "", includeInvoices);
        // A null or empty cursor leaves the list empty; otherwise every row is turned into an
        // OpenAR by getDetail.
        if(c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                OpenAR openAR = openARDb.getDetail(c);
                openARList.add(openAR);
            } while (c.moveToNext());
        }
        // the items are copied into the list: the cursor is done with
        if (c != null) c.close();

        // With no items the adapter is cleared, so the list shows nothing.
        if(openARList.size() == 0) listView.setAdapter(null);
        else {
            arrayAdapter = new MyArrayAdapter(this, R.layout.open_ar_row, openARList);
            listView.setAdapter(arrayAdapter);
        }
    }

    public class MyArrayAdapter extends ArrayAdapter<OpenAR> {

        private ArrayList<OpenAR> dataList;

        public MyArrayAdapter(Context context, int textViewResourceId, ArrayList<OpenAR> objects) {
            super(context, textViewResourceId, objects);
            // Keeps the same list the superclass holds, so getView reads the items the adapter
            // counts.
            dataList = objects;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // assign the view we are converting to a local variable
            View v = convertView;

            // first check to see if the view is null. if so, we have to inflate it.
            // to inflate it basically means to render, or show, the view.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with attachToRoot false because the ListView adds the row itself;
                // recycled rows skip this step.
                v = inflater.inflate(R.layout.open_ar_row, parent, false);
            }

            OpenAR openAR = dataList.get(position);

            if (v != null) {
                TextView invNo = (TextView)v.findViewById(R.id.invNo);
                TextView invDate = (TextView)v.findViewById(R.id.invDate);
                TextView paidAmt = (TextView)v.findViewById(R.id.paidAmt);
                TextView dueAmt = (TextView)v.findViewById(R.id.dueAmt);
                TextView dueAmtText = (TextView)v.findViewById(R.id.dueAmtText);
                TextView invAmt = (TextView)v.findViewById(R.id.invAmt);
                TextView transType = (TextView)v.findViewById(R.id.transType);
                ImageView imageCheck = (ImageView)v.findViewById(R.id.checkMark);

                Button menuBtn = (Button)v.findViewById(R.id.menuBtn);
                // The row's menu button is hidden because this list is view-only.
                menuBtn.setVisibility(View.INVISIBLE);

                invNo.setText(openAR.getInv());
                invDate.setText(openAR.getInvDateLong());
                paidAmt.setText("$" + df.format(openAR.getPaidAmt()));
                dueAmt.setText("$" + df.format(openAR.getDueAmount()));
                dueAmtText.setText("Amount Selected $" + df.format(openAR.getCurrentAmount()));
                invAmt.setText("$" + df.format(openAR.getInvAmt()));
                transType.setText(openAR.getTransType());
                // The tick shows only when a positive amount is selected; an amount of 0 hides it.
                if(openAR.getCurrentAmount() > 0) imageCheck.setVisibility(View.VISIBLE);
                else imageCheck.setVisibility(View.INVISIBLE);
            }

            return v;

        }

    }


}
