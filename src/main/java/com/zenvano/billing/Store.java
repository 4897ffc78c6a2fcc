/*
 * Declares the billing operations of a platform store: setup, product queries, purchase,
 * consumption and restore, plus adding and removing StoreListener instances.
 */
package com.zenvano.billing;

import com.badlogic.gdx.utils.Array;
import com.zenvano.billing.product.Product;

public interface Store {

	void initialize();

	void restoreTransactions();

	Product getProductById(String paymentId);

	void requestProducts(String[] productIdentifiers);

	void requestProducts(Array<Product> products);

	void purchaseProduct(String identifier);

	void consumePurchase(String id);

	void addListener(StoreListener storeListener);

	void removeListener(StoreListener storeListener);
}
