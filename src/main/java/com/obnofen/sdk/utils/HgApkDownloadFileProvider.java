/*
 * Empty FileProvider subclass, so it can be declared as its own separate provider.
 */
package com.obnofen.sdk.utils;

import androidx.core.content.FileProvider;

public class HgApkDownloadFileProvider extends FileProvider {
}
