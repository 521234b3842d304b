package com.eltero.lqsdk.core.provider;

import c.f.d.b_2;

/**
 * Declares no members; all behaviour comes from b_2.
 */
public class XPFileProvider extends b_2 {
}
