/*
 * Acts as a video render target that hands out a Surface backed by a TextureView and copies that
 * view's current frame into a reusable ARGB bitmap on request. The constructor sizes the bitmap to
 * the display and posts setup to the UI thread. When the texture becomes available, it is wrapped
 * in a Surface and registered listeners are notified. Each texture update raises frameAvailable
 * and captureFrame clears it. dispose posts a ViewRemover that detaches the view.
 */
package eldetia.game.browser.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

public final class TextureVideoTarget implements TextureView.SurfaceTextureListener, RenderTarget {
	int width;
	int height;
	Bitmap bitmap;
	Surface surface;
	private ArrayList listeners = new ArrayList();
	Context context;
	AbsoluteLayout layout = null;
	TextureView textureView;
	private boolean frameAvailable;

	public TextureVideoTarget(Context context, AbsoluteLayout layout) {
		this.context = context;
		this.layout = layout;
		this.frameAvailable = false;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(displayMetrics);
		this.width = displayMetrics.widthPixels;
		this.height = displayMetrics.heightPixels;
		// At 4 bytes per pixel, a 1080x2340 display gives a 10,108,800-byte bitmap that every
		// capture reuses.
		this.bitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels,
				Bitmap.Config.ARGB_8888);

		((Activity) this.context).runOnUiThread(new TextureSetupRunnable(this, this));
	}

	@Override
	public final void addRenderTargetListener(RenderTargetListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public final Bitmap captureFrame() {
		// The flag is cleared before copying, so an update that lands during the copy raises it
		// again.
		this.frameAvailable = false;
		// getBitmap scales the view's content to fit this bitmap's current width and height.
		this.textureView.getBitmap(this.bitmap);
		return this.bitmap;
	}

	@Override
	public final void dispose() {
		Log.i("LayaVideo", "[Debug][Video] dispose");
		((Activity) this.context).runOnUiThread(new ViewRemover(this));
	}

	@Override
	public final Surface getSurface() {
		return this.surface;
	}

	@Override
	public final boolean isFrameAvailable() {
		return this.frameAvailable;
	}

	@Override
	public final void onAlphaChanged(int alpha) {
	}

	@Override
	public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		this.surface = new Surface(surfaceTexture);
		this.frameAvailable = true;

		// Only listeners added before the texture becomes available are told the target was
		// created.
		int i = 0;
		while (i < this.listeners.size()) {
			((RenderTargetListener) this.listeners.get(i)).onRenderTargetCreated();
			i++;
		}
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// The Surface made in onSurfaceTextureAvailable is released here, and returning true lets
		// the TextureView release the SurfaceTexture.
		if (this.surface != null) {
			this.surface.release();
		}
		return true;
	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
		this.frameAvailable = true;
	}

	@Override
	public final void onVisibilityChanged(int visibility) {
	}

	@Override
	public final void setHeight(int height) {
		if (this.height != height) {
			// The bitmap is replaced only when the height actually changes, and the current width
			// is kept.
			this.bitmap = Bitmap.createBitmap(this.width, height, Bitmap.Config.ARGB_8888);
			this.height = height;
		}
	}

	@Override
	public final void setWidth(int width) {
		if (this.width != width) {
			this.bitmap = Bitmap.createBitmap(width, this.height, Bitmap.Config.ARGB_8888);
			this.width = width;
		}
	}
}
