/*
 * Stand-in for the mobile printer's port (the printer is a device, and its SDK can't be had here).
 * A port is known by its name; what is written to it is kept in the file <name>.prn (the name with
 * every character other than a letter, digit, '.' or '-' made '_'), in the folder the system
 * property printer.dir names, else in the app's files folder. Each getPort starts the file anew, so
 * it holds the commands of the last print, to be read back.
 */
package com.starmicronics.stario;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StarIOPort {

    private final FileOutputStream out;

    private StarIOPort(FileOutputStream out) {
        this.out = out;
    }

    public static StarIOPort getPort(String portName, Context context) throws StarIOPortException {
        String dir = System.getProperty("printer.dir");
        File file = new File(dir != null ? new File(dir) : context.getFilesDir(),
                portName.trim().replaceAll("[^A-Za-z0-9.-]", "_") + ".prn");
        try {
            file.getParentFile().mkdirs();
            return new StarIOPort(new FileOutputStream(file));
        } catch (IOException e) {
            throw new StarIOPortException("Printer " + portName + " not found: " + e.getMessage());
        }
    }

    public void writePort(byte[] data) throws StarIOPortException {
        try {
            out.write(data);
        } catch (IOException e) {
            throw new StarIOPortException("Printer write failed: " + e.getMessage());
        }
    }

    public static void releasePort(StarIOPort port) throws StarIOPortException {
        try {
            port.out.close();
        } catch (IOException e) {
            throw new StarIOPortException("Printer release failed: " + e.getMessage());
        }
    }
}
