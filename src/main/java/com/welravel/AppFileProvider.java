/*
 * Extends the androidx FileProvider without adding or overriding anything, so it behaves exactly
 * like it.
 */
package com.welravel;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
