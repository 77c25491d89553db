/*
 * Empty NetError subtype whose class alone identifies the failure kind.
 */
package com.evlalor.rpo.http.error;

public class ServerError extends NetError {
}
