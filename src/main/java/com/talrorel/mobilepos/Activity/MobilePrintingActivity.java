package com.talrorel.mobilepos.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.StarMobileARPaymentReceipt;
import com.talrorel.mobilepos.Utility.StarMobileOrderReceipt;
import com.talrorel.mobilepos.Utility.StarPrinterUtility;

import java.util.ArrayList;

/**
 * Prints a receipt on the mobile printer that MyPreferences names (port name and model), and says
 * whether it printed. jobType "orderReceipt" (with company, customerId, shiptoId, cartId) prints a
 * placed order with StarMobileOrderReceipt; "arPaymentReceipt" (with transType, transNumber,
 * customerId) an A/R payment with StarMobileARPaymentReceipt. With a printer set it prints as it
 * starts; else, and to print again, the user sets the printer and presses Print.
 */
public class MobilePrintingActivity extends BaseActivity implements View.OnClickListener {

	private MyPreferences myPre;
	private EditText portName;
	private RadioGroup model;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_printing);
		myPre = new MyPreferences(this);
		portName = (EditText) findViewById(R.id.printerPortName);
		model = (RadioGroup) findViewById(R.id.printerModel);
		status = (TextView) findViewById(R.id.printStatus);
		findViewById(R.id.printBtn).setOnClickListener(this);

		portName.setText(myPre.getMobilePrinterPortName());
		String modelName = myPre.getMobilePrinterModelName();
		if (modelName.startsWith("SM-T30")) model.check(R.id.modelSMT30);
		else if (modelName.startsWith("SM-T40")) model.check(R.id.modelSMT40);

		if (savedInstanceState == null && printerChosen()) print();
		else status.setText("Choose the printer and press Print.");
	}

	private boolean printerChosen() {
		return !portName.getText().toString().trim().isEmpty() && model.getCheckedRadioButtonId() != -1;
	}

	@Override
	public void onClick(View v) {
		if (!printerChosen()) {
			status.setText("Choose the printer and press Print.");
			return;
		}
		myPre.setMobilePrinterPortName(portName.getText().toString().trim());
		myPre.setMobilePrinterModelName(model.getCheckedRadioButtonId() == R.id.modelSMT40 ? "SM-T40" : "SM-T30");
		print();
	}

	private void print() {
		Bundle job = getIntent().getExtras();
		ArrayList<Byte> commands;
		if ("orderReceipt".equals(job.getString("jobType"))) {
			commands = new StarMobileOrderReceipt(this).generatePrintCommand(job.getString("company"),
					job.getString("customerId"), job.getString("shiptoId"), job.getString("cartId"), false);
		} else {
			commands = new StarMobileARPaymentReceipt(this).generatePrintCommand(job.getString("transType"),
					job.getString("transNumber"), job.getString("customerId"));
		}
		byte[] data = StarPrinterUtility.convertFromListByteArrayTobyteArray(commands);
		String port = myPre.getMobilePrinterPortName();
		try {
			StarIOPort printer = StarIOPort.getPort(port, this);
			try {
				printer.writePort(data);
			} finally {
				StarIOPort.releasePort(printer);
			}
			status.setText("Printed on " + port + ".");
		} catch (StarIOPortException e) {
			status.setText("Not printed: " + e.getMessage());
		}
	}
}
