/*
 * Adds no members to NativeH5Activity, so it behaves exactly as that base class.
 */
package com.evlalor.rpo.activity.ucenter;

import com.evlalor.framework.base.NativeH5Activity;

public class SettingsActivity extends NativeH5Activity
{
}
