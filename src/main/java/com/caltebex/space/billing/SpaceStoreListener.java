/*
 * Receives billing callbacks, logging every one, and turns completed or restored purchases into
 * in-game rewards. Both completed and restored transactions call handleTransaction. It switches
 * ads off for any product, credits and consumes coin packs, and unlocks and selects the matching
 * skin for the golden rocket on the render thread. Only completed purchases are also reported as
 * an analytics business event, with the price in cents, an item type and id mapped from the
 * product id, the current screen's name as cart type, and the receipt. Failures are only logged.
 */
package com.caltebex.space.billing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.screen.SpaceScreen;
import com.caltebex.space.vo.CoinsStoreItemVO;
import com.caltebex.space.vo.StoreItemVO;
import com.zenvano.billing.StoreListener;
import com.zenvano.billing.product.Product;

public class SpaceStoreListener implements StoreListener {

    private static final String TAG = SpaceStoreListener.class.getCanonicalName();

    @Override
    public void productsReceived() {
        Gdx.app.log(TAG, "productsReceived");
    }

    @Override
    public void productsRequestFailed(Error error) {
        Gdx.app.log(TAG, "productsRequestFailed : " + error);
    }

    @Override
    public void transactionCompleted(String productId, String receiptAsString) {
        Gdx.app.log(TAG, "transactionCompleted : " + productId);
        // Rewards are granted before the analytics report, so applying the purchase does not
        // depend on tracking succeeding.
        handleTransaction(productId);
        trackBusinessEvent(productId, receiptAsString);
    }

    private void trackBusinessEvent(String productId, String receiptAsString) {
        Product product = SpaceGame.instance.store.getProductById(productId);
        // Product ids not matched by the switch below are reported with an empty item type and
        // item id.
        String itemType = "";
        String itemId = "";
        // The cast requires the active screen to be a SpaceScreen; its name() becomes the cart
        // type.
        SpaceScreen screen = (SpaceScreen) SpaceGame.instance.getScreen();
        switch (productId) {
            case "com.caltebex.roll.coinpack1":
                itemType = "coins";
                itemId = "coinpack_1";
                break;
            case "com.caltebex.roll.coinpack2":
                itemType = "coins";
                itemId = "coinpack_2";
                break;
            case "com.caltebex.roll.coinpack3":
                itemType = "coins";
                itemId = "coinpack_3";
                break;
            case "com.caltebex.roll.coinpack4":
                itemType = "coins";
                itemId = "coinpack_4";
                break;
            case "com.caltebex.roll.goldenrocket":
                itemType = "misc";
                itemId = "golden_rocket";
                break;
        }
        // Price is reported in cents
        Gdx.app.log(TAG, "product.currency : " + product.currency + ", product.price : "
                + (int) (product.price * 100) + ", itemType : " + itemType + ", itemId : " + itemId
                + ", screen.name : " + screen.name() + ", receiptAsString : " + receiptAsString);
        // The (int) cast drops any fraction of the cents value, e.g. a price of 1.5 is sent as
        // 150.
        SpaceGame.instance.gameAnalytics.addBusinessEvent(product.currency, (int) (product.price * 100), itemType, itemId, screen.name(), receiptAsString);
        Gdx.app.log(TAG, "trackBusinessEvent : " + productId);
    }

    @Override
    public void transactionFailed(Error error) {
        Gdx.app.log(TAG, "transactionFailed : " + error);
    }

    @Override
    public void transactionRestored(String productId) {
        // Restored purchases reapply the reward but send no business event.
        Gdx.app.log(TAG, "transactionRestored : " + productId);
        handleTransaction(productId);
    }

    @Override
    public void transactionRestoreFailed(Error error) {
        Gdx.app.log(TAG, "transactionRestoreFailed : " + error);
    }

    private void handleTransaction(String productId) {
        // Every product reaching here, including unknown ids, turns ads off before any
        // product-specific reward.
        UserDataManager.getInstance().setNoAds();

        switch (productId) {
            case "com.caltebex.roll.coinpack1":
            case "com.caltebex.roll.coinpack2":
            case "com.caltebex.roll.coinpack3":
            case "com.caltebex.roll.coinpack4": {
                addCoinsForProduct(productId);

                // Coin packs are consumed right after their coins are credited; the golden rocket
                // is never consumed here.
                SpaceGame.instance.store.consumePurchase(productId);
            }
            break;
            case "com.caltebex.roll.goldenrocket": {

                Array<StoreItemVO> skins = GameManager.getInstance().getSkins();

                for (final StoreItemVO vo : skins) {
                    // Skins with a null storeId are skipped, and only the first skin whose storeId
                    // matches is unlocked.
                    if (vo.storeId != null && vo.storeId.equals(productId)) {
                        Gdx.app.postRunnable(new Runnable() { // Ensure we are in render thread
                            @Override
                            public void run() {
                                // Purchase comes before selection, so the skin is owned before it
                                // becomes the selected one.
                                UserDataManager.getInstance().purchaseSkin(vo.id);
                                UserDataManager.getInstance().setSelectedSkin(vo.id);
                            }
                        });
                        break;
                    }
                }
                break;
            }
        }
    }

    private void addCoinsForProduct(String productId) {
        for (CoinsStoreItemVO item : GameManager.getInstance().getCoins()) {
            // Matching ignores case; the first matching pack credits its value, and an unknown id
            // adds no coins.
            if (item.storeId.equalsIgnoreCase(productId)) {
                UserDataManager.getInstance().addCoins(item.value, item.id);
                break;
            }
        }
    }
}
