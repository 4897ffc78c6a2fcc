/*
 * A full-width marker drawn at a distance in two modes, fixed at construction by isBest. Best mode
 * shows a localized label over a looping Spine animation and ends with a high-score particle and a
 * celebration sound. Normal mode shows the numeric distance with a line image and ends with a
 * distance particle. updateDistance sets and centers the label text. endAnimation switches the
 * group from label and decoration to the particle, and reset puts the actors back for reuse.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.utils.AudioResolver;

public class DistanceLineComponent extends Group {
    private final Label lineLabel;
    private final LanguageResolver languageResolver;
    private final AudioResolver audioResolver;

    /**
     * Set only in best mode and left null otherwise; every use below is guarded by isBest.
     */
    private SkeletonRenderer skeletonRenderer;
    private Skeleton skeleton;
    private AnimationState state;
    private ParticleEffect endParticle;

    /**
     * Exists only in normal mode, and is added to the group only by reset, not by the constructor.
     */
    private Image image;

    private boolean isBest;
    /**
     * Set by endAnimation and cleared by reset. While true, the particle is updated and drawn and
     * the skeleton is hidden.
     */
    private boolean isEndAnimationStarted;

    public DistanceLineComponent(Skin skin, boolean isBest) {
        this.isBest = isBest;
        languageResolver = LanguageResolver.getInstance();
        lineLabel = new Label("", skin, "default-small");
        lineLabel.setFontScale(1.3f);

        audioResolver = AudioResolver.getInstance();

        addActor(lineLabel);

        if (isBest) {
            skeletonRenderer = new SkeletonRenderer();
            skeletonRenderer.setPremultipliedAlpha(false);

            SkeletonData skeletonData = AssetsResolver.getInstance().bestScoreSkeletonData;
            skeleton = new Skeleton(skeletonData);
            AnimationStateData stateData = new AnimationStateData(skeletonData);
            state = new AnimationState(stateData);

            state.setAnimation(0, "animation", true);

            endParticle = AssetsResolver.getInstance().getParticleEffect("high-score", true);

        } else {
            image = new Image(AssetsResolver.getInstance().getTexture("distance-line"));
            endParticle = AssetsResolver.getInstance().getParticleEffect("distance", true);
        }

        setSize(GameStage.WORLD_WIDTH, GameStage.WORLD_WIDTH * 0.07f);
    }

    public void updateDistance(int distance) {
        if (isBest) {
            // In best mode the distance argument is ignored and a fixed localized text is shown.
            lineLabel.setText(languageResolver.get("game.best"));
        } else {
            lineLabel.setText(distance + "");
        }

        // pack sizes the label to its new text first, so the width used for centering is current.
        lineLabel.pack();
        // The label is centered across the world width and raised by half its own height.
        lineLabel.setPosition(GameStage.WORLD_WIDTH / 2f - lineLabel.getWidth() / 2f, lineLabel.getHeight() / 2f);
    }

    public void endAnimation() {
        isEndAnimationStarted = true;
        lineLabel.remove();
        if (isBest) {
            audioResolver.playSfx("highscore-celebration");
        } else {
            image.remove();
        }
        // Only best mode resets this particle in reset, so a normal-mode particle is restarted
        // without a reset.
        endParticle.start();
    }

    public void reset() {
        isEndAnimationStarted = false;
        addActor(lineLabel);
        if (isBest) {
            endParticle.reset();
        } else {
            addActor(image);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isBest) {
            // The skeleton is centered horizontally on the marker, using the group's own y.
            skeleton.setPosition(getWidth() / 2f, getY());

            state.apply(skeleton);
            skeleton.updateWorldTransform();
            state.update(delta);
        }
        if (isEndAnimationStarted) {
            // The particle follows the marker while ending and advances on the global frame time
            // rather than delta.
            endParticle.update(Gdx.graphics.getDeltaTime());
            endParticle.setPosition(getX(), getY() + GameStage.WORLD_HEIGHT * 0f);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The skeleton is drawn only before the ending, since endAnimation hands the display over
        // to the particle.
        if (isBest && !isEndAnimationStarted)
            skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        if (isEndAnimationStarted)
            endParticle.draw(batch);
    }
}
