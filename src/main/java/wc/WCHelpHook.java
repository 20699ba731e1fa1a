/*
 * Loads the JavaHelpHook native library at class load; showHelp calls into it.
 */
package wc;

public class WCHelpHook
{
  static
  {
    System.loadLibrary("JavaHelpHook");
  }
  
  public static native void showHelp();
}
