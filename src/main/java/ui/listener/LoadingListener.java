/*
 * Interface that declares no methods, so it serves only as a type.
 */
package ui.listener;

public interface LoadingListener {
}
