/*
 * Empty supertype that the copy-dialog, dialog and load-view theme classes extend.
 */
package com.evlalor.gui.guitheme;

public class GuiTheme {

}
