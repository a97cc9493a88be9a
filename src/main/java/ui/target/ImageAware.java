/*
 * Marker interface with no methods; ViewAware implements it.
 */
package ui.target;

public interface ImageAware {}
