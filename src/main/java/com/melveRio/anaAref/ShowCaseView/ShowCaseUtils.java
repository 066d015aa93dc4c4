/*
 * Declares no members and is visible only inside this package.
 */
package com.melveRio.anaAref.ShowCaseView;

class ShowCaseUtils {
}
