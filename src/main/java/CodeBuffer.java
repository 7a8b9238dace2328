/**
 * Keeps a static copy of an int array and rebuilds a String by casting each value to a char;
 * passing null clears the buffer, and getString then returns null.
 */
public final class CodeBuffer {
  public static int[] buffer;
  
  public static void setBuffer(int[] values) {
    if (values == null) {
      buffer = null;
      return;
    }
    
    buffer = new int[values.length];
    System.arraycopy(values, 0, buffer, 0, values.length);
  }
  
  public static String getString() {
    if (buffer == null) {
      return null;
    }
    
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < buffer.length; i++) {
      sb = sb.append((char)buffer[i]);
    }
    
    return new String(sb);
  }
}
