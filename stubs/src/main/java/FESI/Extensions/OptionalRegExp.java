/*
 * Stand-in for FESI's regular expression extension. Rhino has RegExp built in, so loading this
 * extension (Evaluator.addExtension with this class name) adds nothing.
 */
package FESI.Extensions;

public class OptionalRegExp {
}
