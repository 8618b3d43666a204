/*
 * Declares an empty class with no fields or methods.
 */
package com.mirotor.telemundo.cellblock;

public class TelemundoCellblockUtils {

}
