/*
 * Shows one of several same-sized images as a sprite, switching the displayed image by index
 * instead of cutting frames from a single strip.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class AnimatedSprite extends Sprite {
  private Image[] frames = null;
  private int frameIndex;
  private int frameWidth;
  private int frameHeight;
  private int frameCount;

  public AnimatedSprite(Image[] frames) {
    super(frames[0]);
    this.frames = frames;
    this.frameIndex = 0;
    this.frameWidth = frames[0].getWidth();
    this.frameHeight = frames[0].getHeight();
    this.frameCount = frames.length;
  }

  public final int getFrameIndex() {
    return this.frameIndex;
  }

  /**
   * An index outside 0 to frameCount-1 keeps the current frameIndex, so setImage just shows the
   * same frame again.
   */
  public final void setFrame(int index) {
    if(index >= 0 && index < this.frameCount) {
      this.frameIndex = index;
    } else if(this.frameIndex < 0) {
      this.frameIndex = 0;
    } else if(this.frameIndex >= this.frameCount) {
      this.frameIndex = this.frameCount - 1;
    }

    this.setImage(this.frames[this.frameIndex], this.frameWidth, this.frameHeight);
  }
}
