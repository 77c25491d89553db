// Stand-in for the kerkee library's JS error, handed to KCReturnCallback (null when the JS ran).
package com.cyvarex.kerkee.bridge;

public class KCJSError
{
}
