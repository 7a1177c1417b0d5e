package com.talrorel.mobilepos.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.Employee;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Picks the employee a call is assigned to. Searches the company's employees, which the server
 * holds (GetEmployeeList: company, searchText; reply success, employeeList [Employee]), all of them
 * at first; a tapped row is returned as the Parcelable extra "employee".
 */
public class EmployeeSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {

	private MyPreferences myPre;
	private String company;
	private ListView employeeList;
	private Employee[] employees = new Employee[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employee_search);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		myPre = new MyPreferences(this);
		company = getIntent().getStringExtra("company");
		((SearchView) findViewById(R.id.search)).setOnQueryTextListener(this);
		employeeList = (ListView) findViewById(R.id.employeeList);
		employeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("employee", employees[position]));
				finish();
			}
		});
		sendSearch("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(getString(R.string.serviceResponse));
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		sendSearch(query.trim());
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	private void sendSearch(String searchText) {
		Intent intent = new Intent(this, MyWebService.class);
		intent.putExtra("requestType", "GetEmployeeList");
		intent.putExtra("requestURL", myPre.getServiceUrl());
		intent.putExtra("sessionId", myPre.getSessionId());
		intent.putExtra("company", company);
		intent.putExtra("searchText", searchText);
		startService(intent);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getStringExtra("requestType").equals("GetEmployeeList")) {
				return;
			}
			try {
				JSONObject reply = new JSONObject(intent.getStringExtra("response"));
				if (reply.getBoolean("success")) {
					employees = new Gson().fromJson(reply.getString("employeeList"), Employee[].class);
					ArrayList<String> names = new ArrayList<String>();
					for (Employee e : employees) {
						names.add(e.getName());
					}
					employeeList.setAdapter(new ArrayAdapter<String>(EmployeeSearchActivity.this,
							android.R.layout.simple_list_item_1, names));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
