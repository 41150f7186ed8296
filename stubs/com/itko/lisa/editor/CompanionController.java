// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

/**
 * The controller of a companion.
 */
public class CompanionController extends Controller {
}
