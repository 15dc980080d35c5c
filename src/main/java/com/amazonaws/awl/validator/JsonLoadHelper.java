/*
 * Loads a classpath resource as UTF-8 text, for example a state machine definition.
 */
package com.amazonaws.awl.validator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class JsonLoadHelper {

  public static String readDefinitionFromFile(String resourceName) throws IOException {
    // The name is resolved relative to this class's package unless it starts with "/". Both
    // streams close when the block exits.
    try (final InputStream is = JsonLoadHelper.class.getResourceAsStream(resourceName);
         final Reader reader = new BufferedReader(new InputStreamReader(is,
             Charset.forName(StandardCharsets.UTF_8.name())))) {
      int c = 0;
      final StringBuilder sb = new StringBuilder();
      // Reads one decoded character at a time until -1 signals the end of the stream.
      while ((c = reader.read()) != -1) {
        sb.append((char) c);
      }
      return sb.toString();
    }
  }

}
