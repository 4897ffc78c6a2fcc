/*
 * A store tile for one coin pack: a yellow amount label, the pack image, and a buy button. The
 * button shows the store's localized price when the store knows the product, and otherwise the
 * configured dollar price. The click listener sits on the whole table, so a tap on the tile or on
 * the button (through event bubbling) starts a purchase of the pack's store id.
 */
package com.caltebex.space.control;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.utils.CurrencyDecorator;
import com.caltebex.space.vo.CoinsStoreItemVO;
import com.zenvano.billing.Store;
import com.zenvano.billing.product.Product;

public class CoinControl extends Table
{
	private final CoinsStoreItemVO storeItemVO;
	private final Store store;
	private final AssetsResolver assetsResolver;
	private final LanguageResolver languageResolver;

	public CoinControl(CoinsStoreItemVO storeItemVO, Skin skin, float adjustRatio)
	{
		this.storeItemVO = storeItemVO;
		store = SpaceGame.instance.store;

		assetsResolver = AssetsResolver.getInstance();
		languageResolver = LanguageResolver.getInstance();

		top();
		pad(0);
		setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch("bg-rocket-skin")));

		Label nameLabel = new Label(languageResolver.get("store.label.coins.addCoins", storeItemVO.value), skin, "default-small");
		// These scales are multiplied by adjustRatio.
		nameLabel.setFontScale(1 * adjustRatio);
		nameLabel.setColor(skin.getColor("yellow"));
		// Percent padding here refers to the label's own height.
		add(nameLabel).expandX().top().padTop(Value.percentHeight(0.3f));

		row();
		Image coinPackImage = new Image(assetsResolver.getTexture(storeItemVO.id));
		// Centres the origin, so any scaling or rotation of the pack image happens about its
		// middle.
		coinPackImage.setOrigin(Align.center);
		add(coinPackImage).padBottom(Value.percentHeight(0.07f)).expandY();

		row();
		// The product is null when the store has no data for this id, for example before product
		// info has loaded.
		Product product = store.getProductById(storeItemVO.storeId);

		// fall back to the configured dollar price when the store has no product info
		String buttonLabel = languageResolver.get("general.price", "$", storeItemVO.price);
		// CurrencyDecorator turns the store's currency into the display form used in the price
		// format.
		if (product != null) buttonLabel = languageResolver.get("general.price", CurrencyDecorator.decorate(product.currency), product.price);
		TextButton buyButton = new TextButton(buttonLabel, skin, "btn-active");
		buyButton.getLabel().setFontScale(1.2f * adjustRatio);
		// The button width and height are fractions of the pack image, scaled by adjustRatio, so
		// they follow the art size.
		add(buyButton).width(Value.percentWidth(0.75f * adjustRatio, coinPackImage)).height(Value.percentHeight(0.32f * adjustRatio, coinPackImage)).padBottom(Value.percentHeight(0.2f * adjustRatio));

		// The amount label's font is fitted against 1.3 times the pack image width.
		LanguageResolver.adjustFontScale(nameLabel, coinPackImage.getWidth() * 1.3f);

		addListener(new BuyClickListener());
	}

	private class BuyClickListener extends SFXButtonClickListener
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			super.clicked(event, x, y);

			// The result of the purchase is not handled here; this listener only starts the store
			// flow.
			SpaceGame.instance.store.purchaseProduct(storeItemVO.storeId);
		}
	}
}
