/*
 * Exposes the framework's ImageChooserUtil under this package, adding and overriding nothing.
 */
package com.evlalor.rpo.utils;

public class ImageChooserUtil extends com.evlalor.framework.utils.ImageChooserUtil {
}
