/*
 * Runs on the UI thread after dispose to remove the owner's TextureView from its layout and clear
 * the view, bitmap and surface references.
 */
package eldetia.game.browser.video;

final class ViewRemover implements Runnable {
	private TextureVideoTarget owner;

	ViewRemover(TextureVideoTarget owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.layout.removeView(this.owner.textureView);
		this.owner.textureView = null;
		this.owner.bitmap = null;
		this.owner.surface = null;
	}
}
