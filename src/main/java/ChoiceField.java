/*
 * Pop-up choice list that pairs each visible label with a separate submitted value and reports the
 * current selection as a named value.
 */
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;

public final class ChoiceField extends ChoiceGroup implements NamedValue {
  /**
   * Holds one value per appended item, at that item's index; append without a value stores the
   * label itself.
   */
  private final Vector values = new Vector();
  private final String name;

  public ChoiceField(String name) {
    super(null, POPUP);
    this.name = name;
  }

  public final int append(String label, Image image) {
    return this.appendValue(label, image, label);
  }

  public final int appendValue(String label, Image image, String value) {
    this.values.addElement(value);
    return super.append(label, image);
  }

  public final String getValue() {
    int selected = this.getSelectedIndex();
    return selected == -1?"":this.values.elementAt(selected).toString();
  }

  public final String getName() {
    return this.name;
  }
}
