/*
 * Exposes the system fonts used for drawing, and the pixel heights of both bold fonts, as
 * constants readable from anywhere.
 */
import javax.microedition.lcdui.Font;

/**
 * Shared fonts are created once when the class loads.
 */
public final class Fonts {
  public static final Font smallFont;
  public static final Font mediumBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  public static final Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  public static final int mediumBoldHeight;
  public static final int smallBoldHeight;
  public static final Font defaultFont;

  static {
    defaultFont = Font.getDefaultFont();
    smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // Static initializers run in textual order, so both bold fonts already exist when their
    // heights are read here.
    mediumBoldHeight = mediumBoldFont.getHeight();
    smallBoldHeight = smallBoldFont.getHeight();
  }
}
