// Stand-in for com.sun.jimi.core.JimiException of Sun's Jimi image library, which no registry
// serves: an image that could not be encoded or written.
package com.sun.jimi.core;

public class JimiException extends Exception {

  public JimiException(String message) {
    super(message);
  }
}
