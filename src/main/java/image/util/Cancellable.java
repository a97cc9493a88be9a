/*
 * Marker interface that declares no methods to implement.
 */
package image.util;

public interface Cancellable {}
