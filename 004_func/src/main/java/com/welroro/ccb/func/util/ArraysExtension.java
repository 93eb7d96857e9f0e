package com.welroro.ccb.func.util;

import java.util.Arrays;

/**
 * ArraysExtension allows converting the content of an object to a string, it is specially suited for objects of different types
 * although you can also use it for an object of a standard Java class ( it calls the toString method ). Arrays are considered
 * a special case because you may define an array of primitive types or arrays of Objects of user-defined classes not implementing
 * the toString method. In that case, you can use the static anyObjToString of this class. Otherwise, the elements would be
 * displayed just as Class identifiers
 * 
 * 
 */
public class ArraysExtension {

  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/util/ArraysExtension.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * Private default constructor to avoid instantiation
   */
  private ArraysExtension() {
  }

  /**
   * Return a String containing the contents of the object pValue, the argument can be any Object, even an array.
   * 
   * @param pValue
   *          an object representing the source of the string
   * @return a string representing the passed object
   * 
   */
  public static String anyObjToString(Object pValue) {
    String strValue = null;

    if (pValue == null) {
      strValue = "null";
    }
    else {
      Class<? extends Object> eClass = pValue.getClass();
      if (eClass.isArray()) {
        // Object arrays, including nested and primitive inner arrays, go through deepToString. For
        // example, new int[][]{{1},{2}} becomes "[[1], [2]]".
        if (pValue instanceof Object[]) {
          strValue = Arrays.deepToString((Object[]) pValue);
        }
        else if (eClass == byte[].class) {
          strValue = Arrays.toString((byte[]) pValue);
        }
        else if (eClass == short[].class) {
          strValue = Arrays.toString((short[]) pValue);
        }
        else if (eClass == int[].class) {
          strValue = Arrays.toString((int[]) pValue);
        }
        else if (eClass == long[].class) {
          strValue = Arrays.toString((long[]) pValue);
        }
        else if (eClass == char[].class) {
          strValue = Arrays.toString((char[]) pValue);
        }
        else if (eClass == float[].class) {
          strValue = Arrays.toString((float[]) pValue);
        }
        else if (eClass == double[].class) {
          strValue = Arrays.toString((double[]) pValue);
        }
        else if (eClass == boolean[].class) {
          strValue = Arrays.toString((boolean[]) pValue);
        }
      }
      else {
        // Non-array values depend on their own toString, which may be the default class@hash form.
        strValue = pValue.toString();
      }
    }
    return strValue;
  }

}
