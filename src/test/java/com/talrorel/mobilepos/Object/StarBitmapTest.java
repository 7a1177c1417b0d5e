/*
 * Draws a small ARGB picture and checks that StarBitmap turns it into exact byte sequences, once
 * for each output method and flag combination tried.
 */
package com.talrorel.mobilepos.Object;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarBitmapTest {

	/**
	 * The cast keeps the low 8 bits, so values from 0x80 upward fit as negative bytes.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
		return b;
	}

	@Test
	public void darkOpaquePixelsBecomeDotsEightToAByte() throws Exception {
		// 10 x 4: row 0 black at both ends, row 1 white, row 2 transparent then dark grey, row 3 white
		Bitmap picture = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888);
		// Every pixel starts white, so only the pixels set below differ.
		picture.eraseColor(Color.WHITE);
		picture.setPixel(0, 0, Color.BLACK);
		picture.setPixel(9, 0, Color.BLACK);
		picture.setPixel(1, 2, Color.TRANSPARENT);
		picture.setPixel(2, 2, Color.DKGRAY);
		StarBitmap dots = new StarBitmap(picture, false, 576);

		assertArrayEquals(bytes('b', 2, 0, 0x80, 0x40, 'b', 2, 0, 0, 0, 'b', 2, 0, 0x20, 0, 'b', 2, 0, 0, 0),
				dots.getImageRasterDataForPrinting(false));
		assertArrayEquals(bytes('b', 2, 0, 0x80, 0x40, 0x1b, '*', 'r', 'Y', '1', 0, 'b', 1, 0, 0x20,
				0x1b, '*', 'r', 'Y', '1', 0), dots.getImageRasterDataForPrinting(true));
		assertArrayEquals(bytes(0x1d, 'v', '0', 0, 2, 0, 4, 0, 0x80, 0x40, 0, 0, 0x20, 0, 0, 0),
				dots.getImageEscPosDataForPrinting(true, false));
	}
}
