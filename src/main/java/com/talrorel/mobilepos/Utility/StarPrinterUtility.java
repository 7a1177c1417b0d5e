/*
 * Turns text, QR codes, barcodes, logo bitmaps and a document frame into printer command bytes.
 * Most methods append to an ArrayList<Byte> that the caller owns, so several calls can build one
 * job in order, and convertFromListByteArrayTobyteArray then produces the byte[] to send. The
 * raster paths wrap their payload between the begin and end data of a RasterDocument.
 * createRasterCommand renders text to a bitmap and converts it with StarBitmap; the logo methods
 * feed a decoded drawable resource through the same converter.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.starmicronics.stario.StarIOPortException;
import com.talrorel.mobilepos.Object.RasterDocument;
import com.talrorel.mobilepos.Object.StarBitmap;
import com.talrorel.mobilepos.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StarPrinterUtility {

    public static int WIDTH_SM_T30 = 48;

	/**
	 * Draws the text onto a white bitmap and returns its raster bytes. The point size is doubled
	 * before drawing, so font_size 13 paints at 26. Lines wrap at printableArea (576) pixels. The
	 * bitmap is 10 pixels wider than the layout and exactly as tall as the wrapped text, so a
	 * string with more lines gives a taller image.
	 */
	public static byte[] createRasterCommand(String printingText,int font_size,int typeFont_style){
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);

		paint.setAntiAlias(true);
		
		Typeface typeFace = null;
	
		// If creating the serif face throws, the default face with the same style is used instead,
		// so a style value still reaches the paint.
		try {
			typeFace = Typeface.create(Typeface.SERIF, typeFont_style);
		} catch(Exception ex) {
			typeFace = Typeface.create(Typeface.DEFAULT, typeFont_style);
		}
	
		paint.setTypeface(typeFace);
		
	
		paint.setTextSize(font_size * 2);
		paint.setLinearText(true);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setLinearText(true);
		// Arguments after the alignment are a line-spacing multiplier of 1, no extra spacing, and
		// no font padding, so the height depends only on line count and text size.
		StaticLayout layout = new StaticLayout(printingText, textPaint, printableArea, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		int heightText = layout.getHeight();
		
		Bitmap bmp = Bitmap.createBitmap(layout.getWidth() + 10, heightText, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		
		canvas.drawColor(Color.WHITE);
		canvas.translate(0, 0);
		
		layout.draw(canvas);
		StarBitmap starbitmap = new StarBitmap(bmp, false, printableArea);
		
		return starbitmap.getImageRasterDataForPrinting(true);
	}


	/**
	 * Appends one byte only when openDrawer, trimmed and compared ignoring case, equals "Cash"; "
	 * cash " matches, "Card" appends nothing. A null openDrawer throws before anything is
	 * appended.
	 */
	public static void OpenCashDrawerCommand(ArrayList<Byte> list, MyPreferences myPreferences, String openDrawer){
        if (openDrawer.trim().equalsIgnoreCase("Cash")){
            list.addAll(Arrays.asList((byte) 0x07));
        }
	}

	/**
	 * Builds a short raster page (begin data, a rendered dash plus two line breaks, end data) and
	 * only then applies the same "Cash" test as OpenCashDrawerCommand. The drawer byte therefore
	 * always comes after the page-end data in the list.
	 */
	public static void generateOpenCashDrawerCommand(ArrayList<Byte> list, MyPreferences myPreferences, String openDrawer){
		RasterDocument rasterDoc = new RasterDocument(RasterDocument.RasSpeed.Medium, RasterDocument.RasPageEndMode.FeedAndFullCut, RasterDocument.RasPageEndMode.FeedAndFullCut, RasterDocument.RasTopMargin.Standard, 0, 0, 0);

		byte[] command = rasterDoc.BeginDocumentCommandData();
		Byte[] b_command = new Byte[command.length];
		CopyArray(command, b_command);
		list.addAll(Arrays.asList(b_command));

        command = createRasterCommand("-\r\n\r\n", 13, Typeface.NORMAL);
        b_command = new Byte[command.length];
        CopyArray(command, b_command);
        list.addAll(Arrays.asList(b_command));

		command = rasterDoc.EndDocumentCommandData();
		b_command = new Byte[command.length];
		CopyArray(command, b_command);
		list.addAll(Arrays.asList(b_command));

        if (openDrawer.trim().equalsIgnoreCase("Cash")){
            list.addAll(Arrays.asList((byte) 0x07));
        }
	}
	
	/**
	 * Appends the same begin, dash page and end sequence as generateOpenCashDrawerCommand, without
	 * the drawer byte. Both pass FeedAndFullCut as page-end modes, whereas the POS logo method
	 * passes None.
	 */
	public static void cutPaper(ArrayList<Byte> list, MyPreferences myPreferences){
		RasterDocument rasterDoc = new RasterDocument(RasterDocument.RasSpeed.Medium, RasterDocument.RasPageEndMode.FeedAndFullCut, RasterDocument.RasPageEndMode.FeedAndFullCut, RasterDocument.RasTopMargin.Standard, 0, 0, 0);

		byte[] command = rasterDoc.BeginDocumentCommandData();
		Byte[] b_command = new Byte[command.length];
		CopyArray(command, b_command);
		list.addAll(Arrays.asList(b_command));

        command = createRasterCommand("-\r\n\r\n", 13, Typeface.NORMAL);
        b_command = new Byte[command.length];
        CopyArray(command, b_command);
        list.addAll(Arrays.asList(b_command));


        command = rasterDoc.EndDocumentCommandData();
        b_command = new Byte[command.length];
        CopyArray(command, b_command);
        list.addAll(Arrays.asList(b_command));
    }

	/**
	 * Boxes each byte of src into dest. It iterates over dest.length, so dest must be no longer
	 * than src or the loop throws ArrayIndexOutOfBoundsException. Callers size dest from
	 * src.length.
	 */
	public static void CopyArray(byte[] src, Byte[] dest){
		for(int i = 0; i < dest.length; i++)
			dest[i] = src[i];
	}

    /**
     * Unboxes the list in order into a new array of the same size. An empty list gives an empty
     * array, and a null element throws NullPointerException during unboxing.
     */
    public static byte [] convertFromListByteArrayTobyteArray(List<Byte> ByteArray)
    {
        byte [] byteArray = new byte [ByteArray.size()];
        for(int index = 0; index < byteArray.length; index++)
        {
            byteArray [index] = ByteArray.get(index);
        }

        return byteArray;
    }

    /**
     * Appends four fixed-prefix sequences, one after another. In the first three, only the sixth
     * byte changes; it is overwritten with model 1, correction option 0 and module size 5.
     */
    public static void generateQRCodeCommand (ArrayList<Byte> list, String content) {
        Byte[] qrCodeSetModelCommand =
            {0x1b, 0x1D, 0x79, 0x53, 0x30, 0x00};

        int model = 1;
        qrCodeSetModelCommand[5] = (byte) model;

        AddRange(list, qrCodeSetModelCommand);

        Byte[] qrCodeSetCorrectionLevel =
            {0x1b, 0x1D, 0x79, 0x53, 0x31, 0x00};
        int correctionLevelOption = 0;
        qrCodeSetCorrectionLevel[5] = (byte) correctionLevelOption;
        AddRange(list, qrCodeSetCorrectionLevel);


        Byte[] qrCodeSetModulesSize =
            {0x1b, 0x1D, 0x79, 0x53, 0x32, 0x00};
        int moduleSize = 5;
        qrCodeSetModulesSize[5] = (byte) moduleSize;
        AddRange(list, qrCodeSetModulesSize);

        // getBytes uses the platform default charset, so the length written below counts encoded
        // bytes, not characters.
        byte[] inputData = content.getBytes();
        Byte[] data =
            {0x1b, 0x1D, 0x79, 0x44, 0x31, 0x00};
        AddRange(list, data);

        // The length goes out low byte first. For 300 bytes that is 300 % 256 = 44, then 300 / 256
        // = 1.
        list.add((byte) (inputData.length % 256));
        list.add((byte) (inputData.length / 256));

        for (int index = 0; index < inputData.length; index++)
        {
            list.add(inputData[index]);
        }

        Byte[] transmitToPrinter =
            {0x1b, 0x1D, 0x79, 0x50};
        AddRange(list, transmitToPrinter);
    }

    public static void AddRange(ArrayList<Byte> list, Byte[]b_command){
        for(int i = 0; i < b_command.length; i++)
            list.add(b_command[i]);
    }

    /**
     * Allocates six header bytes, the data and one terminator. For "12345" the array has 12 slots:
     * the data fills indexes 6 to 10 and the terminator sits at index 11.
     */
    public static void generateBarCodeCommand (ArrayList<Byte> list, String content) {

        byte[] inputData = content.getBytes();
        Byte[] barcodeCommand = new Byte[6 + inputData.length + 1];

        barcodeCommand[0] = (byte) 0x1b;
        barcodeCommand[1] = (byte) 0x62;
        barcodeCommand[2] = (byte) '6';
        barcodeCommand[3] = (byte) '2';
        barcodeCommand[4] = (byte) '3';
        barcodeCommand[5] = (byte) 0x50;

        for (int index = 0; index < inputData.length; index++)
        {
            barcodeCommand[index + 6] = inputData[index];
        }

        barcodeCommand[barcodeCommand.length - 1] = (byte) 0x1E;


        AddRange(list, barcodeCommand);

    }

    /**
     * Appends three setting sequences before the barcode itself. Their last bytes are set to pitch
     * 80, level 3 and 1. The barcode's length byte counts only the data bytes, not the trailing
     * terminator.
     */
    public static void starMobileGenerateBarCodeCommand (ArrayList<Byte> list, String content) {
        byte[] inputData = content.getBytes();

        Byte[] barcodeSelectPitch = {0x1D, 0x68, 0x00};

        int pitch = 80;
        barcodeSelectPitch[2] = (byte) pitch;

        AddRange(list, barcodeSelectPitch);


        Byte[] barcodeSetNarrow = {0x1D, 0x77, 0x00, };

        int narrowHeightLevel = 3;
        barcodeSetNarrow[2] = (byte) narrowHeightLevel;

        AddRange(list, barcodeSetNarrow);


        Byte[] barcodeSetStartCodePrint = {0x1D, 0x48, 0x01};
        AddRange(list, barcodeSetStartCodePrint);


        Byte[] barCode = new Byte[
                1 +  // 0x1D
                        1 +  // 0x6B
                        1 +  // CODE128
                        1 +  // data length
                        inputData.length +  // data
                        1    // 0x1E
                ];

        barCode[0] = (byte) 0x1D;
        barCode[1] = (byte) 0x6B;
        barCode[2] = (byte) 0x49;
        // The length is cast to a single byte.
        barCode[3] = (byte) inputData.length;

        // For "ABC" the array has 8 slots: the data goes into indexes 4 to 6 and the terminator
        // into index 7.
        for (int i = 0; i < inputData.length; i++)
        {
            barCode[4 + i] = inputData[i];
        }

        barCode[barCode.length - 1] = 0x1E;

        AddRange(list, barCode);


        Byte[] barcodePrintAndFeed = {0x0A};

        AddRange(list, barcodePrintAndFeed);
    }

    /**
     * Appends an initial three-byte sequence, then a seven-byte header with the length split into
     * low and high bytes, then the data. Four more bytes of one value follow, all appended after
     * the data.
     */
    public static void starMobileGenerateQRCodeCommand (ArrayList<Byte> list, String qrData) {
        Byte[] initCommand = new Byte[]{0x1D, 0x5A, 0x02};

        AddRange(list, initCommand);


        byte[] inputData = qrData.getBytes();

        Byte[] commands = new Byte[
                1 +  // 0x1B
                        1 +  // 0x5A
                        1 +  // 0x00
                        1 +  // 0x4C
                        1 +  // 0x06
                        1 +  // data length mod 256
                        1 +  // data length div 256
                        inputData.length  // data
                ];

        commands[0] = (byte) 0x1B;
        commands[1] = (byte) 0x5A;
        commands[2] = (byte) 0x00;
        commands[3] = (byte) 0x4C;
        commands[4] = (byte) 0x06;

        commands[5] = (byte) (inputData.length % 256);

        commands[6] = (byte) (inputData.length / 256);

        int commandLength = 7;

        for (int i = 0; i < inputData.length; i++)
        {
            commands[i + commandLength] = inputData[i];
        }

        AddRange(list, commands);
        list.add((byte) 0x0A);
        list.add((byte) 0x0A);
        list.add((byte) 0x0A);
        list.add((byte) 0x0A);

    }


	/**
	 * Frames the logo between begin and end raster data. The bitmap is converted at a fixed width
	 * of 384, unlike the 576 used for rendered text, and the RasterDocument is given None for both
	 * page-end modes.
	 */
	public static void generateStarPOSLogoImageCommand(ArrayList<Byte> list, Context context){
        RasterDocument rasterDoc = new RasterDocument(RasterDocument.RasSpeed.Medium, RasterDocument.RasPageEndMode.None, RasterDocument.RasPageEndMode.None, RasterDocument.RasTopMargin.Standard, 0, 10, 0);
		
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.s2kmobile_logo);
		
		StarBitmap starbitmap = new StarBitmap(bmp , false ,384);
		
		byte[] command = rasterDoc.BeginDocumentCommandData();

		Byte[] b_command = new Byte[command.length];

		CopyArray(command, b_command);

		list.addAll(Arrays.asList(b_command));


		command = starbitmap.getImageRasterDataForPrinting(true);
		
		b_command = new Byte[command.length];
		
		CopyArray(command, b_command);

		list.addAll(Arrays.asList(b_command));


		command = rasterDoc.EndDocumentCommandData();

		b_command = new Byte[command.length];

		CopyArray(command, b_command);

		list.addAll(Arrays.asList(b_command));
		
	}

	/**
	 * Although it is declared after createRasterCommand, class initialization assigns 576 before
	 * any static method here runs. It is used both as the text wrap width and as the default logo
	 * width.
	 */
	private static int printableArea = 576; // for raster data
	
	/**
	 * Decodes any drawable resource id and appends its ESC/POS image bytes without RasterDocument
	 * framing. The conversion width is 576 unless the model string equals the single checked value
	 * ignoring case, which gives 832.
	 */
	public static void generateStartMobileLogoImageCommand(ArrayList<Byte> list, Context context, int drawableView, String model){
		
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), drawableView);
		
		
		int width = printableArea;
		
		if (model.equalsIgnoreCase("SM-T40")){
			width = 832;
		}
		
		StarBitmap starbitmap = new StarBitmap(bmp , false ,width);
		
		try {
			byte[] command = starbitmap.getImageEscPosDataForPrinting(true, false);
			Byte[] b_command = new Byte[command.length];
			CopyArray(command, b_command);
			list.addAll(Arrays.asList(b_command));

		} catch (StarIOPortException e1) {
		}
		
	}


    /**
     * Nested public enums reachable as StarPrinterUtility.Alignment and so on. Reordering the
     * constants of any of them changes their ordinal() and compareTo results.
     */
    public enum Alignment {
        Left, Center, Right
    }

    public enum CutType {
        FULL_CUT,
        PARTIAL_CUT,
        FULL_CUT_FEED,
        PARTIAL_CUT_FEED,
    }

    public enum Limit
    {
        USE_LIMITS,
        USE_FIXED
    }

    public enum Model
    {
        Model1,
        Model2
    }

    public enum CorrectionLevelOption
    {
        Low,
        Middle,
        Q,
        High
    }

    public enum NarrowWideV2
    {
        _2_5,
        _4_10,
        _6_15,
        _2_4,
        _4_8,
        _6_12,
        _2_6,
        _3_9,
        _4_12
    }

    public enum Min_Mod_Size
    {
        _2_dots,
        _3_dots,
        _4_dots
    }

    public enum BarCodeOption
    {
        No_Added_Characters_With_Line_Feed,
        Adds_Characters_With_Line_Feed,
        No_Added_Characters_Without_Line_Feed,
        Adds_Characters_Without_Line_Feed
    }

    public enum NarrowWide
    {
        _2_6,
        _3_9,
        _4_12,
        _2_5,
        _3_8,
        _4_10,
        _2_4,
        _3_6,
        _4_8
    }
}
