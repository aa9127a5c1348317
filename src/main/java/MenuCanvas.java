/*
 * Full-screen menu that draws a fixed title bar, an optional user greeting, a logo and a vertical
 * list of items, with colours and flags taken from application properties. The title and the
 * unselected list are rendered once into off-screen images, rebuilt only when the screen width
 * changes, and paint redraws just the selected row over the list. Key presses move the selection
 * or, when the next row would not fit, scroll the content by one row through scrollOffset; fire
 * hands the current item to AppCanvas.onSelect.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MenuCanvas extends Canvas {

  /**
   * Must hold at least one item, since paint and select read items[selectedIndex].
   */
  private final MenuItem[] items;
  private final Image logoImage;
  private final Font menuFont;
  private final Font smallFont = Fonts.smallFont;
  private final int titleHeight;
  private final int backgroundColor;
  private final int fontColor;
  private final int selectFontColor;
  private final int selectBackgroundColor;
  private final int selectBorderColor;
  private final int titleBorderColor;
  private final int titleBackgroundColor;
  private final int titleFontColor;
  private final boolean showUser;
  private final boolean centerLogo;
  private int selectedIndex;
  /**
   * Zero or negative; paint translates everything below the title by it, so -24 moves the
   * greeting, logo and list up 24 pixels.
   */
  private int scrollOffset;
  private Image iconImage;
  /**
   * Height of the icon strip, whose cells are square; it stays 0 without an icon, so rows fall
   * back to the font height.
   */
  private int iconSize;
  private Image titleImage;
  private Image menuImage;
  private final int itemHeight;
  private final AppCanvas canvas;

  private static Image loadImage(String path) {
    try {
      return Image.createImage(path);
    } catch (Exception e) {
      return null;
    }
  }

  public MenuCanvas(AppCanvas app, MenuItem[] menuItems) {
    this.setTitle(n.gameMenuTitle);
    this.setFullScreenMode(true);
    MIDlet owner = app.getMidlet();
    this.canvas = app;
    this.items = menuItems;
    this.menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    this.titleHeight = this.menuFont.getHeight();
    this.titleBackgroundColor = AppCanvas.parseInt(owner.getAppProperty("MenuTitleBackgroundColor"), 0x282828);
    this.titleBorderColor = AppCanvas.parseInt(owner.getAppProperty("MenuTitleBorderColor"), 0x3B3B3B);
    this.titleFontColor = AppCanvas.parseInt(owner.getAppProperty("MenuTitleFontColor"), 0xFF9905);
    this.backgroundColor = AppCanvas.parseInt(owner.getAppProperty("MenuBackgroundColor"), 0);
    this.fontColor = AppCanvas.parseInt(owner.getAppProperty("MenuFontColor"), 0x499BD5);
    this.selectFontColor = AppCanvas.parseInt(owner.getAppProperty("MenuSelectFontColor"), 0x499BD5);
    this.selectBackgroundColor = AppCanvas.parseInt(owner.getAppProperty("MenuSelectBackgroundColor"), 0x0E283A);
    this.selectBorderColor = AppCanvas.parseInt(owner.getAppProperty("MenuSelectBorderColor"), 0x323232);
    this.showUser = AppCanvas.parseBoolean(owner.getAppProperty("MenuShowUser"), true);
    this.centerLogo = AppCanvas.parseBoolean(owner.getAppProperty("MenuCenterLogo"), true);
    this.logoImage = loadImage("/hovr/hovr.png");
    this.iconImage = loadImage("/hovr/icon.png");
    if(this.iconImage != null) {
      this.iconSize = this.iconImage.getHeight();
    }

    // The taller of font and icon plus 2 pixels above and below: a 20-pixel font with a 16-pixel
    // icon gives 24.
    this.itemHeight = (this.titleHeight > this.iconSize?this.titleHeight:this.iconSize) + 2 + 2;
  }

  // Draws one square cell of the icon strip, selected by iconIndex.
  private void drawIcon(Graphics g, int iconIndex, int x, int y) {
    if(this.iconImage != null) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // Clipping to one cell and shifting the strip left by iconIndex cells shows only that cell:
      // with 16-pixel icons, index 3 draws the strip at x-48.
      g.setClip(x, y, this.iconSize, this.iconSize);
      g.drawImage(this.iconImage, x - iconIndex * this.iconSize, y, Graphics.TOP | Graphics.LEFT);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

  }

  private Image buildMenuImage() {
    int width = this.getWidth();
    // Rebuilt only on the first call or when the width differs from the cached image, which is
    // sized to hold every row.
    if(this.menuImage == null || this.menuImage.getWidth() != width) {
      this.menuImage = Image.createImage(width, this.items.length * this.itemHeight);
      Graphics g = this.menuImage.getGraphics();
      g.setFont(this.menuFont);

      for(int i = 0; i < this.items.length; ++i) {
        this.drawItem(this.items[i], g, width, i, 0, this.backgroundColor, this.backgroundColor, this.fontColor);
      }
    }

    return this.menuImage;
  }

  private void drawItem(MenuItem item, Graphics g, int width, int index, int top, int fillColor, int borderColor, int textColor) {
    // Rows stack down from top, so with 24-pixel rows and top 100, index 2 starts at y 148.
    int y = top + this.itemHeight * index;
    g.setColor(fillColor);
    g.fillRect(0, y, width, this.itemHeight);
    g.setColor(borderColor);
    g.drawRect(0, y, width, this.itemHeight);
    String command = item.getCommand();
    // Picks the icon cell from the command: start 1, login 2, help 4, community 5, exit 6,
    // anything else 3; cell 0 is the title's icon.
    this.drawIcon(g, "cmd:start".equals(command)?1:("cmd:login".equals(command)?2:("cmd:exit".equals(command)?6:("cmd:help".equals(command)?4:("cmd:community".equals(command)?5:3)))), 5, y + (this.itemHeight - this.iconSize) / 2);
    g.setColor(textColor);
    g.drawString(item.getLabel(), 10 + this.iconSize, y + (this.itemHeight - this.menuFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
  }

  private Image buildTitleImage() {
    if(this.getTitle() == null) {
      return null;
    } else {
      int width = this.getWidth();
      if(this.titleImage == null || this.titleImage.getWidth() != width) {
        // Bar height is the taller of icon and font plus 3 pixels above and below, matching the
        // icon drawn at y 3.
        int height = (this.iconSize > this.menuFont.getHeight()?this.iconSize:this.menuFont.getHeight()) + 3 + 3;
        this.titleImage = Image.createImage(width, height);
        Graphics g = this.titleImage.getGraphics();
        g.setColor(this.titleBackgroundColor);
        g.fillRect(0, 0, width, height);
        g.setColor(this.titleBorderColor);
        g.drawLine(0, height - 1, width, height - 1);
        this.drawIcon(g, 0, 4, 3);
        g.setFont(this.menuFont);
        g.setColor(this.titleFontColor);
        g.drawString(this.getTitle(), 8 + this.iconSize, (height - this.menuFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      }

      return this.titleImage;
    }
  }

  protected final void paint(Graphics g) {
    int width = this.getWidth();
    Image image = null;
    int y = 0;
    g.setColor(this.backgroundColor);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    if((image = this.buildTitleImage()) != null) {
      g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
      y = image.getHeight();
      // Clips below the title so content shifted by scrollOffset cannot draw over the bar.
      g.setClip(0, image.getHeight(), width, this.getHeight() - image.getHeight());
    }

    g.translate(0, this.scrollOffset);
    if(this.showUser) {
      String userName = null;
      String[] loginParts;
      // Only a three-part login supplies the user name, taken from its first part; otherwise the
      // greeting reads Unregistered.
      if((loginParts = LoginStore.getLoginParts()) != null && loginParts.length == 3) {
        userName = loginParts[0];
      }

      g.setColor(this.fontColor);
      g.setFont(this.smallFont);
      String greeting = "Unregistered";
      if(userName != null) {
        greeting = "Welcome " + userName;
      }

      g.drawString(greeting, width - this.smallFont.stringWidth(greeting) - 5, y, Graphics.TOP | Graphics.LEFT);
      y += this.smallFont.getHeight();
    }

    if((image = this.logoImage) != null) {
      g.drawImage(image, this.centerLogo?(width - image.getWidth()) / 2:5, y, Graphics.TOP | Graphics.LEFT);
      y += image.getHeight();
    }

    if((image = this.buildMenuImage()) != null) {
      g.drawImage(image, 0, y, Graphics.TOP | Graphics.LEFT);
      g.setFont(this.menuFont);
      // Redraws the selected row in the selection colours at the same offset, over its unselected
      // copy in the cached image.
      this.drawItem(this.items[this.selectedIndex], g, width, this.selectedIndex, y, this.selectBackgroundColor, this.selectBorderColor, this.selectFontColor);
    }
  }

  protected final void keyPressed(int keyCode) {
    switch(this.getGameAction(keyCode)) {
    case UP:
    case LEFT:
      this.moveUp();
      return;
    case RIGHT:
    case DOWN:
      this.moveDown();
      return;
    case FIRE:
      this.select();
      return;
    default:
      // Keys whose game action is none of the above fall back to the number keys 2, 5 and 8.
      switch(keyCode) {
      case KEY_NUM2:
        this.moveUp();
        return;
      case KEY_NUM5:
        this.select();
        return;
      case KEY_NUM8:
        this.moveDown();
        return;
      default:
      }
    }
  }

  private final void select() {
    MenuItem item = this.items[this.selectedIndex];
    if(this.items != null) {
      this.canvas.onSelect(item);
    }

  }

  /**
   * If the next row fits on screen the selection moves to it; otherwise the content scrolls up one
   * row and the selection stays, so further presses scroll until it fits.
   */
  private final void moveDown() {
    if(this.selectedIndex + 1 < this.items.length) {
      if(this.canFit(this.selectedIndex + 1)) {
        ++this.selectedIndex;
      } else {
        this.scrollOffset -= this.itemHeight;
      }

      this.repaint();
    }

  }

  /**
   * At the first row, or when the previous row does not fit, scrolls the content down one row,
   * clamped so scrollOffset never exceeds 0.
   */
  private final void moveUp() {
    if(this.selectedIndex - 1 >= 0) {
      if(this.canFit(this.selectedIndex - 1)) {
        --this.selectedIndex;
      } else {
        this.scrollOffset += this.itemHeight;
        if(this.scrollOffset > 0) {
          this.scrollOffset = 0;
        }
      }
    } else {
      this.scrollOffset += this.itemHeight;
      if(this.scrollOffset > 0) {
        this.scrollOffset = 0;
      }
    }

    this.repaint();
  }

  private boolean canFit(int index) {
    // A row's screen y is the scroll offset, plus the greeting (when shown), title and logo heights,
    // plus index rows.
    int top = this.scrollOffset + (this.showUser ? this.smallFont.getHeight() : 0);
    Image title = this.buildTitleImage();
    if(title != null) {
      top += title.getHeight();
    }

    if(this.logoImage != null) {
      top += this.logoImage.getHeight();
    }

    int itemTop = top + index * this.itemHeight;
    // A row fits only if its top is at least one row below the screen top and two rows fit between
    // its top and the bottom: with 24-pixel rows on a 320-pixel screen, tops 24 to 272 fit.
    if(itemTop < this.itemHeight) {
      return false;
    } else if(itemTop + (this.itemHeight << 1) > this.getHeight()) {
      return false;
    } else {
      return true;
    }
  }

  protected final void showNotify() {
    this.setFullScreenMode(true);
  }
}
