package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

/**
 * An utility container for holding {@link ColumnRenderer} generated value and original object.
 * 
 */
public class RenderingResult
{

  private Object _original;

  private String _value;

  /**
   * @param originalObject Object
   * @param value Object Value of cell
   */
  public RenderingResult(Object originalObject, String value)
  {
    _original = originalObject;
    _value = value;
  }

  /**
   * @return the original
   */
  public Object getOriginalObject()
  {
    return _original;
  }

  /**
   * Returns the value assigned to the TableRow.Cell
   * @return the value
   */
  public String getValue()
  {
    return _value;
  }

  @Override
  public String toString()
  {
    // With a null value the default Object text is shown instead of null.
    return(_value != null) ? _value : super.toString();
  }
}
