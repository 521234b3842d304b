package com.eltero.lqsdk.core.provider;

import androidx.core.content.FileProvider;

/**
 * Declares no members; all behaviour comes from FileProvider.
 */
public class XPFileProvider extends FileProvider {
}
