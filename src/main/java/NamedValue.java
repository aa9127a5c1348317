/**
 * A name and its value, one field of a form body.
 */
public interface NamedValue {
  String getName();

  /**
   * AppCanvas.formBody URL-encodes this value but sends the name as it is.
   */
  String getValue();
}
