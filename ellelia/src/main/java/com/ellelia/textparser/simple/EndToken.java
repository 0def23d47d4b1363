/*
 * Token that closes a block; chain appends the closing node inside it.
 */
package com.ellelia.textparser.simple;

public class EndToken extends Token{
  boolean chain = false;
}
