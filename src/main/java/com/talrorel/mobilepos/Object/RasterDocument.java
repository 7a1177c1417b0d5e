package com.talrorel.mobilepos.Object;

import java.io.ByteArrayOutputStream;

/**
 * The commands that open and close a page in the mobile printer's raster mode (ESC * r ..., from
 * the printer's published command specification); the page's rows, from
 * StarBitmap.getImageRasterDataForPrinting, go between them. Each setting is an ESC * r command
 * whose parameter is written as decimal digits and ends with NUL.
 */
public class RasterDocument {

	/** Print quality (ESC * r Q): 1 is the normal speed. */
	public enum RasSpeed {
		Medium(1);
		final int code;
		RasSpeed(int code) { this.code = code; }
	}

	/** What the printer does at a page end (ESC * r F) and at the end of the job (ESC * r E). */
	public enum RasPageEndMode {
		None(1), FeedAndFullCut(9);
		final int code;
		RasPageEndMode(int code) { this.code = code; }
	}

	/** Top margin (ESC * r T): 0 is the printer's standard margin. */
	public enum RasTopMargin {
		Standard(0);
		final int code;
		RasTopMargin(int code) { this.code = code; }
	}

	private final RasSpeed speed;
	private final RasPageEndMode pageEndMode, jobEndMode;
	private final RasTopMargin topMargin;
	private final int pageLength, leftMargin, rightMargin;

	/** pageLength 0: the page is as long as its rows. */
	public RasterDocument(RasSpeed speed, RasPageEndMode pageEndMode, RasPageEndMode jobEndMode,
			RasTopMargin topMargin, int pageLength, int leftMargin, int rightMargin) {
		this.speed = speed;
		this.pageEndMode = pageEndMode;
		this.jobEndMode = jobEndMode;
		this.topMargin = topMargin;
		this.pageLength = pageLength;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
	}

	/** Initialize and enter raster mode, then quality, top margin, FF and EOT modes, page length, margins. */
	public byte[] BeginDocumentCommandData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		command(out, "R", null);
		command(out, "A", null);
		command(out, "Q", speed.code);
		command(out, "T", topMargin.code);
		command(out, "F", pageEndMode.code);
		command(out, "E", jobEndMode.code);
		command(out, "P", pageLength);
		command(out, "ml", leftMargin);
		command(out, "mr", rightMargin);
		return out.toByteArray();
	}

	/** ESC FF EOT (the end of the job: its EOT mode is carried out), then quit raster mode. */
	public byte[] EndDocumentCommandData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x1b);
		out.write(0x0c);
		out.write(0x04);
		command(out, "B", null);
		return out.toByteArray();
	}

	// ESC * r <letters> [<decimal n> NUL]
	static void command(ByteArrayOutputStream out, String letters, Integer n) {
		String text = "\u001b*r" + letters + (n == null ? "" : n + "\0");
		for (int i = 0; i < text.length(); i++) out.write(text.charAt(i));
	}
}
