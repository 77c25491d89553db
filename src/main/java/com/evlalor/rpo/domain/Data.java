/*
 * Empty class with no fields, methods or supertype besides Object.
 */
package com.evlalor.rpo.domain;

public class Data {
}
