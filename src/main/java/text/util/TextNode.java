/*
 * Public abstract base class with no fields or methods.
 */
package text.util;

public abstract class TextNode {

}
