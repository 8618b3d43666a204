/*
 * Lets an object receive its settings as a DnaMap through configure.
 */
package com.mirotor.appdna;

/**
 * Base Configuration interface, specifies that any object which implements this class can be configured from its configuration data.
 * 
 */
public interface Configured {
    void configure(DnaMap config);
}
