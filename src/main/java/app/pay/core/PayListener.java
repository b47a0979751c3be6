/*
 * Marker interface with no methods; PayResultListener implements it to receive payment outcomes.
 */
package app.pay.core;

public interface PayListener {
}
