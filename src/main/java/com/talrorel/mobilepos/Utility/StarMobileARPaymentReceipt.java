package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.starmicronics.stario.StarIOPortException;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.CompanyInfo;
import com.talrorel.mobilepos.Object.OpenAR;
import com.talrorel.mobilepos.Object.Payment;
import com.talrorel.mobilepos.Object.StarBitmap;
import com.talrorel.mobilepos.R;

import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class StarMobileARPaymentReceipt {
    private static final byte ESC = 0x1b;

    private OpenARPaymentHeaderDb paymentHeaderDb;
    private Payment payment;
    private DecimalFormat df = new DecimalFormat("0.00");
    private String heading = "", modelName = "", dividerString = "";
    private Context context;
    private Account account;
    private MyPreferences myPreferences;
    private boolean useLogo;


    public StarMobileARPaymentReceipt(Context context) {
        this.context = context;
        myPreferences = new MyPreferences(context);
        account = myPreferences.getAccount();
        modelName = myPreferences.getMobilePrinterModelName();
        useLogo = context.getResources().getBoolean(R.bool.useLogo);
        //layout for SM-T30x printers
        if (modelName.trim().startsWith("SM-T30"))
            dividerString = "------------------------------------------------";


        //layout for SM-T40x printers
        else if (modelName.trim().startsWith("SM-T40"))
            dividerString = "---------------------------------------------------------------------";
    }

    public ArrayList<Byte> generatePrintCommand(String transType, String transNumber, String custNumber) {
        /*
            Generate Payment Summary Receipt
         */
        ArrayList<Byte> command = new ArrayList<>();
        paymentHeaderDb = new OpenARPaymentHeaderDb(context);
        df.setRoundingMode(RoundingMode.HALF_UP);

        paymentHeaderDb.open();
        payment = paymentHeaderDb.getPayment(transType, transNumber, custNumber);
        paymentHeaderDb.close();


        if (modelName.trim().startsWith("SM-T30")) {
            //add Logo
            if (useLogo)
                StarPrinterUtility.generateStartMobileLogoImageCommand(command, context, R.drawable.s2kmobile_logo, modelName);
            generateCompanyInfoCommand(command);
            generatePaymentHeaderCommand(command);
            generatePaymentDetailCommand(command);
            generatePaymentSummaryCommand(command);
        }
        // SM_400
        else if (modelName.trim().startsWith("SM-T40")) {
            //add Logo

            if (useLogo)
                StarPrinterUtility.generateStartMobileLogoImageCommand(command, context, R.drawable.s2kmobile_logo, modelName);
            generatePaymentHeaderCommandSM400(command);
            generatePaymentDetailCommandSM400(command);
            generatePaymentSummaryCommandSM400(command);

        }
        return command;
    }

    private void generateCompanyInfoCommand(ArrayList<Byte> command) {
        Byte[] commands;
        CompanyInfo company = myPreferences.getCompanyInfo();
        if (company.getAddress3().trim().equals(""))
            company.setAddress2(company.getAddress2().trim() + ", " + company.getCountry().trim());
        else
            company.setAddress3(company.getAddress3().trim() + ", " + company.getCountry().trim());
        //Alignment Center
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x1}));

        //Emphasized
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x01}));
        byte[] bytes;

        //CompanyInfo
        bytes = ("\n" + company.getName().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        bytes = (company.getAddress1().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        bytes = (company.getAddress2().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        bytes = (company.getAddress3().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));


        bytes = ("Phone: " + company.getPhone().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        //Emphasized off
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x0}));
        //print dash line
        bytes = "------------------------------------------------\r\n".getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));
    }

    private void generatePaymentHeaderCommandSM400(ArrayList<Byte> command) {
        Byte[] commands;
        byte[] bytes;
        // Align Left
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x0}));

        // Emphasized
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x01}));

        //date
        bytes = (payment.getPaymentDate().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        // Align left
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x0}));

        //Account Number
        bytes = ("Account Number: " + account.getCustomer().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        // Emphasized off
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x0}));

        bytes = (account.getCname().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        bytes = (account.getCaddress1().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        if (!account.getCaddress2().trim().equals("")) {
            bytes = (account.getCaddress2().trim() + "\r\n").getBytes();
            commands = new Byte[bytes.length];
            StarPrinterUtility.CopyArray(bytes, commands);
            command.addAll(Arrays.asList(commands));
        }

        if (!account.getCaddress3().trim().equals("")) {
            bytes = (account.getCaddress3().trim() + "\r\n").getBytes();
            commands = new Byte[bytes.length];
            StarPrinterUtility.CopyArray(bytes, commands);
            command.addAll(Arrays.asList(commands));
        }

        bytes = (account.getCcity().trim() + ", " + account.getCstate() + " " + account.getCzip() + " " + account.getCcountry() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));
    }

    private void generatePaymentHeaderCommand(ArrayList<Byte> command) {
        Byte[] commands;
        byte[] bytes;

        //Alignment Center
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x1}));

        //Emphasized
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x01}));

        //date
        bytes = (payment.getPaymentDate().trim() + "\r\n\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        //Alignment Left
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x0}));

        //Account Number
        bytes = ("Account Number: " + account.getCustomer().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        //Emphasized off
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x0}));

        bytes = (account.getCname().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        bytes = (account.getCaddress1().trim() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        if (!account.getCaddress2().trim().equals("")) {
            bytes = (account.getCaddress2().trim() + "\r\n").getBytes();
            commands = new Byte[bytes.length];
            StarPrinterUtility.CopyArray(bytes, commands);
            command.addAll(Arrays.asList(commands));
        }

        if (!account.getCaddress3().trim().equals("")) {
            bytes = (account.getCaddress3().trim() + "\r\n").getBytes();
            commands = new Byte[bytes.length];
            StarPrinterUtility.CopyArray(bytes, commands);
            command.addAll(Arrays.asList(commands));
        }

        bytes = (account.getCcity().trim() + ", " + account.getCstate() + " " + account.getCzip() + " " + account.getCcountry() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));
    }


    private void generatePaymentDetailCommandSM400(ArrayList<Byte> command) {
        Byte[] commands;
        byte[] bytes;
        //Emphasized
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x01}));

        //Alignment Left
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x0}));
        //heading wrapped in underline on / underline off
        heading = "\u001b-\u0001Invoice Number     Invoice Amount       Due Amount   \t     Paid Amount\u001b-\0";
        bytes = ("\n" + heading + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        double paidAmount = 0, openARTotal = 0;
        ArrayList<OpenAR> openARList = payment.getOpenARList();
        String option;
        if (!payment.getPaymentTotal().trim().isEmpty())
            paidAmount = Double.valueOf(payment.getPaymentTotal());

        for (OpenAR item : openARList) {
            openARTotal += item.getCurrentAmount();
            option = "P";
            //if due amount = current amount - full payment
            if (df.format(item.getDueAmount()).trim().equals(df.format(item.getCurrentAmount()).trim()))
                option = " ";
            bytes = (
                    //invoice
                    getPrintText(15, item.getInv().trim(), "", " ") +
                            //invoice amount
                            getPrintText(18, "", "$" + df.format(item.getInvAmt()), " ") +
                            //open amount
                            getPrintText(17, "", "$" + df.format(item.getDueAmount()), " ") +
                            //payment amount
                            getPrintText(19, "", "$" + df.format(item.getCurrentAmount()) + option, " ")
                    + "\r\n").getBytes();
            commands = new Byte[bytes.length];
            StarPrinterUtility.CopyArray(bytes, commands);
            command.addAll(Arrays.asList(commands));
        }

        if (openARTotal < paidAmount) {
            bytes = (getPrintText(dividerString.length() - 1, "Over Payment",
                    "$" + df.format(paidAmount - openARTotal), " ") + "\r\n").getBytes();
            commands = new Byte[bytes.length];
            StarPrinterUtility.CopyArray(bytes, commands);
            command.addAll(Arrays.asList(commands));
        }

        bytes = (dividerString + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));
    }

    private void generatePaymentDetailCommand(ArrayList<Byte> command) {
        Byte[] commands;
        byte[] bytes;
        //Emphasized
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x01}));

        //Alignment Left
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x0}));
        //heading wrapped in underline on / underline off
        heading = "\u001b-\u0001Invoice Number      Due Amount      \t Paid Amount\u001b-\0";
        bytes = ("\n" + heading + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        double paidAmount = 0, openARTotal = 0;
        ArrayList<OpenAR> openARList = payment.getOpenARList();
        String option;
        if (!payment.getPaymentTotal().trim().isEmpty())
            paidAmount = Double.valueOf(payment.getPaymentTotal());

        for (OpenAR item : openARList) {
            openARTotal += item.getCurrentAmount();
            option = "P";
            //if due amount = current amount - full payment
            if (df.format(item.getDueAmount()).trim().equals(df.format(item.getCurrentAmount()).trim()))
                option = " ";
            bytes = (
                    //invoice
                    getPrintText(15, item.getInv(), "", " ") +
                            //open amount
                            getPrintText(15, "", "$" + df.format(item.getDueAmount()), " ") +
                            //payment amount
                            getPrintText(18, "", "$" + df.format(item.getCurrentAmount()) + option, " ")
                    + "\r\n").getBytes();
            commands = new Byte[bytes.length];
            StarPrinterUtility.CopyArray(bytes, commands);
            command.addAll(Arrays.asList(commands));
        }

        if (openARTotal < paidAmount) {
            bytes = (getPrintText(dividerString.length() - 1, "Over Payment",
                    "$" + df.format(paidAmount - openARTotal) + " ", " ") + "\r\n").getBytes();
            commands = new Byte[bytes.length];
            StarPrinterUtility.CopyArray(bytes, commands);
            command.addAll(Arrays.asList(commands));
        }

        bytes = (dividerString + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));
    }

    private void generatePaymentSummaryCommandSM400(ArrayList<Byte> command) {
        Byte[] commands;
        byte[] bytes;
        //Alignment Right
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x2}));

        //Emphasized
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x01}));

        //Transaction Total
        bytes = ("Total Payment $" + payment.getPaymentTotal() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        //Payment Type
        bytes = ("\nPaid using " + payment.getPaymentType() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        if (!payment.getCheckNumber().trim().equals("")) {
            //Check Number
            bytes = (payment.getCheckNumber() + "\r\n").getBytes();
            commands = new Byte[bytes.length];
            StarPrinterUtility.CopyArray(bytes, commands);
            command.addAll(Arrays.asList(commands));
        }

        //Emphasized off
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x0}));

        //Alignment Center
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x1}));

        //Signature
        //print image
        if (!payment.getSignature().trim().equals("")) {
            PrintBitmapImage(command, payment);
        }

        //Emphasized off
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x0}));

        //Alignment Left
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x0}));

        bytes = ("Thanks for your business \r\n" + myPreferences.getName() + "\r\n\r\n\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));
    }

    private void generatePaymentSummaryCommand(ArrayList<Byte> command) {
        Byte[] commands;
        byte[] bytes;
        //Alignment Right
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x2}));

        //Emphasized
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x01}));

        //Transaction Total
        bytes = ("Total Payment $" + payment.getPaymentTotal() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        //Payment Type
        bytes = ("\nPaid using " + payment.getPaymentType() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));

        if (!payment.getCheckNumber().trim().equals("")) {
            //Check Number
            bytes = (payment.getCheckNumber() + "\r\n").getBytes();
            commands = new Byte[bytes.length];
            StarPrinterUtility.CopyArray(bytes, commands);
            command.addAll(Arrays.asList(commands));
        }

        //Emphasized off
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x0}));

        //Alignment Center
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x1}));

        //Signature
        //print image
        if (!payment.getSignature().trim().equals("")) {
            PrintBitmapImage(command, payment);
        }

        //Emphasized off
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x45, 0x0}));

        //Alignment Left
        command.addAll(Arrays.asList(new Byte[]{ESC, 0x61, 0x0}));

        bytes = ("Thanks for your business \r\n" + myPreferences.getName() + "\r\n").getBytes();
        commands = new Byte[bytes.length];
        StarPrinterUtility.CopyArray(bytes, commands);
        command.addAll(Arrays.asList(commands));
    }

    public static void PrintBitmapImage(ArrayList<Byte> command, Payment payment) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        byte[] imageAsBytes = Base64.decode(payment.getSignature(), Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, null);

        //generate image command
        byte[] commands;
        StarBitmap starBitmap;

        starBitmap = new StarBitmap(bitmap, false, 384);

        try {
            commands = starBitmap.getImageEscPosDataForPrinting(true, false);
            Byte[] temp = new Byte[commands.length];
            StarPrinterUtility.CopyArray(commands, temp);
            command.addAll(Arrays.asList(temp));

        } catch (StarIOPortException e) {
        }
    }

    private String getPrintText(int totalLength, String left, String right, String blank) {
        int maxBlanks = totalLength - left.trim().length() - right.trim().length();
        String result = left.trim();
        for (int i = 0; i < maxBlanks; i++)
            result += blank;

        result += right.trim();

        return result;
    }

    private static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
