package com.talrorel.mobilepos.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talrorel.mobilepos.Object.ErrorMessage;
import com.talrorel.mobilepos.R;

/**
 * Shows why the server refused a request: the errorMessage it sent, handed in as errorJson.
 */
public class HTTPErrorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_http_error);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		String errorJson = getIntent().getStringExtra("errorJson");
		String text = errorJson;
		try {
			ErrorMessage error = new Gson().fromJson(errorJson, ErrorMessage.class);
			if (error != null && !error.getDescription().isEmpty()) {
				text = error.getDescription();
			}
		} catch (JsonParseException e) {
			// not an error object: show the text as sent
		}
		((TextView) findViewById(R.id.errorText)).setText(text);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
