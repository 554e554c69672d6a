/*
 * Package-private abstract subclass of TextBase that declares no members.
 */
package text.util;

abstract class StringBase extends TextBase {

}
