/*
 * Maps identifier text to a token type and reports the tokenizer's language.
 */
package com.ellelia.textparser.programming;

public interface AbstractProgrammingTokenizer
{
    public int lookupIdentifier(String key);
    public int getLang();
}
