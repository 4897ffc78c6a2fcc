package com.zenvano.billing;

import android.app.Activity;

import com.badlogic.gdx.utils.Array;
import com.zenvano.billing.product.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Google Play billing library: a store that answers unpaid. It has no product
 * details and takes no payment unless a test's own call supplies them (addProduct, setPaying);
 * restoreTransactions restores only purchases made here. Listeners are called on the calling
 * thread.
 */
public class AndroidStore implements Store {

	private final List<StoreListener> listeners = new ArrayList<StoreListener>();

	private final Map<String, Product> products = new HashMap<String, Product>();

	/** Purchases made and not consumed, in purchase order. */
	private final Set<String> owned = new LinkedHashSet<String>();

	private boolean paying;

	private String[] requestedProducts;

	private int receipts;

	public AndroidStore(Activity activity, String licenseKey) {
	}

	/**
	 * Test hook: gives the store the details of one product, as the platform store would report them.
	 */
	public void addProduct(String id, Product product) {
		products.put(id, product);
	}

	/**
	 * Test hook: with paying true, purchaseProduct completes instead of failing.
	 */
	public void setPaying(boolean paying) {
		this.paying = paying;
	}

	/**
	 * Test hook: whether a purchase of the product was made here and not consumed.
	 */
	public boolean isOwned(String id) {
		return owned.contains(id);
	}

	/**
	 * Test hook: the product ids of the last requestProducts call.
	 */
	public String[] getRequestedProducts() {
		return requestedProducts;
	}

	/**
	 * Test hook: the listeners added and not removed.
	 */
	public List<StoreListener> getListeners() {
		return copyOfListeners();
	}

	@Override
	public void initialize() {
		// Nothing to connect to.
	}

	@Override
	public void restoreTransactions() {
		// Listeners may consume purchases while being told, so the owned set is copied first.
		for (String productId : new ArrayList<String>(owned)) {
			for (StoreListener listener : copyOfListeners()) {
				listener.transactionRestored(productId);
			}
		}
	}

	@Override
	public Product getProductById(String paymentId) {
		return products.get(paymentId);
	}

	@Override
	public void requestProducts(String[] productIdentifiers) {
		requestedProducts = productIdentifiers.clone();
		boolean known = false;
		if (productIdentifiers != null) {
			for (String id : productIdentifiers) {
				if (products.containsKey(id)) {
					known = true;
				}
			}
		}
		for (StoreListener listener : copyOfListeners()) {
			if (known) {
				listener.productsReceived();
			} else {
				listener.productsRequestFailed(new Error("No product details: the stand-in store knows none of the requested products"));
			}
		}
	}

	@Override
	public void requestProducts(Array<Product> products) {
		// Products carry no identifier to look up, so there is nothing to answer.
	}

	@Override
	public void purchaseProduct(String identifier) {
		if (!paying) {
			for (StoreListener listener : copyOfListeners()) {
				listener.transactionFailed(new Error("Purchase of " + identifier + " failed: the stand-in store is unpaid"));
			}
			return;
		}
		owned.add(identifier);
		String receipt = "stand-in-receipt-" + (++receipts) + "-" + identifier;
		for (StoreListener listener : copyOfListeners()) {
			listener.transactionCompleted(identifier, receipt);
		}
	}

	@Override
	public void consumePurchase(String id) {
		owned.remove(id);
	}

	@Override
	public void addListener(StoreListener storeListener) {
		listeners.add(storeListener);
	}

	@Override
	public void removeListener(StoreListener storeListener) {
		listeners.remove(storeListener);
	}

	/**
	 * Listeners may remove themselves during a callback, so callbacks go over a copy.
	 */
	private List<StoreListener> copyOfListeners() {
		return new ArrayList<StoreListener>(listeners);
	}
}
