package com.eltaza.otrapp.epgcontrol.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.NinePatchDrawable;

import com.eltaza.fernsehfee.plugin.R;

import java.util.ArrayList;

public class SceneManager {

    private Context context;
    private ArrayList textures;
    private ArrayList items;
    private SpriteRenderer sprites;
    private SceneHost host;
    private SizeChangeListener sizeListener;
    private RenderSurface renderSurface;

    private int backgroundRes;

    public SceneManager(final Context ctx) {
        this.context = ctx;

        // The host is created first because the render surface's event handler wraps it.
        this.host = new SceneHost(this);

        this.renderSurface = new RenderSurface(ctx, new SurfaceEventHandler(this.host));

        this.sprites = new SpriteRenderer(ctx);

        SceneRegistry.INSTANCE.reset();

        this.textures = new ArrayList();
        // setup to hold 2d textures.
        // index 0 is reserved for background.
        this.textures.add(null);

        this.items = new ArrayList();

        // Textures are handed over before startRendering starts the render thread.
        this.sprites.setTextures(this.textures);
        this.renderSurface.startRendering(this.sprites);

    }

    // creates a texture from the background bitmap,
    // copied into a bitmap with 2^n sides.
    public static Texture createBackground(Context ctx) {
        Texture texture;
        Bitmap btmp;
        btmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.uk);
        texture = new Texture(toPowerOfTwo(btmp), (byte) 0);
        // width and height are those of the padded bitmap, not of the decoded resource.
        texture.width = texture.getBitmap().getWidth();
        texture.height = texture.getBitmap().getHeight();
        texture.ready = true;
        return texture;
    }

    // sets the background color for the sprites
    // and removes a previous background texture.
    public final void setBackground(RgbColor background) {
        // A backgroundRes of 0 turns off the scaled background in onSizeChanged.
        this.backgroundRes = 0;
        this.textures.set(0, null);
        this.sprites.setBackground(background);
    }

    // add 2d image to set of sprites to render.
    public final void addTexture(Texture texture) {
        this.textures.add(texture);
    }

    // called when the size of the render surface changes.
    protected final void onSizeChanged(int width, int height) {
        // Render a background scaled to fit
        if (this.backgroundRes > 0 && width > 0 && height > 0) {
            final Context ctx = this.context;
            Texture texture;
            final int resId = this.backgroundRes;
            // The resource must be a nine-patch, or this cast throws ClassCastException.
            NinePatchDrawable nine = (NinePatchDrawable) ctx.getResources().getDrawable(resId);
            nine.setBounds(0, 0, width, height);
            Bitmap btmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            nine.draw(new Canvas(btmp));
            btmp = toPowerOfTwo(btmp);
            texture = new Texture(btmp);
            texture.width = texture.getBitmap().getWidth();
            texture.height = texture.getBitmap().getHeight();
            texture.ready = true;
            // The scaled nine-patch replaces whatever was in slot 0.
            this.textures.set(0, texture);
        }

        // notify listener of size change
        if (this.sizeListener != null) {
            this.sizeListener.onSizeChanged(width, height);
        }
    }

    // copy image into a bitmap with 2^n sides
    // since textures generally need to be 2^n sized.
    private static Bitmap toPowerOfTwo(Bitmap mp) {
        final int pot_w = MathUtil.nextPowerOfTwo(mp.getWidth());
        final int pot_h = MathUtil.nextPowerOfTwo(mp.getHeight());

        Bitmap btmp = Bitmap.createBitmap(pot_w, pot_h, mp.getConfig());
        final Canvas cn = new Canvas(btmp);
        final Matrix mat = new Matrix();
        // The image is drawn at the bottom-left: a 200-pixel-high image in a 256-pixel bitmap is
        // shifted down 56 pixels, leaving the top rows empty.
        mat.postTranslate(0, pot_h - mp.getHeight());
        cn.drawBitmap(mp, mat, null);

        return btmp;
    }

    public final RenderSurface getRenderSurface() {
        return this.renderSurface;
    }

}
