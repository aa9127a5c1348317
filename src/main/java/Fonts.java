import javax.microedition.lcdui.Font;

/**
 * Shared fonts are created once when the class loads. Style 1 is bold, and sizes 0, 8 and 16 are
 * medium, small and large.
 */
public final class Fonts {
  public static final Font smallFont;
  public static final Font mediumBoldFont = Font.getFont(0, 1, 0);
  public static final Font smallBoldFont = Font.getFont(0, 1, 8);
  public static final int mediumBoldHeight;
  public static final int smallBoldHeight;
  private static Font largeBoldFont;
  public static final Font defaultFont;

  static {
    Font.getFont(0, 0, 16);
    largeBoldFont = Font.getFont(0, 1, 16);
    Font.getFont(0, 2, 16);
    Font.getFont(0, 2, 0);
    Font.getFont(0, 2, 8);
    defaultFont = Font.getDefaultFont();
    smallFont = Font.getFont(0, 0, 8);
    largeBoldFont.getHeight();
    // Heights are cached here, so callers need not query the font each time.
    mediumBoldHeight = mediumBoldFont.getHeight();
    smallBoldHeight = smallBoldFont.getHeight();
  }
}
