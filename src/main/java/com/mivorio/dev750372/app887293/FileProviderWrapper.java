/*
 * Inherits all of its behavior unchanged from the support library's FileProvider.
 */
package com.mivorio.dev750372.app887293;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
  // Empty
}
