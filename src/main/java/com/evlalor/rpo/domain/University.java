/*
 * Holds a university name and nothing else.
 */
package com.evlalor.rpo.domain;

public class University {
    public String name;
}
