/*
 * Inherits all behavior from the support library FileProvider and adds none.
 */
package com.mivorio.dev623845.app700479;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
