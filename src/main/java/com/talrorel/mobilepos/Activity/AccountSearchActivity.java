package com.talrorel.mobilepos.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.AccountDb;
import com.talrorel.mobilepos.Utility.MyPreferences;

import java.util.ArrayList;

/**
 * Chooses the current account among those of AccountDb: the list keeps the accounts whose number
 * starts with, or whose name contains, what is typed; a tap makes that one the current account.
 */
public class AccountSearchActivity extends BaseActivity {

	private AccountDb accountDb;
	private ArrayList<Account> accounts = new ArrayList<Account>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_search);
		getActionBar().setTitle("Choose Account");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		accountDb = new AccountDb(this).open();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.accountList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new MyPreferences(AccountSearchActivity.this).setAccount(accounts.get(position));
				setResult(RESULT_OK);
				finish();
			}
		});
		((EditText) findViewById(R.id.searchText)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString());
			}
		});
		search("");
	}

	private void search(String text) {
		accounts = accountDb.searchAccounts(text);
		adapter.clear();
		for (Account account : accounts) {
			adapter.add(HomeMenuActivity.label(account));
		}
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
	protected void onDestroy() {
		super.onDestroy();
		accountDb.close();
	}
}
