/*
 * Static helpers that build MIDP images: loading a resource, cutting a sheet into grid cells,
 * filling a solid colour, copying an ARGB array and picking a digit image from
 * GameState.digitImages. The shared fields hold each helper's last result, so after a caught
 * failure a method returns whatever image an earlier call left, or null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageUtil {
  private static Image image = null;
  private static Image[] images = null;
  private static int[] pixels = null;

  public static Image loadImage(String path) {
    try {
      image = Image.createImage(path);
    } catch (IOException e) {
      ;
    } catch (NullPointerException e) {
      ;
    }

    return image;
  }

  public static Image[] split(Image source, int columns, int rows) {
    int count = columns * rows;
    int index = 0;
    images = new Image[count];
    // Cell sizes use integer division, so a 100x40 sheet split into 3 columns and 2 rows gives
    // 33x20 cells and leaves the right-most pixel column unused; cells are stored row by row.
    int cellWidth = source.getWidth() / columns;
    int cellHeight = source.getHeight() / rows;

    try {
      for(int row = 0; row < rows; ++row) {
        for(int column = 0; column < columns; ++column) {
          images[index] = Image.createImage(source, column * cellWidth, row * cellHeight, cellWidth, cellHeight, 0);
          ++index;
        }
      }
    } catch (NullPointerException e) {
      // A failure stops the loop and leaves the remaining slots null.
      ;
    } catch (IllegalArgumentException e) {
      ;
    }

    return images;
  }

  public static Image createSolidImage(int color, int width, int height, boolean processAlpha) {
    int count = width * height;

    try {
      pixels = new int[count];

      for(int i = 0; i < count; ++i) {
        pixels[i] = color;
      }

      image = Image.createRGBImage(pixels, width, height, processAlpha);
    } catch (NullPointerException e) {
      ;
    } catch (IllegalArgumentException e) {
      ;
    } catch (ArrayIndexOutOfBoundsException e) {
      ;
    }

    return image;
  }

  public static Image createPixelImage(int[] source, int width, int height, boolean processAlpha) {
    int count = width * height;

    try {
      pixels = new int[count];

      for(int i = 0; i < count; ++i) {
        // source needs at least width*height entries; a shorter array throws here and the previous
        // image is returned.
        pixels[i] = source[i];
      }

      image = Image.createRGBImage(pixels, width, height, processAlpha);
    } catch (NullPointerException e) {
      ;
    } catch (IllegalArgumentException e) {
      ;
    } catch (ArrayIndexOutOfBoundsException e) {
      ;
    }

    return image;
  }

  /**
   * '1' to '9' map to slots 0 to 8 and '0' to slot 9; any other character returns the last image
   * held.
   */
  public static Image getDigitImage(char digit) {
    if(digit == '1') {
      image = GameState.digitImages[0];
    } else if(digit == '2') {
      image = GameState.digitImages[1];
    } else if(digit == '3') {
      image = GameState.digitImages[2];
    } else if(digit == '4') {
      image = GameState.digitImages[3];
    } else if(digit == '5') {
      image = GameState.digitImages[4];
    } else if(digit == '6') {
      image = GameState.digitImages[5];
    } else if(digit == '7') {
      image = GameState.digitImages[6];
    } else if(digit == '8') {
      image = GameState.digitImages[7];
    } else if(digit == '9') {
      image = GameState.digitImages[8];
    } else if(digit == '0') {
      image = GameState.digitImages[9];
    }

    return image;
  }
}
