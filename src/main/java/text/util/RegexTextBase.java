/*
 * Abstract extension of RegexBase that adds no members of its own.
 */
package text.util;

public abstract class RegexTextBase extends RegexBase {

}
