package com.talrorel.mobilepos.Object;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.starmicronics.stario.StarIOPortException;

import java.io.ByteArrayOutputStream;

/**
 * A picture as the printer's dots: scaled down to maxWidth dots when wider, then black where a
 * pixel is dark and opaque (transparent counts as paper). With dither, grey becomes a 2x2 pattern
 * of dots instead of all black or all white. Each row is packed 8 dots a byte, the leftmost dot in
 * the high bit (the form of the raster commands of the printer's published command specification).
 */
public class StarBitmap {

	private static final int[][] PATTERN = {{32, 160}, {224, 96}};

	private final int width, height, rowBytes;
	private final byte[] dots;

	public StarBitmap(Bitmap picture, boolean dither, int maxWidth) {
		if (picture.getWidth() > maxWidth) {
			picture = Bitmap.createScaledBitmap(picture, maxWidth,
					Math.max(1, picture.getHeight() * maxWidth / picture.getWidth()), true);
		}
		width = picture.getWidth();
		height = picture.getHeight();
		rowBytes = (width + 7) / 8;
		dots = new byte[rowBytes * height];
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int p = pixels[y * width + x];
				int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
				if (Color.alpha(p) >= 128 && grey < (dither ? PATTERN[y % 2][x % 2] : 128)) {
					dots[y * rowBytes + x / 8] |= 0x80 >> (x % 8);
				}
			}
		}
	}

	/**
	 * Star raster mode rows: b n1 n2 and the row's n1 + 256 * n2 bytes each. Compressed, a row
	 * leaves out its white bytes at the right, and blank rows become one ESC * r Y n NUL (feed n
	 * dot rows).
	 */
	public byte[] getImageRasterDataForPrinting(boolean compressionEnable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int blank = 0;
		for (int y = 0; y < height; y++) {
			int n = rowBytes;
			if (compressionEnable) {
				while (n > 0 && dots[y * rowBytes + n - 1] == 0) n--;
				if (n == 0) {
					blank++;
					continue;
				}
				if (blank > 0) RasterDocument.command(out, "Y", blank);
				blank = 0;
			}
			out.write('b');
			out.write(n % 256);
			out.write(n / 256);
			out.write(dots, y * rowBytes, n);
		}
		if (blank > 0) RasterDocument.command(out, "Y", blank);
		return out.toByteArray();
	}

	/**
	 * ESC/POS raster image: GS v 0 0 xL xH yL yH and the rows, x bytes a row, y rows. That
	 * command has no compressed form, so compressionEnable changes nothing; page mode data is not
	 * made and asking for it throws.
	 */
	public byte[] getImageEscPosDataForPrinting(boolean compressionEnable, boolean pageModeEnable)
			throws StarIOPortException {
		if (pageModeEnable) throw new StarIOPortException("no page mode image data");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x1d);
		out.write('v');
		out.write('0');
		out.write(0);
		out.write(rowBytes % 256);
		out.write(rowBytes / 256);
		out.write(height % 256);
		out.write(height / 256);
		out.write(dots, 0, dots.length);
		return out.toByteArray();
	}
}
