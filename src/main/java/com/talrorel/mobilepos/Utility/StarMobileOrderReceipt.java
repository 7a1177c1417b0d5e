package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.starmicronics.stario.StarIOPortException;
import com.talrorel.mobilepos.Object.CompanyInfo;
import com.talrorel.mobilepos.Object.Deposit;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.OrderHeader;
import com.talrorel.mobilepos.Object.StarBitmap;
import com.talrorel.mobilepos.R;

import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class StarMobileOrderReceipt {

    private Context context;
    // amounts are rounded through their text, so the text keeps a decimal point in every locale
    private DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private DecimalFormat priceFormat;
    private DecimalFormat qtyFormat;
    private MyPreferences myPreferences;
    private String heading= "";
    private String modelName= "";
    private String dividerString = "";
    private String appType= "";
    private final int WIDTH_SM_T30 = StarPrinterUtility.WIDTH_SM_T30;
    private boolean useLogo;

    // Order information
    private OrderHeaderDb orderHeaderDb;
    private OrderDetailDb orderDetailDb;
    private DepositDb depositDb;
    private ArrayList<OrderDetail> orderDetailList;
    private ArrayList<Deposit> depositList;
    private OrderHeader orderHeader;
    private double depositAmount;


    public StarMobileOrderReceipt(Context context){
        this.context = context;
        myPreferences = new MyPreferences(context);
        priceFormat = myPreferences.getPriceFormat();
        qtyFormat = myPreferences.getQtyFormat();
        df.setRoundingMode(RoundingMode.HALF_UP);
        priceFormat.setRoundingMode(RoundingMode.HALF_UP);
        modelName = myPreferences.getMobilePrinterModelName();
        appType = context.getResources().getString(R.string.appType);
        useLogo = context.getResources().getBoolean(R.bool.useLogo);
        if(modelName.trim().startsWith("SM-T30")) dividerString = "------------------------------------------------\r\n";
        else if (modelName.trim().startsWith("SM-T40")) dividerString = "---------------------------------------------------------------------\r\n";
    }


    public  ArrayList<Byte> generatePrintCommand(String company, String orderType, String orderNo, String sequence, boolean onlyLabelPrinter){
        // Initialize
        ArrayList<Byte> commandList = new ArrayList<Byte>();

        // Get data
        orderHeaderDb = new OrderHeaderDb(context);
        depositDb = new DepositDb(context);
        orderDetailDb = new OrderDetailDb(context);
        orderHeaderDb.open();
        orderHeader = orderHeaderDb.getOrderHeaderInfo(company,orderType,orderNo,sequence,myPreferences.getUserId().trim());
        orderHeaderDb.close();
        orderDetailDb.open();
        orderDetailList = orderDetailDb.getOrderDetailsWithCartId(company,orderType,orderNo,sequence);
        orderDetailDb.close();
        depositDb.open();
        depositList = depositDb.getDepositList(company,orderType,orderNo,sequence);
        depositAmount = depositDb.getPaidAmount(company,orderType,orderNo,sequence);
        depositDb.close();



        if (modelName.trim().startsWith("SM-T30")) {
            /*************************************/
            /**** Generate Logo ******************/
            /*************************************/
            if(useLogo) StarPrinterUtility.generateStartMobileLogoImageCommand(commandList, context, R.drawable.s2kmobile_logo,modelName);
            /*************************************/
            /**** Generate Company Information ***/
            /*************************************/
            generateCompanyInfoCommand(commandList);
            /*************************************/
            /**** Current Order Information ******/
            /*************************************/
            generateOrderHeaderCommand(commandList);

            if(!onlyLabelPrinter)       // Don't want the item, just want the order header
            generateOrderDetailCommand(commandList);
            generateOrderSummaryCommand(commandList);
        }
        else if (modelName.trim().startsWith("SM-T40")) {
            /*************************************/
            /**** Generate Logo ******************/
            /*************************************/
            if(useLogo)StarPrinterUtility.generateStartMobileLogoImageCommand(commandList, context, R.drawable.s2kmobile_logo,modelName);

            /*************************************/
            /**** Generate Company Information ***/
            /*************************************/
            generateCompanyInfoCommandSM400(commandList);
            /*************************************/
            /**** Current Order Information ******/
            /*************************************/
            generateOrderHeaderCommandSM400(commandList);
            if(!onlyLabelPrinter) generateOrderDetailCommandSM400(commandList);
            generateOrderSummaryCommandSM400(commandList);
        }
        return commandList;
    }


    private void generateCompanyInfoCommand(ArrayList<Byte> commands){
        CompanyInfo companyInfo = myPreferences.getCompanyInfo();
        if(companyInfo.getAddress3().trim().equals("")){
            companyInfo.setAddress2(companyInfo.getAddress2().trim() + ", " + companyInfo.getCountry().trim());
        } else {
            companyInfo.setAddress3(companyInfo.getAddress3().trim() + ", " + companyInfo.getCountry().trim());
        }
        /************************Company ********************/
        // Align Center
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 1}));                   // Align center
        // Font Emphasized
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));                   // Start emphasized
        byte[] tempBytes = ("\n" + companyInfo.getName().trim() + "\r\n").getBytes();
        Byte[] tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

        /********************** Company ****************************/
        tempBytes = (companyInfo.getAddress1().trim() + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

        tempBytes = (companyInfo.getAddress2().trim() + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

        tempBytes = (companyInfo.getAddress3().trim() + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

        tempBytes = ("Phone: " + companyInfo.getPhone().trim() + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));               // Cancel emphasized

        tempBytes = (dividerString).getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));
    }

    private void generateCompanyInfoCommandSM400(ArrayList<Byte> commands){

    }


    private void generateOrderHeaderCommand(ArrayList<Byte> commands){
        byte[] tempBytes;
        Byte[] tempByteObjects;

        /*************************************/
        /**** Order header information ******/
        /*************************************/
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));                   	// Alignment (left)
        // Font Emphasized
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));                   // Start emphasized

        // Order number
        if(!orderHeader.getS2kOrderNo().trim().equals("")){
            String orderNumberLine = "Order Number: " + orderHeader.getS2kOrderNo().trim();
            String orderDateLine = S2kUtility.convertDateWithFormat(orderHeader.getOrderDate().trim(), "EEEE, MMMM dd, yyyy hh:mm a", "MMM dd, yyyy");
            tempBytes = (getPrintText(dividerString.trim().length(), orderNumberLine, orderDateLine, " ") + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        } else{
            String orderDateLine = S2kUtility.convertDateWithFormat(orderHeader.getOrderDate().trim(), "EEEE, MMMM dd, yyyy hh:mm a", "MMM dd, yyyy");
            tempBytes = (getPrintText(dividerString.trim().length(), "", orderDateLine, " ") + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }

        // Invoice number
        if(!orderHeader.getInvoiceNumber().trim().equals("0")){
            tempBytes = ("Invoice Number: " + orderHeader.getInvoiceNumber().trim()+"\r").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }

        // Emphasized, align left
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));                   	// Turn Emphasized mode
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));                   	// Align Left

        // Account info
        String line = orderHeader.getCustomer();
        if(!orderHeader.getShipto().trim().equals(""))line += " - " + orderHeader.getShipto().trim();
        tempBytes = ("\nAccount Number: " + line.trim() + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));


        commands.addAll(Arrays.asList(new Byte[] {0x1B, 0x45, 0}));               // Cancel emphasized

        // ShipTo address
        tempBytes = (orderHeader.getShiptoName().trim() + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

        tempBytes = (orderHeader.getShiptoAddress1().trim() + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

        if(!orderHeader.getShiptoAddress2().trim().equals("")){
            tempBytes = (orderHeader.getShiptoAddress2().trim() + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }

        if(!orderHeader.getShiptoAddress3().trim().equals("")){
            tempBytes = (orderHeader.getShiptoAddress3().trim() + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }

        tempBytes = (orderHeader.getShiptoCity() + ", " + orderHeader.getShiptoState() + " " +
                orderHeader.getShiptoZip() + " " + orderHeader.getShiptoCountry()+ "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

        if(!orderHeader.getPoNumber().trim().equals("")){
            tempBytes = ("\nPO Number: " + orderHeader.getPoNumber().trim()+ "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }

    }

    private void generateOrderHeaderCommandSM400(ArrayList<Byte> commands){
        byte[] tempBytes;
        Byte[] tempByteObjects;

        /*************************************/
        /**** Order header information ******/
        /*************************************/
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));                   	// Alignment (left)
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));                   // Cancel emphasized
        // Print Account   N/T
        String chargeSale = "";

        String customerName = "Account Number: ";
        if(orderHeader.getOrderType().equals("S")) chargeSale = "**Charge Sale**";
        String orderDate = "";
        String custNo = orderHeader.getCustomer();
        if(!orderHeader.getShipto().trim().equals(""))custNo += " - " + orderHeader.getShipto().trim();
        customerName = customerName + custNo.trim();
        String printText = "";
        printText = getPrintText(dividerString.length()/2, chargeSale, "", " ") +
                getPrintText(dividerString.length()/2, customerName, "", " ");
        tempBytes = (printText + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
        commands.addAll(Arrays.asList(tempByteObjects));
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));               // Cancel emphasized

        // Print order Date         Company Name
        orderDate = S2kUtility.convertDateWithFormat(orderHeader.getOrderDate().trim(), "EEEE, MMMM dd, yyyy hh:mm a", "MMM dd, yyyy");
        orderDate = "Order Date: " + orderDate;
        String customerAddress1 = orderHeader.getShiptoName().trim();
        printText = getPrintText(dividerString.length()/2, orderDate, "", " ") +
                getPrintText(dividerString.length()/2, customerAddress1, "", " ");
        tempBytes = (printText + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));


        // Invoice
        String invoiceNo = "";
        if(!orderHeader.getInvoiceNumber().trim().equals("0")){
            invoiceNo = "Invoice Number: " + orderHeader.getInvoiceNumber();
        }
        String customerAddress2 = orderHeader.getShiptoAddress1().trim();
        printText = getPrintText(dividerString.length()/2, invoiceNo, "", " ") +
                getPrintText(dividerString.length()/2, customerAddress2, "", " ");
        tempBytes = (printText + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));


        // Order Number

        if(!orderHeader.getS2kOrderNo().trim().isEmpty()){
            invoiceNo = "Order Number: " + orderHeader.getS2kOrderNo();
        }
        String customerAddress3 = "";
        if(!orderHeader.getShiptoAddress2().trim().isEmpty()){
            customerAddress3 = orderHeader.getShiptoAddress2().trim();
        }else{
            customerAddress3 = orderHeader.getShiptoAddress3().trim();
        }
        printText = getPrintText(dividerString.length()/2, invoiceNo, "", " ") +
                getPrintText(dividerString.length()/2, customerAddress3, "", " ");
        tempBytes = (printText + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));


        // PO Number
        String poNumber = "";
        if(appType.equals("RouteSales")){
            poNumber = "Sales Rep: " + myPreferences.getPrimaryRep().trim();
        } else {
            poNumber = "PO Number: " + orderHeader.getPoNumber().trim();
        }
        String cityState = orderHeader.getShiptoCity() + ", " + orderHeader.getShiptoState() + " " +
                orderHeader.getShiptoZip() + " " + orderHeader.getShiptoCountry();
        printText = getPrintText(dividerString.length()/2, poNumber, "", " ") +
                getPrintText(dividerString.length()/2, cityState, "", " ");
        tempBytes = (printText + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));


        // Sales Rep Name
        String salesRepName = poNumber;
        if(appType.equals("RouteSales")){
            salesRepName =  " Sales Rep Name: " + myPreferences.getName().trim();
        }

        String emptyLine = "";
        printText = getPrintText(dividerString.length()/2, salesRepName, "", " ") +
                getPrintText(dividerString.length()/2, emptyLine, "", " ");
        tempBytes = (printText + "\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));
    }

    private void generateOrderDetailCommand(ArrayList<Byte> commands){
        /*************************************/
        /**** Add Order Detail Item **********/
        /*************************************/
        // Order detail header
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));               // Alignment (left)

        byte[] tempBytes;
        Byte[] tempByteObjects;

        /*************************************/
        /***** Print product return first*****/
        /*************************************/

        ArrayList<OrderDetail> productReturn = new ArrayList<OrderDetail>();
        ArrayList<OrderDetail> productSold = new ArrayList<OrderDetail>();

        for(OrderDetail orderDetail: orderDetailList){
            if(orderDetail.getAllowReturn().trim().equalsIgnoreCase("Y")){
                productReturn.add(orderDetail);
            } else{
                productSold.add(orderDetail);
            }
        }


        if(productReturn.size()>0) {
            //Create header
            if(myPreferences.isHidePricing()) heading = "\u001B-\u0001" + "Products Returned              \t         Quantity" + "\u001B-\u0000";
            else heading = "\u001B-\u0001" + "Products Returned              \t       Ext. Price" + "\u001B-\u0000";

            tempBytes = ("\n" + heading + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));

            // Order detail contents
            Double creditTotal = 0.0;
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));               // Cancel emphasized
            for (OrderDetail orderDetail : productReturn) {



                // Item number and qty
                if(!myPreferences.isHidePricing()){
                    commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));
                    tempBytes = (orderDetail.getItemNumber().trim() + "\r\n").getBytes();
                    tempByteObjects = new Byte[tempBytes.length];
                    StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                    commands.addAll(Arrays.asList(tempByteObjects));
                    commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));
                }
                else{
                    commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));
                    tempBytes = (getPrintText(dividerString.trim().length(), orderDetail.getItemNumber().trim(),qtyFormat.format(orderDetail.getQuantity()) + "/" + orderDetail.getUom(), " ") + "\r\n").getBytes();
                    tempByteObjects = new Byte[tempBytes.length];
                    StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                    commands.addAll(Arrays.asList(tempByteObjects));
                    commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));
                }



                // Desc 1
                tempBytes = (orderDetail.getDesc1().trim() + "\r\n").getBytes();
                tempByteObjects = new Byte[tempBytes.length];
                StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                commands.addAll(Arrays.asList(tempByteObjects));
                // Desc 2
                if(!orderDetail.getDesc2().trim().equals("")){
                    tempBytes = (orderDetail.getDesc2() + "\r\n").getBytes();
                    tempByteObjects = new Byte[tempBytes.length];
                    StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                    commands.addAll(Arrays.asList(tempByteObjects));
                }

                //qty x price = price + t
                if(!myPreferences.isHidePricing()){
                    String tax = "  ";
                    if(orderDetail.getTaxable().trim().equals("Y")) tax = " T";
                    String saleOrReturn = "";
                    if(orderDetail.getAllowReturn().trim().equals("Y")) saleOrReturn = "-";
                    Double price = 0.00;
                    if(orderDetail.getOverridePriceFlag()){
                        price = orderDetail.getOverridePrice();
                    }else {
                        price = orderDetail.getPrice();
                    }
                    Double priceTotal = Double.parseDouble(df.format(orderDetail.getQuantity() * price));
                    creditTotal = creditTotal + priceTotal;
                    creditTotal = Double.parseDouble(df.format(creditTotal));

                    tempBytes = (getPrintText(dividerString.trim().length(), orderDetail.getQuantity()+ " @ " + priceFormat.format(price) + "/" + orderDetail.getUom(), saleOrReturn + df.format(priceTotal) + tax, " ") + "\r\n").getBytes();
                    tempByteObjects = new Byte[tempBytes.length];
                    StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                    commands.addAll(Arrays.asList(tempByteObjects));
                }
            }


            // Order total
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
            // Order Total
            tempBytes = ("\r\n" + getPrintText(dividerString.length()-2, "Credit Total", "$-" + priceFormat.format(creditTotal),  " ") + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
            tempBytes = (dividerString).getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }

        /*************************************/
        /***** Print product Sold ************/
        /*************************************/

        if(productSold.size()>0){
            // Order detail header
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));               // Alignment (left)
            if(myPreferences.isHidePricing()) heading = "\u001B-\u0001" + "Products Sold              \t             Quantity" + "\u001B-\u0000";
            else heading = "\u001B-\u0001" + "Products Sold              \t           Ext. Price" + "\u001B-\u0000";

            tempBytes = ("\n"+ heading + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));

            // Order detail contents
            Double orderTotal = 0.0;
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));               // Cancel emphasized
            for (OrderDetail orderDetail : productSold) {
                commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
                // Item number and qty
                if(!myPreferences.isHidePricing()) {
                    tempBytes = (orderDetail.getItemNumber().trim() + "\r\n").getBytes();
                    tempByteObjects = new Byte[tempBytes.length];
                    StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                    commands.addAll(Arrays.asList(tempByteObjects));
                } else{
                    tempBytes = (getPrintText(dividerString.trim().length(), orderDetail.getItemNumber().trim(),orderDetail.getQuantity() + "/" + orderDetail.getUom(), " ") + "\r\n").getBytes();
                    tempByteObjects = new Byte[tempBytes.length];
                    StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                    commands.addAll(Arrays.asList(tempByteObjects));

                }

                commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));

                // Desc 1
                tempBytes = (orderDetail.getDesc1().trim() + "\r\n").getBytes();
                tempByteObjects = new Byte[tempBytes.length];
                StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                commands.addAll(Arrays.asList(tempByteObjects));
                // Desc 2
                if (!orderDetail.getDesc2().trim().equals("")) {
                    tempBytes = (orderDetail.getDesc2() + "\r\n").getBytes();
                    tempByteObjects = new Byte[tempBytes.length];
                    StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                    commands.addAll(Arrays.asList(tempByteObjects));
                }

                //qty x price = price + t
                if(!myPreferences.isHidePricing()){
                    String tax = "  ";
                    if(orderDetail.getTaxable().trim().equals("Y")) tax = " T";
                    String saleOrReturn = "";
                    if(orderDetail.getAllowReturn().trim().equals("Y")) saleOrReturn = "-";
                    Double price = 0.00;
                    if(orderDetail.getOverridePriceFlag()){
                        price = orderDetail.getOverridePrice();
                    }else {
                        price = orderDetail.getPrice();
                    }
                    Double priceTotal = Double.parseDouble(df.format(orderDetail.getQuantity() * price));
                    orderTotal = orderTotal + priceTotal;
                    orderTotal = Double.parseDouble(df.format(orderTotal));

                    tempBytes = (getPrintText(dividerString.trim().length(), orderDetail.getQuantity()+ " @ " + priceFormat.format(price) + "/" + orderDetail.getUom(), saleOrReturn + df.format(priceTotal) + tax, " ") + "\r\n").getBytes();
                    tempByteObjects = new Byte[tempBytes.length];
                    StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                    commands.addAll(Arrays.asList(tempByteObjects));
                }
            }

            // Order total
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
            // Order Total
            tempBytes = ("\r\n" + getPrintText(dividerString.length()-2, "Sales Total", "$" + priceFormat.format(orderTotal),  " ") + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }

        tempBytes = (dividerString).getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));
    }

    private void generateOrderDetailCommandSM400(ArrayList<Byte> commands){

        // Order detail header
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));               // Alignment (left)

        byte[] tempBytes;
        Byte[] tempByteObjects;

        /*************************************/
        /***** Separate r eturns and sold ****/
        /*************************************/

        ArrayList<OrderDetail> productReturn = new ArrayList<OrderDetail>();
        ArrayList<OrderDetail> productSold = new ArrayList<OrderDetail>();

        for(OrderDetail orderDetail: orderDetailList){
            if(orderDetail.getAllowReturn().trim().equalsIgnoreCase("Y")){
                productReturn.add(orderDetail);
            } else{
                productSold.add(orderDetail);
            }
        }

        if(productSold.size()>0){
            // Print sale sold
            // Order detail header
            heading = "\u001B-\u0001" + "Item        Qty Product Sold          \t       Weight    Price   Amount" + "\u001B-\u0000";
            String tempString = "\n"+ heading;
            tempBytes = (tempString).getBytes();
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));               // Alignment (left)
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
            // Order detail contents
            double totalQty = 0.0;
            double orderTotal = 0.0;
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));               // Cancel emphasized
            for (OrderDetail orderDetail : productSold) {
                // Item number and qty, then the price and amount unless pricing is hidden
                {

                    String customerItemNo = "";
                    if(!orderDetail.getCustomerItemNo().trim().isEmpty()) customerItemNo = getPrintText(11, orderDetail.getCustomerItemNo().trim(), "", " ");
                    else customerItemNo = getPrintText(11, orderDetail.getItemNumber().trim(), "", " ");

                    //quantity
                    int tempQty = (int)Double.valueOf(orderDetail.getQuantity()).doubleValue();
                    String tempQtyString = String.format("%d",tempQty);
                    String quantityString= tempQtyString.length()>=5?tempQtyString+ " ":getPrintText(5, "", String.format("%d",tempQty), " ") + " ";

                    //desc
                    String desc = "";
                    desc = orderDetail.getDesc1();
                    if(orderDetail.getDesc1().trim().length() >= 28) desc = orderDetail.getDesc1().substring(0, 27);
                    String desc1 = getPrintText(28, desc.trim(), "", " ") + " ";

                    //UOM
                    String uomString = getPrintText(8, "", orderDetail.getUom(), " ") + " ";

                    String price = "";
                    //price
                    Double totalPrice = 0.00;
                    if(orderDetail.getWeightType().equals("C")){
                        totalPrice = 0.00;
                        price = "";
                    }else{
                        price= getPrintText(9, "", df.format(orderDetail.getPrice()), " ") + " ";
                        if(orderDetail.getOverridePriceFlag()){
                            totalPrice = Double.valueOf(orderDetail.getQuantity()) * orderDetail.getOverridePrice();
                        }else {
                            totalPrice = Double.valueOf(orderDetail.getQuantity()) * orderDetail.getPrice();
                        }
                    }

                    //Extended price
                    String extPrice= getPrintText(9, "", df.format(totalPrice), " ");

                    String tempString2 = "\n"  + customerItemNo + quantityString + desc1 + uomString + (myPreferences.isHidePricing() ? "" : price + extPrice);
                    byte[] tempBytes2 = tempString2.getBytes();
                    Byte[] tempByteObjects2 = new Byte[tempBytes2.length];
                    StarPrinterUtility.CopyArray(tempBytes2, tempByteObjects2);
                    commands.addAll(Arrays.asList(tempByteObjects2));

                    // calculate totals
                    if(!myPreferences.isHidePricing()) orderTotal = Double.parseDouble(df.format(totalPrice + orderTotal));
                    totalQty = totalQty + Double.valueOf(orderDetail.getQuantity());
                }
            }


            // Order total
            String lineItems = "Line Items " + productSold.size();
            String saleTotals = "Sale Totals " + qtyFormat.format(totalQty);
            String total = "Total " + "$" + df.format(orderTotal);
            tempBytes = ("\r\n\r\n" + getPrintText(dividerString.length()-1, lineItems, saleTotals, total, " ")).getBytes();
            // set emphasized
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }




        if(productReturn.size()>0) {
            //Create header
            heading = "\u001B-\u0001" + "Item        Qty Product Return          \t     Weight    Price   Amount" + "\u001B-\u0000";
            String tempString = "\r\n\r\n"+ heading;
            tempBytes = (tempString).getBytes();
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));

            // Order detail contents
            double totalQty = 0.0;
            Double orderTotal = 0.00;
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));               // Cancel emphasized
            for (OrderDetail orderDetail : productReturn) {

                // Item number and qty, then the price and amount unless pricing is hidden
                {

                    String customerItemNo = "";
                    if(!orderDetail.getCustomerItemNo().trim().isEmpty()) customerItemNo = getPrintText(11, orderDetail.getCustomerItemNo().trim(), "", " ");
                    else customerItemNo = getPrintText(11, orderDetail.getItemNumber().trim(), "", " ");

                    //quantity
                    int tempQty = ((int)Double.valueOf(orderDetail.getQuantity()).doubleValue()) * -1;
                    String tempQtyString = String.format("%d",tempQty);
                    String quantityString = "";
                    quantityString= tempQtyString.length()>=5?tempQtyString+ " ":getPrintText(5, "", String.format("%d",tempQty), " ") + " ";

                    //desc
                    String desc = "";
                    desc = orderDetail.getDesc1().trim();
                    if(desc.length() >= 28) desc = desc.substring(0, 27);
                    String desc1 = getPrintText(28, desc, "", " ") + " ";

                    //UOM
                    String uomString = "";
                    if(!orderDetail.getWeightType().trim().equals("C")) uomString = getPrintText(8, "", orderDetail.getUom(), " ") + " ";

                    String price = "";
                    //price
                    if (orderDetail.getWeightType().equals("C")) {
                        price = getPrintText(9, "", df.format(orderDetail.getUnitPrice()), " ") + " ";

                    } else {
                        price = getPrintText(9, "", df.format(orderDetail.getPrice()), " ") + " ";
                    }

                    //Extended price
                    String extPrice = "";
                    Double totalPrice = 0.00;

                    if (orderDetail.getWeightType().equals("C")) {
                        totalPrice = 0.00;
                        if (orderDetail.getOverridePriceFlag()) {
                            totalPrice = Double.valueOf(orderDetail.getQuantity()) * orderDetail.getOverridePrice() * -1;
                        }
                        extPrice = getPrintText(9, "", df.format(totalPrice), " ");
                    } else {
                        if (orderDetail.getOverridePriceFlag()) {
                            totalPrice = Double.valueOf(orderDetail.getQuantity()) * orderDetail.getOverridePrice() * -1;
                        } else {
                            totalPrice = Double.valueOf(orderDetail.getQuantity()) * orderDetail.getPrice() * -1;
                        }
                        extPrice = getPrintText(9, "", df.format(totalPrice), " ");
                    }

                    String tempString2 = "\n" + customerItemNo + quantityString + desc1 + uomString + (myPreferences.isHidePricing() ? "" : price + extPrice);
                    byte[] tempBytes2 = tempString2.getBytes();
                    Byte[] tempByteObjects2 = new Byte[tempBytes2.length];
                    StarPrinterUtility.CopyArray(tempBytes2, tempByteObjects2);
                    commands.addAll(Arrays.asList(tempByteObjects2));

                    // calculate totals
                    if(!myPreferences.isHidePricing()) orderTotal = Double.parseDouble(df.format(totalPrice + orderTotal));
                    totalQty = totalQty + Double.valueOf(orderDetail.getQuantity());
                }

            }

            // Order total
            String lineItems = "Line Items " + productReturn.size();
            String saleTotals = "Return Totals " + qtyFormat.format(totalQty);
            String total = "Total " + "$" + df.format(orderTotal);
            tempBytes = ("\r\n\r\n" + getPrintText(dividerString.length()-1, lineItems, saleTotals, total,  " ")).getBytes();
            commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));               // Start emphasized
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));

            // Cancel emphasized
            commands.addAll(Arrays.asList(new Byte[] {0x1B, 0x45, 0}));
        }


    }

    private void generateOrderSummaryCommand(ArrayList<Byte> commands){
        byte[] tempBytes;
        Byte[] tempByteObjects;
        /*************************************/
        /**** Order summary information ******/
        /*************************************/
        // Right align
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 2}));
        // Start Emphasized
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));

        String orderTotal = orderHeader.getOrderTotal();
        String subTotal = orderHeader.getSubTotal();
        String tax = orderHeader.getTax();
        String discount = orderHeader.getDiscount();
        heading = "\u001B-\u0001" + "              \t                                  " + "\u001B-\u0000";


        if(!myPreferences.isHidePricing()) {
            tempBytes = (getPrintText(WIDTH_SM_T30, "Subtotal", "$" + subTotal, " ") + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
            //Discount
            if(Double.valueOf(discount) != 0.00){
                tempBytes = (getPrintText(WIDTH_SM_T30, "Discount", "$" + discount, " ") + "\r\n").getBytes();
                tempByteObjects = new Byte[tempBytes.length];
                StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                commands.addAll(Arrays.asList(tempByteObjects));
            }
            //Tax
            tempBytes = (getPrintText(WIDTH_SM_T30, "Tax", "$" + tax, " ") + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
            //Order total
            String totalLabel = "";
            if (orderHeader.getOrderType().equals("S")) {
                totalLabel = "Sale Total";
            } else if (orderHeader.getOrderType().equals("O")) {
                totalLabel = "Order Total";
            }
            tempBytes = (getPrintText(WIDTH_SM_T30, totalLabel, "$" + orderTotal, " ") + "\r\n\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }
        //Quote
        if(orderHeader.getStatus().trim().equals("quote")){
            tempBytes = ("Quotation Only!\r\n\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }
        else {

            if(!myPreferences.isHidePricing()) {
                String depositAmt = df.format(depositAmount);
                tempBytes = (getPrintText(WIDTH_SM_T30, "Received Amt", "$" + depositAmt, " ") + "\r\n").getBytes();
                tempByteObjects = new Byte[tempBytes.length];
                StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                commands.addAll(Arrays.asList(tempByteObjects));
                //Balance
                Double balance = Double.parseDouble(orderTotal) - depositAmount;
                tempBytes = (getPrintText(WIDTH_SM_T30, "Balance Due", "$" + df.format(balance), " ") + "\r\n\r\n").getBytes();
                tempByteObjects = new Byte[tempBytes.length];
                StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                commands.addAll(Arrays.asList(tempByteObjects));

                /*************************************/
                /**** Deposit information ************/
                /*************************************/

                // Start Emphasized
                commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));
                // Alignment (left)
                commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));
                // Deposit header
                heading = "\u001B-\u0001" + "Received Amt Information          \t        Amount" + "\u001B-\u0000";
                tempBytes = ("\n" + heading + "\r\n").getBytes();
                tempByteObjects = new Byte[tempBytes.length];
                StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                commands.addAll(Arrays.asList(tempByteObjects));
                commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));               // Cancel emphasized
                // Deposit contents
                for (Deposit deposit : depositList) {
                    String paymentTypeDisplay = deposit.getPaymentTypeDisplay();
                    String reference = deposit.getCheckNumber();
                    String tenderAmt = "$" + df.format(deposit.getTenderAmt());
                    if (paymentTypeDisplay.trim().equalsIgnoreCase("Credit Card")) {
                        reference = deposit.getLast4Digits().trim();
                        paymentTypeDisplay = "Credit";
                    } else if (paymentTypeDisplay.trim().equalsIgnoreCase("")) break;
                    tempBytes = (getPrintText(heading.trim().length() - 5, paymentTypeDisplay, reference, tenderAmt, " ") + "\r\n").getBytes();
                    tempByteObjects = new Byte[tempBytes.length];
                    StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                    commands.addAll(Arrays.asList(tempByteObjects));
                }
            }
        }

        /*************************************/
        /**** Signature information **********/
        /*************************************/
        if(!orderHeader.getSignature().trim().equals("")){
            PrintBitmapImage(commands, orderHeader);
        }

        /*************************************/
        /**** Ending information *************/
        /*************************************/
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));

        tempBytes = ("\r\nThanks for your business \r\n" + myPreferences.getName() +"\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

        if(!myPreferences.getQRInformation().trim().isEmpty()){
            StarPrinterUtility.starMobileGenerateQRCodeCommand(commands, myPreferences.getQRInformation().trim());
        }
        // Current print time
        tempBytes = ("\r\n" + S2kUtility.convertDateWithFormat(S2kUtility.getCurrentTime(), "EEEE, MMM d, yyyy hh:mm aaa", "EEEE, MMMM dd, yyyy hh:mm a") +"\r\n\r\n\r\n\r\n").getBytes();

        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

    }

    private void generateOrderSummaryCommandSM400(ArrayList<Byte> commands){
        byte[] tempBytes;
        Byte[] tempByteObjects;

        tempBytes = (dividerString).getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

        // Right align
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 2}));
        // Start Emphasized
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));

        String orderTotal = orderHeader.getOrderTotal();
        String subTotal = orderHeader.getSubTotal();
        String tax = orderHeader.getTax();
        String discount = orderHeader.getDiscount();
        heading = "\u001B-\u0001" + "              \t                                  " + "\u001B-\u0000";

        if(!myPreferences.isHidePricing()) {
            tempBytes = (getPrintText(heading.length()-7, "Subtotal", "$" + subTotal, " ") + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
            //Discount
            if(Double.valueOf(discount) != 0.00){
                tempBytes = (getPrintText(heading.length()-7, "Discount", "$" + discount, " ") + "\r\n").getBytes();
                tempByteObjects = new Byte[tempBytes.length];
                StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                commands.addAll(Arrays.asList(tempByteObjects));
            }
            //Tax
            tempBytes = (getPrintText(heading.length()-7, "Tax", "$" + tax, " ") + "\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
            //Order total
            tempBytes = (getPrintText(heading.length()-7, "Order Total", "$" + orderTotal, " ") + "\r\n\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }
        //Quote
        if(orderHeader.getStatus().trim().equals("quote")){
            tempBytes = ("Quotation Only!\r\n\r\n").getBytes();
            tempByteObjects = new Byte[tempBytes.length];
            StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
            commands.addAll(Arrays.asList(tempByteObjects));
        }
        else {

            if(!myPreferences.isHidePricing()) {
                String depositAmt = df.format(depositAmount);
                tempBytes = (getPrintText(heading.length()-7, "Amt Received", "$" + depositAmt, " ") + "\r\n").getBytes();
                tempByteObjects = new Byte[tempBytes.length];
                StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                commands.addAll(Arrays.asList(tempByteObjects));
                //Balance
                Double balance = Double.parseDouble(orderTotal) - depositAmount;
                tempBytes = (getPrintText(heading.length()-7, "Balance Due", "$" + df.format(balance), " ") + "\r\n\r\n").getBytes();
                tempByteObjects = new Byte[tempBytes.length];
                StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                commands.addAll(Arrays.asList(tempByteObjects));

                /*************************************/
                /**** Deposit information ************/
                /*************************************/

                // Start Emphasized
                commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 1}));
                // Alignment (left)
                commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));
                // Deposit header
                heading = "\u001B-\u0001" + "Amt Received Information          \t                             Amount" + "\u001B-\u0000";
                tempBytes = ("\n" + heading + "\r\n").getBytes();
                tempByteObjects = new Byte[tempBytes.length];
                StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                commands.addAll(Arrays.asList(tempByteObjects));
                commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));               // Cancel emphasized
                // Deposit contents
                for (Deposit deposit : depositList) {
                    String paymentTypeDisplay = deposit.getPaymentTypeDisplay();
                    String reference = deposit.getCheckNumber();
                    String tenderAmt = "$" + df.format(deposit.getTenderAmt());
                    if (paymentTypeDisplay.trim().equalsIgnoreCase("Credit Card")) {
                        reference = deposit.getLast4Digits().trim();
                        paymentTypeDisplay = "Credit";
                    } else if (paymentTypeDisplay.trim().equalsIgnoreCase("")) break;
                    String printText = getPrintText(heading.trim().length() - 9, paymentTypeDisplay, reference, tenderAmt, " ");
                    if(deposit.getVoidStatus().trim().equals("Y")) {
                        printText = printText + " VOID";
                    }else{
                        printText = printText + "     ";
                    }
                    tempBytes = (printText + "\r\n").getBytes();

                    tempByteObjects = new Byte[tempBytes.length];
                    StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
                    commands.addAll(Arrays.asList(tempByteObjects));
                }
            }
        }

        /*************************************/
        /**** Signature information **********/
        /*************************************/
        if(!orderHeader.getSignature().trim().equals("")){
            PrintBitmapImage(commands, orderHeader);
        }

        /*************************************/
        /**** Ending information *************/
        /*************************************/
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x61, 0}));
        commands.addAll(Arrays.asList(new Byte[]{0x1b, 0x45, 0}));
        commands.addAll(Arrays.asList(new Byte[]{0x1D, 0x21, 0x00}));		// Set size

        if(!myPreferences.getQRInformation().trim().isEmpty()){
            StarPrinterUtility.starMobileGenerateQRCodeCommand(commands, myPreferences.getQRInformation().trim());
        }

        // Current print time
        tempBytes = ("\r\n" + S2kUtility.convertDateWithFormat(S2kUtility.getCurrentTime(), "EEEE, MMM d, yyyy hh:mm aaa", "EEEE, MMMM dd, yyyy hh:mm a") +"\r\n\r\n\r\n\r\n").getBytes();
        tempByteObjects = new Byte[tempBytes.length];
        StarPrinterUtility.CopyArray(tempBytes, tempByteObjects);
        commands.addAll(Arrays.asList(tempByteObjects));

    }

    // Append the Base64 signature image to the command list as printer bitmap data
    public static void PrintBitmapImage(ArrayList<Byte> command, OrderHeader orderHeader)
    {
        // Parse the Base64 image to a bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        byte[] imgByte = Base64.decode(orderHeader.getSignature(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, null);

        StarBitmap starbitmap = new StarBitmap(bitmap, false, 384);

        try
        {
            command.addAll(Arrays.asList(new Byte[]{0x1D, 0x24, 1, 32}));
            byte[] temp;
            Byte[] tempCommand;
            temp = (starbitmap.getImageEscPosDataForPrinting(true,false));
            tempCommand = new Byte[temp.length];
            StarPrinterUtility.CopyArray(temp, tempCommand);
			command.addAll(Arrays.asList(tempCommand));
        }
        catch (StarIOPortException e)
        {

        }
    }

    private String getPrintText(int width, String firstWord, String lastWord, String connector)
    {
        String printText = firstWord.trim();

        int wordsLength = firstWord.trim().length() + lastWord.length();
        for (int index = 0; index < width - wordsLength; index++) {
            printText = printText + connector;
        }
        printText = printText + lastWord.trim();
        return printText;
    }

    private String getPrintText(int width, String firstWord, String middleWord, String lastWord, String connector)
    {
        String printText = firstWord.trim();

        int amountLength = firstWord.trim().length();
        for (int j = 1; j < 15 - amountLength; j++) {
            printText = printText + connector;
        }
        printText = printText + middleWord.trim();

        int wordsLength = printText.length() + lastWord.trim().length();
        for (int index = 1; index < width - wordsLength; index++) {
            printText = printText + connector;
        }
        printText = printText + lastWord;
        return printText;
    }

    private static String md5(String s)
    {
        try
        {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return "";
    }

}
