package com.lanlalix.android.GnMemoG.views;

/**
 * Status bar tint helper. GroupActivity only declares a field of this type and never uses it.
 */
public class SystemBarTintManager {
}
