/*
 * Stand-in for the printer maker's port exception (the mobile printer's SDK can't be had here): a
 * checked exception for a port that can't be opened, written or released, and for image data that
 * can't be built.
 */
package com.starmicronics.stario;

public class StarIOPortException extends Exception {

    public StarIOPortException(String message) {
        super(message);
    }
}
