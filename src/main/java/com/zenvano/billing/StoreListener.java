/*
 * Callbacks for product requests, purchases and restores; each failure callback receives an Error.
 */
package com.zenvano.billing;

public interface StoreListener {

	void productsReceived();

	void productsRequestFailed(Error error);

	void transactionRestored(String productId);

	void transactionCompleted(String identifier, String receipt);

	void transactionFailed(Error error);

	void transactionRestoreFailed(Error error);
}
