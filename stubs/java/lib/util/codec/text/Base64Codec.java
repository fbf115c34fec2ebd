/*
 * Stand-in for the Base64 text codec library the app was built with (not served by any registry):
 * Base64 of the UTF-8 text, handed on to the JDK's Base64.
 */
package lib.util.codec.text;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Codec
{
  public static String encode(String text)
  {
    return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  public static String decode(String text)
  {
    return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
  }
}
