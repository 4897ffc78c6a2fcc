package com.zenvano.billing;

/**
 * StoreListener with empty callbacks, for listeners that need only some of them.
 */
public class StoreListenerAdapter implements StoreListener {

	@Override
	public void productsReceived() {
	}

	@Override
	public void productsRequestFailed(Error error) {
	}

	@Override
	public void transactionRestored(String productId) {
	}

	/**
	 * Every callback drops its event; a listener that grants purchases must override
	 * transactionCompleted and transactionRestored.
	 */
	@Override
	public void transactionCompleted(String identifier, String receipt) {
	}

	@Override
	public void transactionFailed(Error error) {
	}

	@Override
	public void transactionRestoreFailed(Error error) {
	}
}
