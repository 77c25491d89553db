/*
 * HTTP methods a device token request may use, matched by the switch in DeviceContextWrapper.
 */
package com.evlalor.framework.devicefactory.devicecontext;

public enum TokenRequestMethod
{
    POST, GET;
}
