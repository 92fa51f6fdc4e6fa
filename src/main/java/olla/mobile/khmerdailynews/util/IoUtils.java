/*
 * Small stream helpers: readStream reads a whole stream as text in a named charset, and
 * closeQuietly closes anything Closeable while only logging failures.
 */
package olla.mobile.khmerdailynews.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class IoUtils {

  public static String readStream(InputStream is, String charsetCode) throws IOException {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(is, Charset.forName(charsetCode)));
      StringBuilder builder = new StringBuilder();
      // Every line gets a trailing newline: CR or CRLF endings become LF, an empty stream yields
      // an empty string, and an unterminated last line still gains one.
      for(;;) {
        String line = reader.readLine();
        if(line == null) {
          break;
        }
        builder.append(line).append("\n");
      }
      return builder.toString();
    } finally {
      closeQuietly(reader);
    }
  }

  public static void closeQuietly(Closeable closeable) {
    if(closeable != null) {
      try {
        closeable.close();
      } catch(Exception ex) {
        Logger.logError("", ex.getMessage(), ex);
      }
    }
  }
}
