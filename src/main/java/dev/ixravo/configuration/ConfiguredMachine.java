/*
 * Exposes a machine's PortSettings through a single accessor method.
 */
package dev.ixravo.configuration;

public interface ConfiguredMachine{PortSettings ixravo$ports();}
