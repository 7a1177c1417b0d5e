/*
 * Stand-in for the maker's barcode camera module (com.talrorel.firebasebarcodescan), which can't be
 * had: instead of a camera preview it shows a field where the code is typed. OK returns RESULT_OK
 * with the extra barcodeString, as the scanner does; Back cancels. The extra "mode" is not read.
 */
package com.talrorel.firebasebarcodescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LivePreview extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText code = new EditText(this);
		code.setId(android.R.id.edit);
		code.setHint("Barcode");
		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("barcodeString", code.getText().toString().trim()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
	}
}
